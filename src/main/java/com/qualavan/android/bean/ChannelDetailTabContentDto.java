/*
 * Describes one channel-detail tab: its style, title, URL template and description texts.
 * getParsedUrl turns the stored URL into a usable one by filling in the channel id and the
 * signed-in user's id, which it reads from AccountManager.
 */
package com.qualavan.android.bean;

import app.share.AccountManager;

/**
 * 频道详情的Tab
 *
 */
public class ChannelDetailTabContentDto extends BaseDto {

    public final static String TAG_CHANNEL_ID = "{channel_id}";
    public final static String TAG_CURRENT_USER_ID = "{current_uid}";
    public final static String TAG_DEFAULT_URL = "{default_url}";

    public final static String STYLE_MISCINFO = "miscinfo";
    public final static String STYLE_RANK_LIST = "rank_list";

    private static final long serialVersionUID = 3664722975737334872L;
    private String style;
    private String title;
    private String url;
    private String description;
    private String empty_description;

    public String getParsedUrl(long channelId) {
        String parsedUrl = getUrl();
        // Replaces every occurrence of each tag. For example, ".../c/{channel_id}?u={current_uid}"
        // with channel 42 and user 7 becomes ".../c/42?u=7". {default_url} is not replaced here,
        // and url must be non-null.
        parsedUrl = parsedUrl.replace(TAG_CHANNEL_ID, String.valueOf(channelId));

        long uId = AccountManager.getInstance().getUserId();
        parsedUrl = parsedUrl.replace(TAG_CURRENT_USER_ID, String.valueOf(uId));
        return parsedUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getEmpty_description() {
        return empty_description;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
