// Stand-in for Tencent IM SDK (com.tencent.imsdk): SDK settings.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {

    private int logLevel;

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Only stored; no log output depends on it, unlike the SDK.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
