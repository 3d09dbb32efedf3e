/*
 * Base for web JavaScript actions. A subclass handles the data string in action and can reply
 * through the callback stored with setCallBackFunction.
 */
package com.qualavan.android.v2.module.wwj.web;

import com.qualavan.android.v2.module.wwj.web.jsbrige.CallBackFunction;

public abstract class BaseWebJsAction {
    private CallBackFunction callBackFunction;

    public void setCallBackFunction(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }

    public abstract void action(String data);
}
