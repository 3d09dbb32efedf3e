/*
 * Rewrites request hosts. init reads host overrides from preferences and falls back to built-in
 * defaults; both checkHost overloads then swap the main or alt host for SAME_END.
 */
package com.qualavan.android.v2.http;

import android.net.Uri;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;

import com.qualavan.android.activity.PrefsHelper;

public class HostManager {

    private static final String TAG = "HostManager";

    public static String SAME_END;


    public static String WWJ_END;

    public static String SHUODEHAO_END;

    /**
     * init must run first, since SAME_END is null until then. Replacement applies to every
     * occurrence in the whole url: with no stored override, a url containing main.example gets
     * mirror.example in its place.
     */
    public static String checkHost(String url) {
        if (url == null) return url;

        if (url.contains("main.example")) {
            url = url.replace("main.example", SAME_END);
        } else if(url.contains("alt.example")){
            url = url.replace("alt.example", SAME_END);
        }
        return url;
    }

    public static void init() {
        PrefsHelper helper = new PrefsHelper(SameApplication.instance);
        String same = helper.getString("same_host");
        String wwj = helper.getString("wwj_host");
        String sdh = helper.getString("sdh_host");
        SAME_END = StringUtils.isEmpty(same) ? "mirror.example" : same;
        WWJ_END = StringUtils.isEmpty(wwj) ? "games.example" : wwj;
        SHUODEHAO_END = StringUtils.isEmpty(sdh) ? "chat.example" : sdh;
    }

    public static Uri checkHost(Uri uri){
        // Only the host decides whether to rewrite, but replace then runs over the whole uri
        // string before it is reparsed.
        if(uri == null || uri.getHost() == null) return uri;
        if(uri.getHost().contains("main.example")){
            uri = Uri.parse(uri.toString().replace("main.example",SAME_END));
        }else if(uri.getHost().contains("alt.example")){
            uri = Uri.parse(uri.toString().replace("alt.example",SAME_END));
        }
        return uri;
    }
}
