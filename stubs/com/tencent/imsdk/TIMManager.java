// Stand-in for Tencent IM SDK (com.tencent.imsdk): old-API settings of offline pushes; they are
// kept on this device only (no push service is contacted).
package com.tencent.imsdk;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushToken offlinePushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        this.offlinePushToken = token;
        if (callBack != null) {
            if (token != null && token.getToken() != null) {
                callBack.onSuccess();
            } else {
                callBack.onError(-1, "empty push token");
            }
        }
    }
}
