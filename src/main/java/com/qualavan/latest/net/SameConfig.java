/*
 * Holds app-wide constants: a stage switch fixed at false behind getUseStage, a chat note channel
 * id, ad and splash timing values, a store link and a date pattern.
 */
package com.qualavan.latest.net;

public final class SameConfig {

    public static final SameConfig INSTANCE = new SameConfig();

    private static final boolean enableStage = false;

    /**
     * Returns a compile-time constant, so stage mode stays off.
     */
    public final boolean getUseStage() {
        return enableStage;
    }

    private SameConfig() {

    }

    public static final long CHATNOTE_CHANNEL = 70;
    public static final int AD_TIME_OUT = 2000;
    public static final long AD_DURATION = 5000;
    public static final long SPLASH_MAX_DURATION = 3500;

    /**
     * 应用宝链接
     */
    public static final String APP_STORE_LINK_YYB = "https://a.app.qq.com/o/simple.jsp?pkgname=com.qualavan.android";

    /**
     * 时间格式
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd";

}
