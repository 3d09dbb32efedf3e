// Stand-in for iFlytek voice ads (com.iflytek.voiceads): no ads are served (no network): a load always reports no ad.
package com.iflytek.voiceads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IFLYNativeAd {

    /** Code reported when no ad is available. */
    private static final int NO_AD = 70200;

    private final IFLYNativeListener mListener;
    private final Map<String, String> mParams = new HashMap<>();

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.mListener = listener;
    }

    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }

    public void loadAd(int count) {
        if (mListener != null) {
            // This fails before loadAd returns, whereas the real SDK answers asynchronously after
            // a network request.
            mListener.onAdFailed(new AdError(NO_AD, "no ad"));
        }
    }
}
