/*
 * String keys that name sense action buttons (the ACTION_ constants) and footer counter properties
 * (the FOOTER_ constants); SenseActionInterpreter implements this interface to use them
 * unqualified. Several action and footer keys share one string, such as "share" and "like", so a
 * bare value does not show which group it belongs to.
 */
package com.qualavan.android.beaninterpreter;

public interface SenseActionConst {
    // 点赞
    public static final String ACTION_LIKE = "like";
    // 赠送
    public static final String ACTION_GIFT = "gift";
    // 购买
    public static final String ACTION_BUY = "buy";
    // 对话
    public static final String ACTION_TALK = "talk";
    // 加为好友
    public static final String ACTION_ADD_CONTACT = "add-contact";
    // 金色点赞
    public static final String ACTION_GOLDEN_LIKE = "golden-like";
    // 创建贴纸
    public static final String ACTION_ADD_STICKER = "add-sticker";
    // 点赞加创建贴纸
    public static final String ACTION_LIKE_AND_CREATE_STICKER = "[like]&&[create-sticker]";
    // 分享
    public static final String ACTION_SHARE = "share";
    // 改昵称
    public static final String ACTION_NAME_SETTING = "nickname_setting";
    // 回答
    public static final String ACTION_REPLY = "reply";

    // ---------------------------------------------------------------------------------------------
    // FOOT ACTIONS
    // ---------------------------------------------------------------------------------------------
    // 分享
    public static final String FOOTER_SHARE = "share";
    // 赠送
    public static final String FOOTER_GIFT = "gift";
    // 购买
    public static final String FOOTER_BUY = "buy";
    // 回答
    public static final String FOOTER_REPLY = "reply";
    // 浏览
    public static final String FOOTER_VIEW = "view";
    // 点赞
    public static final String FOOTER_LIKE = "like";
    // 投票
    public static final String FOOTER_VOTE = "vote";

    /**
     * Evaluates to "like&&view"; SenseActionInterpreter.addFootView matches this exact string to
     * show separate like and view footers.
     */
    public static final String FOOTER_LIKE_AND_VIEW = FOOTER_LIKE + "&&" + FOOTER_VIEW;
    // 贴纸收集数量
    public static final String FOOTER_STICKER_COLLECTS = "sticker-collects";
}
