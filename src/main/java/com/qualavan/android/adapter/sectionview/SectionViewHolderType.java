/*
 * Declares the integer view-type ids that sectioned lists use to pick a row holder.
 * SectionViewHolderFactory extends this class and switches on these values to build holders, so
 * each id is only meaningful once it has a case there.
 */
package com.qualavan.android.adapter.sectionview;

/**
 * Ids are grouped by range: 0 and 2–24 for common items, 50–52 for shop and VIP items, 101–108 for
 * headers, 201–202 for empty states, 301–308 for room and chip items, 401–402 for icons and
 * 501–503 for channel editing items. Every value must stay distinct because each is a case label
 * in the factory's switch.
 */
public class SectionViewHolderType {
    /**
     * This id has its own case in the factory, but that case gives the same EmptyViewHolder as
     * unknown ids.
     */
    public static final int EMPTY_DISABLE = 0;
    public static final int EMPTY_FOLLOW_CONTACT_UPDATE = 201;
    public static final int EMPTY_FOLLOW_CHANNEL_UPDATE = 202;

    public static final int TYPE_CONTACT_UPDATE = 2;
    public static final int TYPE_FOLLOW_CHANNEL = 3;

    public static final int TYPE_RECOMMEND_WIDGET = 4;
    public static final int TYPE_CHANNEL_SENSE_WIDGET = 5;
    public static final int TYPE_USER_AVATAR = 6;
    public static final int TYPE_USER_AVATAR_LIST = 7;
    public static final int TYPE_IMG_VIEWPAGE = 8;
    public static final int TYPE_IMG_HORIZONTAL_LIST = 9;
    public static final int TYPE_IMG_HORIZONTAL_SUB_KV = 10;
    public static final int TYPE_RECOMMEND_CHANNEL = 11;
    public static final int TYPE_CLOSEABLE_IMG_VIEWPAGE = 12;
    public static final int TYPE_IMG_HORIZONTAL_STICKER = 13;
    public static final int TYPE_GOTO_STICKER_SHOP = 14;
    public static final int TYPE_RECOMMENDATION = 15;
    public static final int TYPE_RECOMMEND_LAST_UPDATE_TIP_BAR = 16;
    public static final int TYPE_SEARCH_CHANNEL = 17;
    /**
     * 搜索历史标签
     */
    public static final int TYPE_HISTORY_STRING = 18;
    /**
     * 搜索页面的频道推荐
     */
    public static final int TYPE_RECOMMEND_CHANNEL_BY_SEARCH_ACTIVITY = 19;
    /**
     * The values jump from 19 to 22; 20 and 21 are not declared here.
     */
    public static final int TYPE_URI_IMG = 22;

    public static final int TYPE_ATTENTION_EMPTY = 23;

    public static final int TYPE_ADMOB = 24;

    public static final int TYPE_ICON_SET = 401;
    public static final int TYPE_ICON = 402;

    public static final int TYPE_WWJ_NIUDAN_LIST = 50;
    public static final int TYPE_WWJ_FRAGMENT_LIST = 51;
    public static final int TYPE_VIP_PRICE_ITEM = 52;


    /**
     * 空位置
     */
    public static final int TYPE_BANNER =301;
    /**
     * TYPE_BANNER, declared just above as 301, has no case in SectionViewHolderFactory.create, so
     * it is rendered by an EmptyViewHolder.
     */
    public static final int TYPE_ALCHEMY_ROOM = 302;
    public static final int TYPE_MY_CHIP = 303;
    public static final int TYPE_CHIP_FLOW = 304;
    public static final int TYPE_EGG_ROOM = 305;
    /**
     * 308 follows 305 because 306 and 307 are already taken by CHIP_FLOW and MY_CHIP below.
     */
    public static final int TYPE_WWJ_RECHARGE = 308;

    /**
     * 芯片——chip，嵌体——inlay，薄片——sheet
     */
    public static final int CHIP_FLOW = 306;
    /**
     * CHIP_FLOW (306) and MY_CHIP (307) are separate values from TYPE_CHIP_FLOW (304) and
     * TYPE_MY_CHIP (303). The factory handles only the TYPE_ ones, so these two produce
     * EmptyViewHolder.
     */
    public static final int MY_CHIP = 307;

    public static final int TYPE_CHANNEL_MODEL = 501; //模型item
    public static final int TYPE_CHANNEL_SKIN_COLOR_SHOW = 502; //配色item
    public static final int TYPE_CHANNEL_DRAFT_PIC_ITEM = 503; //可发布预览图item


    /**
     * There is no header id 104 between HEADER_TEXT_AND_MORE and HEADER_DIVIDE.
     */
    public static final int HEADER_CHANNEL_SEARCH_BAR = 101;
    public static final int HEADER_PUBLISH = 102;
    public static final int HEADER_TEXT_AND_MORE = 103;
    public static final int HEADER_DIVIDE = 105;
    public static final int HEADER_MUSIC_BAR = 106;
    public static final int HEADER_SEARCH_CHANNEL_NO_RESULT = 107;
    public static final int HEADER_CHANNEL_LIST_TITLE = 108;


}
