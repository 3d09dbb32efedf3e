// Stand-in for ADMobGen (cn.ixdania.admobgensdk): what every ad listener hears.
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenAdListener {

    void onADFailed(String error);
}
