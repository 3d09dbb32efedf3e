// Stand-in for iFlytek MSC (com.iflytek.cloud): the SDK's one-time setup.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final String mParams;

    private SpeechUtility(String params) {
        this.mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            // The params are only kept, not applied as iFlytek MSC applies its appid setup.
            sUtility = new SpeechUtility(params);
        }
        return sUtility;
    }
}
