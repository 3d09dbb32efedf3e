/*
 * Declares one method that takes a WwjWebActivity for injection.
 */
package com.qualavan.android.v2.module.wwj.ui.activity;

public interface WwjWebActivity_GeneratedInjector {
    void injectWwjWebActivity(WwjWebActivity activity);
}
