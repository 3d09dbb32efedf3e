/*
 * Holds the server address lists the app draws on, plus the list of official hosts, all built by
 * initUrl from the static initializer. Each ServerUrlList gets a name, two numbers and its
 * candidate URLs. When SameConfig's stage flag is on, BASE_URLS and SAME02_API both point to one
 * admin address instead.
 */
package com.qualavan.android.newhttp;

import com.qualavan.latest.net.SameConfig;

import app.share.ServerUrlList;
import config.OfficialHostConfig;
import app.di.ServerConfig;

import java.util.ArrayList;

public class HttpUtils {

    public static ServerUrlList<String> BASE_URLS;
    public static ServerUrlList<String> BASE_URLS_IM_XS;
    public static ServerUrlList<String> SAME02_API;
    public static ServerUrlList<String> ANALYTIC_BASE_URLS;

    public static ServerUrlList<String> PAYMENT_BASE_URLS;
    public static ServerUrlList<String> RADIO_BASE_URLS;

    public static final long MY_PRODUCT_ORDERS_CHANNEL_ID = 1150388;

    public static final boolean DEBUG = false;


    static {
        // Runs once when the class loads, so the static fields are set before they are read; a
        // later initUrl call replaces every list with new instances.
        initUrl();
    }

    public static ArrayList<String> OFFICAL_HOSTS;

    public static void initUrl() {
        // A fresh list on each call, so repeated initUrl calls don't duplicate hosts.
        OFFICAL_HOSTS = new ArrayList<>();
        OFFICAL_HOSTS.add("service01.example");
        OFFICAL_HOSTS.add("service02.example");
        OFFICAL_HOSTS.add("service.example");
        OFFICAL_HOSTS.add("service-company.example");
        OFFICAL_HOSTS.add(OfficialHostConfig.OFFICIAL_HOST);

        // Outside stage, only BASE_URLS gets nonzero numbers: 4 and 12 * 60 * 60 * 1000 =
        // 43,200,000 ms, which is twelve hours.
        BASE_URLS = SameConfig.INSTANCE.getUseStage()
                ? new ServerUrlList<String>("BASE_URLS", 0, 0, new String[]{"https://admin.service01.example"})
                : new ServerUrlList<String>("BASE_URLS", 4, 12 * 60 * 60 * 1000, new String[]{ServerConfig.BASE_URL});
        BASE_URLS_IM_XS = new ServerUrlList<String>("BASE_URLS_IM_XS", 0, 0, new String[]{ServerConfig.BASE_URL_IM_XS});
        ANALYTIC_BASE_URLS = new ServerUrlList<String>("ANALYTIC_BASE_URLS", 0, 0, new String[]{ServerConfig.ANALYTIC_BASE_URL});

        // The only list given two candidate URLs.
        RADIO_BASE_URLS = new ServerUrlList<String>("RADIO_BASE_URLS", 0, 0, new String[]{ServerConfig.RADIO_BASE_URL, "https://api.service01.example"});
        PAYMENT_BASE_URLS = new ServerUrlList<String>("PAYMENT_BASE_URLS", 0, 0, new String[]{ServerConfig.PAYMENT_BASE_URL});

        // In stage mode this list reuses the name BASE_URLS and the same admin address, so it
        // mirrors BASE_URLS.
        SAME02_API = SameConfig.INSTANCE.getUseStage()
                ? new ServerUrlList<String>("BASE_URLS", 0, 0, new String[]{"https://admin.service01.example"})
                : new ServerUrlList<String>("SAME02_API", 0, 0, new String[]{"https://api.service02.example"});
    }


}
