/*
 * Splash ad container built on BaseAdView: the constructor fixes the slot type to TYPE_SPLASH and
 * sets a timeout of 5000 before computing the layout height. Most overrides only delegate to the
 * base class. getParam returns the view itself as the base class's second type argument.
 * Destroying clears the listener, then the base state, then the child views.
 */
package cn.ixdania.admobgensdk.ad.splash;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.constant.ADMobGenAdType;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.biz.widget.BaseAdView;
import cn.ixdania.admobgensdk.log.Logger;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;

/**
 * 开屏广告
 * <p>
 * 开屏广告的View容器，高度默认为屏幕高度的75%。可通过{@link #ADMobGenSplashView(Activity, double)}
 * 指定0.75到1之间的比率，超出该范围时使用默认比率；高度不小于屏幕像素高度时铺满父容器。<br/>
 */
public final class ADMobGenSplashView extends BaseAdView<ADMobGenSplashAdListener, ADMobGenSplashView> {

    /**
     * Set to 5000 by the constructor; this class only stores and returns it.
     */
    private long timeout;

    public ADMobGenSplashView(Activity activity) {
        this(activity, 0.75);
    }

    public ADMobGenSplashView(Activity activity, double verticalRatio) {
        super(activity, ADMobGenAdType.TYPE_SPLASH);
        //设置超时
        setTimeout(5000L);
        int screenHeight = ADMobGenSDK.instance().getScreenHeight(activity);

        int height = 0;
        // Out-of-range ratios fall back to 0.75: with screenHeight 2000, a ratio of 0.9 gives
        // 1800, while 0.5 or 1.2 gives 1500; the int cast truncates.
        if (verticalRatio >= 0.75 && verticalRatio <= 1) {
            height = (int) (screenHeight * verticalRatio);
        } else {
            height = (int) (screenHeight * 0.75);
        }

        int heightPixels = getResources().getDisplayMetrics().heightPixels;

        Logger.log("screenHeight : " + screenHeight);
        Logger.log("heightPixels : " + heightPixels);
        Logger.log("height : " + height);

        // For example, ratio 1 with both heights at 2000 gives 2000, which takes the MATCH_PARENT
        // branch.
        if (height >= heightPixels) {
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void setListener(ADMobGenSplashAdListener listener) {
        super.setListener(listener);
    }

    @Override
    public ADMobGenSplashAdListener getListener() {
        return super.getListener();
    }

    @Override
    public final void loadAd() {
        super.loadAd();
    }

    @Override
    public final boolean isDestroy() {
        return super.isDestroy();
    }

    @Override
    public final Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void destroy() {
        // Order matters here: the listener is cleared first, then the base class's destroy runs,
        // then the child views are removed.
        setListener(null);
        super.destroy();
        removeAllViews();
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return this.timeout;
    }

    /**
     * Returns this view to fill the base class's second type parameter.
     */
    @Override
    public final ADMobGenSplashView getParam() {
        return this;
    }
}
