// Stand-in for Tencent QQ OpenSDK (com.tencent.tauth / com.tencent.connect): outcome of a QQ call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
