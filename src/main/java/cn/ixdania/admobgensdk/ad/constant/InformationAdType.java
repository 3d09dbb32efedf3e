/*
 * Gives int codes for information ad layouts; the values skip 2, so they do not form a dense range
 * usable as array indices.
 */
package cn.ixdania.admobgensdk.ad.constant;

public class InformationAdType {

    public static final int NORMAL = 0;
    public static final int BOTTOM_IMAGE = 1;
    public static final int LEFT_IMAGE = 3;
    public static final int RIGHT_IMAGE = 4;
    public static final int VERTICALPICFLOW = 5;
    public static final int ONLY_IMAGE = 6;

}
