// Stand-in for ADMobGen (cn.ixdania.admobgensdk): the container view of an ad. No ads are served (no network), so a load
// tells the listener that no platform had an ad.
package cn.ixdania.admobgensdk.biz.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.constant.ADError;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;

/**
 * Each loadAd call posts one failure callback to the main thread and fetches nothing; a destroy
 * before that callback runs stops it, because destroy sets the flag and clears the listener.
 */
public abstract class BaseAdView<L extends ADMobGenAdListener, V> extends RelativeLayout {

    private final Activity mActivity;
    private final int mAdType;
    private L mListener;
    private boolean mDestroyed;

    public BaseAdView(Activity activity, int adType) {
        super(activity);
        this.mActivity = activity;
        this.mAdType = adType;
    }

    public void setListener(L listener) {
        this.mListener = listener;
    }

    public L getListener() {
        return mListener;
    }

    public void loadAd() {
        if (mDestroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            L listener = mListener;
            if (!mDestroyed && listener != null) {
                listener.onADFailed(ADError.ERROR_ALL_PLATFORM_NO_AD);
            }
        });
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }

    public abstract V getParam();
}
