// Stand-in for ADMobGen (cn.ixdania.admobgensdk): one feed (information) ad.
package cn.ixdania.admobgensdk.ad.information;

import android.view.View;

public interface IADMobGenInformation {

    View getInformationAdView();

    void render();

    void destroy();
}
