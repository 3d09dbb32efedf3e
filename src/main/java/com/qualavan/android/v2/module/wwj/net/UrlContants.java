/*
 * Holds the hosts and base URLs that the network code builds its requests from. HOST composes host
 * names from the suffixes in HostManager, and SAME and WWJ prefix those names with https. BASE_URL
 * and OKHTTP_BASE are also passed through ServerConfig.url. As interface fields, all of these are
 * static final and set once at class initialization.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.http.HostManager;

public class UrlContants {

  /**
   * WwjGlobalInterceptor uses this to choose its client app header. A null URL counts as not
   * matching.
   */
  static boolean isWwjWechatRechargeUrl(String url) {
    return url != null && url.contains("/order/shipping");
  }

  public static interface SAME {
    public static String SAME01_API = "https://api.app01.example";
    public static String SAME02_API = "https://api.app02.example";
    public static String OKHTTP_BASE = app.di.ServerConfig.url("https://" + HOST.same_base + "/");
    public static String BASE = "https://" + HOST.same_base;
    public static String HTML = "https://" + HOST.same_html;
    public static String IM = "https://" + HOST.same_im;
    public static String PAYMENT = "https://" + HOST.same_payment;
    public static String MOBILE = "https://" + HOST.same_mobile;
    public static String FILE = "https://" + HOST.same_file;
    public static String FILE_DOWNLOAD = "https://" + HOST.same_file + "/";
    public static String ANALYTICS = "https://" + HOST.same_analytics;
    public static String STAGE = "https://" + HOST.same_stage;
  }

  public static interface HOST {
    public static String same_stage = "admin.app01.example";
    public static String same01_api = "api.app01.example";
    public static String same02_api = "api.app02.example";
    /**
     * Both wwj hosts share the HostManager.WWJ_END suffix, while the same_ hosts use SAME_END.
     */
    public static String wwj_base = "wwj-new." + HostManager.WWJ_END;
    public static String wwj_wx = "wx-wwj." + HostManager.WWJ_END;

    public static String same_base = "api." + HostManager.SAME_END;
    public static String same_html = HostManager.SAME_END;
    public static String same_file = "s." + HostManager.SAME_END;
    public static String same_static = "static." + HostManager.SAME_END;
    public static String same_im = "im." + HostManager.SAME_END;
    public static String same_payment = "payment." + HostManager.SAME_END;
    public static String same_mobile = "mobile." + HostManager.SAME_END;
    @Deprecated
    public  static String same_analytics = "analytics." + HostManager.SAME_END;
  }

  public static interface WWJ {
    public static String CHANNEL = "same";
    public static String VERSION = "1.4.3";
    public static String BASE_URL = app.di.ServerConfig.url("https://" + HOST.wwj_base + "/");
    /**
     * Format string for String.format with one %d room id. For example, room 12 gives
     * .../egg/game_room/12?wwType=2&hideTitle=1.
     */
    public static String EGG = "https://" + HOST.wwj_wx + "/egg/game_room/%d?wwType=2&hideTitle=1";
  }
}
