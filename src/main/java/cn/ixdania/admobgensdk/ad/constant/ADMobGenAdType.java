/*
 * Defines ad slot kinds in two forms: string keys for the three slot kinds, and int codes from
 * 1000 upward, where 1002 to 1007 are information (feed) variants.
 */
package cn.ixdania.admobgensdk.ad.constant;

public class ADMobGenAdType {
    public static final String STR_TYPE_SPLASH = "startup";
    public static final String STR_TYPE_INFORMATION = "flow";
    public static final String STR_TYPE_BANNER = "banner";

    /*
            广告位
         */
    public static final int TYPE_SPLASH = 1000;
    public static final int TYPE_BANNER = 1001;
    public static final int TYPE_INFORMATION = 1002;
    public static final int TYPE_INFORMATION_ONLY_IMAGE = 1003;
    public static final int TYPE_INFORMATION_VERTICALPICFLOW = 1004;
    public static final int TYPE_INFORMATION_RIGHTPICFLOW = 1005;
    public static final int TYPE_INFORMATION_BOTTOMPICFLOW = 1006;
    public static final int TYPE_INFORMATION_LEFTPICFLOW = 1007;
}
