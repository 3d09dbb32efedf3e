/*
 * Feed ad callbacks added to ADMobGenAdListener's, each passing the IADMobGenInformation ad
 * concerned.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * 信息流广告监听器
 */
public interface ADMobGenInformationAdListener extends ADMobGenAdListener {
    void onADReceiv(IADMobGenInformation ad);

    void onADExposure(IADMobGenInformation ad);

    void onADClick(IADMobGenInformation ad);
}
