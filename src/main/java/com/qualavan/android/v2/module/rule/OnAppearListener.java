/*
 * Single no-argument callback; whoever holds it decides when to fire onAppear.
 */
package com.qualavan.android.v2.module.rule;

/**
 * 规则view出现监听
 */

public interface OnAppearListener {
    void onAppear();
}
