/*
 * Contract for a splash ad view: ADCallBack is the SDK splash listener under the app's own name,
 * so an implementation can hand it straight to the SDK.
 */
package com.qualavan.android.thirdlib.ad;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

public interface IAdView {
    interface ADCallBack extends ADMobGenSplashAdListener {
    }

    void loadAd();

    void setCallBack(ADCallBack callBack);

    void destroy();

    View getShowView();
}
