/*
 * Enumerates content categories, each pairing a lowercase type key with a display label fixed at
 * construction; getType returns the key, getDesc the label, and NONE stands for having no
 * category.
 */
package com.qualavan.latest.data;

public enum Category {
    NONE("none", "无类型"),
    TEXT("text", "文字"),
    IMG("img", "图文"),
    MUSIC("music", "音乐"),
    MOVIE("movie", "音乐"), //todo 重复，不知道想要干什么
    CHANNEL("channel", "频道"),
    VOTE("vote", "投票"),
    CHECKIN("checkin", "打卡"),
    STICKER("sticker", "贴纸"),
    LINK("link", "网页"),
    PRODUCT("product", "电商"),
    SOUND("sound", "音频"),
    RADIO("radio", "电台"),
    VIDEO("video", "视频"),
    LIVE("live", "直播");

    private final String type;
    private final String desc;


    Category(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public final String getDesc() {
        return desc;
    }

    public final String getType() {
        return type;
    }
}
