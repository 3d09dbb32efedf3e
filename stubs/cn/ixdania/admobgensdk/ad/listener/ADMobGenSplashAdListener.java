// Stand-in for ADMobGen (cn.ixdania.admobgensdk): listener of a splash ad.
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenSplashAdListener extends ADMobGenAdListener {
}
