// Stand-in for Tencent IM SDK (com.tencent.imsdk): result of an old-API call.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
