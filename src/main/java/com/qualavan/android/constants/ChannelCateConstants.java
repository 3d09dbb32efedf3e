/*
 * Channel category codes in deprecated string form, punch input types, fixed channel and user ids,
 * and offline-download keys, with three static checks. isEditable and isLivePhotoCate take the int
 * codes from ChannelCategory, not the strings here, so a caller holding a string code has to turn
 * it into an int before calling them.
 */
package com.qualavan.android.constants;

public class ChannelCateConstants {

    /**
     * Integer.toString gives plain decimal text, so each deprecated string has the same number as
     * a ChannelCategory code: CHANNEL_TYPE_STICKER is "8" like TYPE_STICKER, and
     * CHANNEL_TYPE_SPECIAL is "5" like TYPE_CHANNEL.
     */
    @Deprecated
    public static final String CHANNEL_TYPE_EMPTY = Integer.toString(-999);
    @Deprecated
    public static final String CHANNEL_TYPE_WORD = Integer.toString(1);
    @Deprecated
    public static final String CHANNEL_TYPE_PIC = Integer.toString(2);
    @Deprecated
    public static final String CHANNEL_TYPE_MUSIC = Integer.toString(3);
    @Deprecated
    public static final String CHANNEL_TYPE_MOVIE = Integer.toString(4);
    @Deprecated
    public static final String CHANNEL_TYPE_SPECIAL = Integer.toString(5);
    @Deprecated
    public static final String CHANNEL_TYPE_VOTE = Integer.toString(6);
    @Deprecated
    public static final String CHANNEL_TYPE_CARD = Integer.toString(7);
    @Deprecated
    public static final String CHANNEL_TYPE_STICKER = Integer.toString(8);
    @Deprecated
    public static final String CHANNEL_TYPE_WEB = Integer.toString(9);
    @Deprecated
    public static final String CHANNEL_TYPE_PRODUCT = Integer.toString(10);
    @Deprecated
    public static final String CHANNEL_TYPE_UNKNOW = Integer.toString(-1);

    //发布打卡类型 PunchChildListTypeContants
    //不需要自己敲 sticker
    public static final int CHANNEL_PUNCH_TYPE_NOINPUT            = 0;
    //图片
    public static final int CHANNEL_PUNCH_TYPE_PICTURE            = 2;
    //文字
    public static final int CHANNEL_PUNCH_TYPE_SCALAR             = 1;
    //音乐
    public static final int CHANNEL_PUNCH_TYPE_MUSIC              = 3;
    //视频
    public static final int CHANNEL_PUNCH_TYPE_MOVIE              = 4;

    /**
     * 私荐频道
     */
    public static final long PRIVATE_RECOMMEND_CHANNEL_ID = 758L;

    /**
     * 查找联系人
     */
    public static final long CHANNEL_ID_FIND_FRIEND = 1380045L;

    /**
     * 是否音乐私荐
     */
    public static final long MY_LIKE_MUSIC_CHANNEL = 75L;

    /**
     * 我创建的
     */
    public static final long MY_CREATE_CHANNEL = -2L;

    /**
     * 秘书求知频道
     */
    public static final long SECRETARY_CHANNEL_ID = 1011074L;

    /**
     * 自拍专辑
     */
    public static final int SPECIAL_PIC_CHANNEL_1_ID = 1017474;

    /**
     * 娱乐专辑
     */
    public static final int SPECIAL_PIC_CHANNEL_2_ID = 1068778;


    //---------------------------------此处是气泡相关的id定义--------------------------------------
    /**
     * 默认公益气泡channel
     */
    public static final long SPECIAL_STICKER_CHANNEL_1_ID = 100L;

    /**
     * 小N气泡
     */
    public static final long SPECIAL_STICKER_CHANNEL_2_ID = 1021842L;
    //---------------------------------------此处是气泡相关的id定义 end--------------------------------------

    /**
     * 商友群聊
     */
    public static final long BABA_PRODUCT_CHANNEL_ID    = 1176813L;

    /**
     * 早安卡片
     */
    public static final long MORNING_CARD_CHANNEL_ID    = 1702L;


    /**
     * 计步器
     */
    public static final long STEP_COUNTER_CHANNEL_ID    = 1142982L;


    /**
     * 决策助手
     */
    public static final long XIAO_MUSHU_UID    = 73L;


    /**
     * Accepts three sets of ChannelCategory codes: 1 to 6, exactly 8, and any value from 10 up. So
     * TYPE_CARD (7), TYPE_WEB (9), TYPE_UNKNOW (-1), TYPE_EMPTY (-999) and 0 give false, while 13
     * (TYPE_VIDEO) and even the undefined 14 give true.
     */
    public static boolean isEditable(int cate) {
        if ((cate >= ChannelCategory.TYPE_WORD) && (cate <= ChannelCategory.TYPE_VOTE)) {
            return true;
        }
        if (cate == ChannelCategory.TYPE_STICKER) {
            return true;
        }
        // This bound has no upper limit, so it also covers every code after TYPE_PRODUCT, such as
        // TYPE_AUDIO (11) and TYPE_CHATNOTE (15).
        if (cate >= ChannelCategory.TYPE_PRODUCT) {
            return true;
        }
        return false;
    }

    /**
     * True only for TYPE_PIC (2) and TYPE_VIDEO (13); TYPE_MOVIE (4) gives false.
     */
    public static boolean isLivePhotoCate(int type) {
        return type == ChannelCategory.TYPE_PIC || type == ChannelCategory.TYPE_VIDEO;
    }

    /**
     * Compares against the fixed CHANNEL_ID_FIND_FRIEND id; no other channel id matches.
     */
    public static boolean isFindFriendChannel(long cid){
        return cid == CHANNEL_ID_FIND_FRIEND;
    }

    /**专辑分享 offline*/
    public static final  String KEY_OFFLINE_DOWNLOAD_NUM      = "key_offline_download_num";
    public static final  String KEY_OFFLINE_PREFIX      = "key_offline_prefix_";
}
