/*
 * A locally stored action that adds display conditions, an on flag, a daily appearance count and a
 * forced-show flag to the inherited remote action fields. getId picks the inherited id first and
 * otherwise falls back to the action body's URL. The prefix constants name the condition kinds,
 * and the constant named SAME matches the string "diff".
 */
package com.qualavan.android.bean;

import android.text.TextUtils;

public class LocalActionDto extends RemoteActionDto {

    private static final long serialVersionUID = 1342384033799997088L;

    public static final String ACTION_TYPE_SPLASH = "splash";
    public static final String ACTION_TYPE_MODEL = "model";

    /**
     * datetime_pattern_sepcificTime  14:00-15:00
     * datetime_pattern_sepcificDate   2015.09.11
     */

    public static final String ACTION_CONDITION_PREFIX_DATE = "date";//最后一个参数的格式为["date:1433577627-1433577637"]表示在1433577627-1433577637(时间戳)时显示这个活动

    public static final String ACTION_CONDITION_PREFIX_TIME = "time";//最后一个参数的格式为["time:09:00-18:30"]表示在时间09：00至18:30时显示这个活动

    public static final String ACTION_CONDITION_PREFIX_CHECK = "check";//check:同一天首次启动浅跟对check接口加密

    public static final String ACTION_CONDITION_PREFIX_SAME = "diff";//same:显示不同的

    public static final String ACTION_CONDITION_PREFIX_MY = "my";//my:只显示自己的例如我的歌单等有唯一性的

    public static final String ACTION_CONDITION_PREFIX_DOWNLOADED = "downloaded";//downloaded:若已下载则显示

    public static final String ACTION_CONDITION_PREFIX_HEALTH = "health";//health:惮心跳

    /**
     * Each entry is a prefix from the constants above, a colon, then its value, for example
     * "time:09:00-18:30".
     */
    public String[] conditions;

    public String on;//是否可用

    public int appearance_count;//单日出现次数

    public int by_pass_continuous_close_check;//连续关闭时，是否强制显示

    /**
     * Fallback order is a non-empty id, then body.url_local, then body.url. A null body gives
     * null, and an empty id with an empty url_local returns body.url.
     */
    public String getId() {
        if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            return body == null ? null : TextUtils.isEmpty(body.url_local) ? body.url : body.url_local;
        }

    }
}
