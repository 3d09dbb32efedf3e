/*
 * Loads a single native ad through the iFlytek voiceads SDK and shows it in a Fresco image view.
 * loadAd builds the SDK object with a wrapper listener. When ads arrive, the wrapper stores the
 * first one in adData and forwards the event to the caller's listener. bindAdView reads both
 * adData and nativeAd, so it must run only after onAdReady has fired. The lazily created shared
 * instance keeps this state between calls.
 */
package app.ads2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.iflytek.voiceads.listener.DiaglogConfirmListener;

import java.util.List;

import app.share.Logger;

public class NativeAdManager {

    public static NativeAdManager instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static NativeAdManager getInstance() {

        if (instance == null)
            instance = new NativeAdManager();

        return instance;

    }

    /**
     * Replaced on every loadAd call; bindAdView writes touch coordinates into it as parameters.
     */
    public IFLYNativeAd nativeAd = null;
    /**
     * Null until the wrapper receives a non-empty ad list; bindAdView dereferences it without a
     * check, so it requires a loaded ad.
     */
    public NativeADDataRef adData = null;
    public AdListenerWrapper listener = null;

    public interface NativeAdListener extends IFLYNativeListener {
        void onAdReady(NativeADDataRef adData);
    }

    /**
     * A non-static inner class, so it writes adData on the enclosing manager; each callback checks
     * the caller's listener for null before forwarding.
     */
    public class AdListenerWrapper implements IFLYNativeListener {

        public NativeAdListener listener;

        public AdListenerWrapper(NativeAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onADLoaded(List<NativeADDataRef> list) {

            Logger.logDebug("AdManager", "onADLoaded");

            // Keeps only the first entry; a null or empty list is just logged and the caller's
            // listener is not notified.
            if (list != null && list.size() > 0) {

                // 广告数据解析成功
                adData = list.get(0);

                if (listener != null) {
                    listener.onAdReady(adData);
                }

            } else {
                // 广告数据解析为空
                Logger.logDebug("AdManager", "NOADReturn");
            }

        }

        @Override
        public void onAdFailed(AdError error) {
            // A null error logs "unknow" but is still forwarded to the caller as null.
            Logger.logDebug("AdManager", "onAdFailed:" + (error != null ? error.getErrorDescription() : "unknow"));
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }

        @Override
        public void onCancel() {
            // Reaches the caller's listener through its dialog confirm/cancel type; the assignment
            // compiles because NativeAdListener extends the SDK listener.
            DiaglogConfirmListener listener1 = listener;
            if (listener1 != null)
                listener1.onCancel();
        }

        @Override
        public void onConfirm() {
            DiaglogConfirmListener listener1 = listener;
            if (listener1 != null)
                listener1.onConfirm();
        }
    }

    public void loadAd(Context context, String adUnitId, NativeAdListener listener) {

        Logger.logDebug("AdManager", "loadAD");
        // Each call builds a new wrapper and a new SDK object and replaces the previous values of
        // both fields.
        this.listener = new AdListenerWrapper(listener);
        nativeAd = new IFLYNativeAd(context, adUnitId, this.listener);
        nativeAd.setParameter("download_alert", "true");
        nativeAd.setParameter("debug_mode", "false");
        nativeAd.loadAd(1);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindAdView(SimpleDraweeView adView) {

        // Prefers the first URL of the image list and falls back to the single image field when
        // the list is null or empty.
        if (adData.getImgUrls() != null
                && adData.getImgUrls().size() > 0) {
            adView.setImageURI(adData.getImgUrls().get(0));
        } else {
            adView.setImageURI(adData.getImage());
        }

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adData.onClicked(v);
            }
        });

        // Stores press and release coordinates as string parameters on nativeAd, so they are set
        // by the time the click fires.
        adView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 设置每次点击/触摸之后的x.y坐标
                        nativeAd.setParameter("ACTION_DOWN_X", event.getX()
                                + "");
                        nativeAd.setParameter("ACTION_DOWN_Y", event.getY()
                                + "");
                        break;
                    case MotionEvent.ACTION_UP:// 设置每次点击/触摸之后的x.y坐标
                        nativeAd.setParameter("ACTION_UP_X", event.getX()
                                + "");
                        nativeAd.setParameter("ACTION_UP_Y", event.getY()
                                + "");
                        break;
                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the view still delivers the tap
                // to the click listener above.
                return false;

            }
        });

        // Reports the view as shown to the ad data; only a true result is logged.
        if (adData.onExposured(adView)) {
            Logger.logDebug("AdManager", "曝光成功");
        }

    }

}
