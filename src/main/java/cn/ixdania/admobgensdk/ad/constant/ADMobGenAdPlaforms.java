/*
 * Names the ad platforms that can be integrated as string constants, with capitalised and
 * lower-case spellings kept exactly as written, so code matching against them must use the same
 * spelling.
 */
package cn.ixdania.admobgensdk.ad.constant;

public class ADMobGenAdPlaforms {
    /*
        接入平台
     */
    public static final String PLAFORM_ADMOB = "AdMob";
    public static final String PLAFORM_XUNFEI = "xunfei";
    public static final String PLAFORM_GDT = "gdt";
    public static final String PLAFORM_BAIDU = "baidu";
    public static final String PLAFORM_TOUTIAO = "toutiao";
    public static final String PLAFORM_YOUDAO = "youdao";
    public static final String PLAFORM_KUAIGUO = "kuaiguo";
    public static final String PLAFORM_MIMENG = "mimeng";
    public static final String PLAFORM_DAMENG = "Addam";
}
