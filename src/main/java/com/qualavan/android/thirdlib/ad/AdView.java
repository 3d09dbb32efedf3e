/*
 * Adapts the SDK's splash view to IAdView, so callers load, listen, show and destroy it through
 * the interface. The view is created in the constructor, optionally with a width-to-height value.
 * getShowView returns the SDK view itself to add to a layout.
 */
package com.qualavan.android.thirdlib.ad;

import android.app.Activity;
import android.view.View;

import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;

import com.qualavan.android.utils.LogUtils;

public class AdView implements IAdView {
    private static final String TAG = "AdView";

    private ADMobGenSplashView mShowView;

    public AdView(Activity activity) {
        mShowView = new ADMobGenSplashView(activity);
    }

    public AdView(Activity activity, double wideHi) {
        mShowView = new ADMobGenSplashView(activity, wideHi);
    }

    @Override
    public void loadAd() {
        LogUtils.d(TAG, "loadAd start");
        mShowView.loadAd();
    }

    @Override
    public void setCallBack(ADCallBack callBack) {
        // ADCallBack extends the SDK's splash listener, so it is passed straight through.
        mShowView.setListener(callBack);
    }

    @Override
    public void destroy() {
        if (mShowView != null)
            mShowView.destroy();
    }

    @Override
    public View getShowView() {
        return mShowView;
    }
}
