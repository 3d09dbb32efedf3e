/*
 * Holds fixed English error messages as public string constants, grouped by kind: third-party
 * timeouts, missing configuration or platforms, load failures, and empty banner, splash or
 * information results. The class has no state or behaviour beyond these values.
 */
package cn.ixdania.admobgensdk.ad.constant;

public class ADError {

    public static final String ERROR_THIRD_SDK_NO_CALLBACK = "time out with third sdk no exposure";

    public static final String ERROR_ALL_PLATFORM_NO_AD = "all platform no ad error";
    /*
            参数校验相关
     */
    public static final String ERROR_CONFIGURATION_IS_EMPTY = "configuration is empty";
    public static final String ERROR_PLATFORM_IS_EMPTY = "platform is empty";
    /**
     * Unlike the others this text starts with "'s", so it only reads as a whole message when some
     * other word is put in front of it.
     */
    public static final String ERROR_PLATFORM_CONTROLLER_IS_EMPTY = "'s controller is empty";
    public static final String ERROR_CONTAINER_CREATE_ERROR = "container create error";
    public static final String ERROR_CREATE_MOBADHELPER_ERROR = "create mobAdHelper error";


    /**
     * A general timeout message, separate from the third-party no-exposure timeout text above.
     */
    public static final String ERROR_TIME_OUT = "time out";

    public static final String ERROR_GETTING_AD_EXCEPTION = "getting ad exception";

    public static final String ERROR_LOAD_AD_FAILED = "load ad failed";

    public static final String ERROR_EMPTY_BANNER_DATA = "empty banner data";
    public static final String ERROR_EMPTY_BANNER_VIEW = "empty banner view";
    public static final String ERROR_EMPTY_SPLASH__DATA = "empty splash data";
    public static final String ERROR_EMPTY_SPLASH__VIEW = "empty splash view";
    public static final String ERROR_EMPTY_INFORMATION_DATA = "empty information data";
    public static final String ERROR_EMPTY_INFORMATION_VIEW = "empty information view";

}
