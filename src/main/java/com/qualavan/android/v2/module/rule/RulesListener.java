/*
 * Two callbacks, each given the fromRegisterPage flag by the caller.
 */
package com.qualavan.android.v2.module.rule;

public interface RulesListener {

    void onGotoInfo(boolean fromRegisterPage);

    void onEnsure(boolean fromRegisterPage);

}
