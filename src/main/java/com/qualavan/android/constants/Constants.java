/*
 * Shared keys and codes: intent extra keys, activity request codes, third-party login ids, status
 * and message codes, dialog and JavaScript action names, and URL templates built on UrlContants
 * base addresses. Every field declared directly in an interface is implicitly public static final,
 * so unmodified fields such as EXTRA_TITLE, isFromHideView and isOnline are constants too. Nested
 * interfaces group related codes, and numbers repeat across groups, so a code only has meaning
 * together with the group it came from.
 */
package com.qualavan.android.constants;

import com.qualavan.android.v2.module.wwj.net.UrlContants;

/**
 * Declared as an interface, so a class can implement it and use these names without the Constants
 * prefix.
 */
public interface Constants {

    public static final String KEY_CHANNEL_NAME = "channel_name";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_CATALOG_ID = "catalog_id";
    public static final String KEY_CONTACT_ID = "contact_id";
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_ICON = "icon";
    public static final String KEY_DESC = "desc";
    public static final String KEY_LAYOUT_TYPE = "layout_type";
    public static final String KEY_DEFAULT_TAB = "default_tab";
    public static final String KEY_CHANNEL_DETAIL_TAB_CONTENT = "channel_detail_tab_content";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_INVITE_FRIENDS_LIST = "invite_friends_list";
    public static final String KEY_TOP_SENSE_OFFSET_POS = "top_sense_offset_pos";
    public static final String KEY_TOP_SENSE_IDS = "top_sense_list";
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_IS_GROUP = "is_group";
    public static final String KEY_CHATROOM = "chatroom";


    /**
     * Has no modifiers yet is still a public static final constant, as is every field of an
     * interface.
     */
    String EXTRA_TITLE = "title";

    public interface APPID{
        //W·W·J
        public static final String WWJ_WE_CHAT_APP_ID = "wxd1a24cbc45664ed5";
    }


    public static final int STYLE_TABVIEW_LINE_DOWN = 0;
    public static final int STYLE_TABVIEW_ICON_UP = 1;
    
    /**
     * Written in hex: 0xA100 is 41216 and 0xA087 is 41095, well above the small codes below.
     * Across this interface, including REQUEST_CODE, every request code value is distinct: 1, 2
     * and 11 to 22, plus these two.
     */
    public static final int REQUEST_CODE_MEDIA_PICK = 0xA100;
    public static final int REQUEST_CODE_CAMERA_OR_GALLERY = 0xA087;
    public static final int REQUEST_CODE_AITA_USER = 0x11;
    public static final int REQUEST_CODE_CHOOSE_MOBILE_CONTACT = 0x0B;
    public static final int REQUEST_CODE_SEARCH_CONTACT = 0x13;
    public static final int REQUEST_CODE_SYSTEM_CONTACT = 0x14;
    public static final int REQUEST_CODE_CREATE_STICKER = 0x0D;
    public static final int REQUEST_CODE_CHOOSE_CHANNEL = 0x0E;
    
    public static final int IMAGE_REQUEST_CODE_CAMERA = 0x01;
    public static final int IMAGE_REQUEST_CODE_GALLERY = 0x02;
    public static final int IMAGE_REQUEST_CODE_GALLERY_FOR_REPORT = 0x0F;
    public static final int REQUEST_CODE_PREPARE_HONGBAO = 0x10;
    public static final int REQUEST_CODE_SHARE_CHATROOM_LINK_CONTACT = 0x12;
    
    //用于判断同步和解绑的time
    public static final String BIND = "bind";
    public static final String UNBIND = "unbind";
    public static final String QQ_APP_ID = "101072964";
    public static final String SINA_APP_KEY = "595717246";
    public static final String WX_APP_ID = "wx39fb99b08c2d5361";
    /**
     * A different value from APPID.WWJ_WE_CHAT_APP_ID, so the two are not interchangeable.
     */
    public static final String WX_WWJ_APP_ID = "wx7cda27b125b9aab7";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.htm";
    /**
     * One comma-separated list of permission names; the trailing "," + "invitation_write" is
     * folded at compile time into the same constant string.
     */
    public static final String SCOPE =  "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog" + "," + "invitation_write";

    public static final String LOGIN = "login";
    public static final String RESET = "reset";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    
    public static final int TYPE_LAYOUT_NORMAL = 0;
    public static final int TYPE_LAYOUT_FRAGMENT = 1;
    public static final int TYPE_LAYOUT_TAB = 2;

    /**
     * 聊天室最小创建人数
     */
    public static final int CHATROOM_MIN_CREATE_USERCOUNT = 3;

    /**
     * 打开谁吐槽页最高位
     */
    long isFromHideView = 2049;

    /**
     * As interface fields, isOnline and uoload_max are compile-time constants, so any branch on
     * isOnline is fixed when the app is compiled, and neither can be reassigned at run time.
     */
    boolean isOnline = true;
    float uoload_max = 10.0F;

    public static final String WX_ACTION = "action";
    public static final String WX_ACTION_INVITE = "invite";
    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_MSG = "msg";
    /**
     * The result code is read under the key "ret", not "code".
     */
    public static final String WX_RESULT_CODE = "ret";

    /**
     * A nested class in an interface is implicitly public static, but its three fields are
     * package-private instance fields, not constants, so reading one needs an instance, e.g. new
     * Constants.ShowMsgActivity().STitle, and each instance can change its own copy.
     */
    class ShowMsgActivity {
        String STitle = "showmsg_title";
        String SMessage = "showmsg_message";
        String BAThumbData = "showmsg_thumb_data";
    }

    /**
     * 0x0016 is 22 and 0x0015 is 21, just after the top-level request codes, which end at 0x14
     * (20).
     */
    interface REQUEST_CODE{
        public static final int CHANNEL_ICON = 0x0016;
        public static final int SETTING_INSTALL_APK = 0x0015;
    }

    /**
     * Mixes int message codes and string keys. The ints overlap: 1 is GAME_SUCCESSED, PROCESSING,
     * WE_CHAT_LOGIN_SUCCESS, normal, TAB_BAR_INDEX_DISCOVER and TAG_TYPE_CATEGORY, so a handler
     * must know which group a code came from before switching on it.
     */
    interface Message {
        public static final int UPLOAD_VIDEO_SUCCESS = 5;
        public static final int UPLOAD_VIDEO_FAILED = 11;
        public static final int GAME_SUCCESSED = 1;
        public static final int GAME_FAILED = 2;
        public static final int GAME_SUCCESS_SHARE = 7;
        public static final String DIALOG_CANCEL = "cancel";
        public static final String DIALOG_TRANS = "trans";
        public static final String DIALOG_ALERT_TYPE = "alert";
        public static final String DIALOG_CHOICES_TYPE = "choices";
        public static final String DIALOG_CUSTOMCHOICES_TYPE = "customchoices";
        public static final String DIALOG_ACTIONSHEET_TYPE = "actionSheet";
        public static final String DIALOG_SHARE_ACTION_SHEET_TYPE = "shareActionSheet";
        public static final String DIALOG_SHARE_ACTION_SHEET_TYPE_NEW = "shareActionSheetNew";
        public static final String DIALOG_DEFAULT = "default";
        public static final String DIALOG_REGISTER = "new_task_register_dialot";
        public static final String DIALOG_NORMAL = "normal";
        public static final String DIALOG_IMMEDIATE_TYPE = "immedate";
        public static final String DIALOG_CONTENT_TYPE_HTML = "text/html";
        public static final String DIALOG_CONTENT_TYPE_PLAIN = "text/plain";
        public static final int LAUNCH_ALERTS_DIALOG_MAX_COUNT = 2;

        public static final String BROADCAST_LOGOUT = "login_out";
        public static final String USER_COPY = "user_copy";
        public static final String PRODUCT_COIN = "coin";
        public static final String PRODUCT_GITT = "gift";
        public static final String PRODUCT_SYSTEM = "system";
        public static final String PRODUCT_PRODUCT = "product";
        public static  final int LIMIT = 40;
        public static final int FIND_BRAND_TYPE = 1;
        public static final int FIND_FUNCTION_TYPE = 2;
        public static final int FIND_ACTIVITY_TYPE = 3;
        public static final int FIND_RANKING_TYPE = 4;
        public static final int FIND_HOT_WAWA_TYPE = 5;
        public static final int FIND_BANNER_TYPE = 6;
        public static final int FIND_CHECK_ALL_WAWA_TYPE = 7;
        public static final int HOME_TAG = 8;
        public static final int TAG_TYPE_ALL = 0;
        public static final int TAG_TYPE_CATEGORY = 1;
        /**
         * RANKING is 3 and SORT is 2, so declaration order differs from numeric order; together
         * the TAG_ values cover 0 to 6 with no gaps.
         */
        public static final int TAG_TYPE_RANKING = 3;
        public static final int TAG_TYPE_SORT = 2;
        public static final int TAG_TYPE_WEB = 4;
        public static final int TAG_SHOP_ALL = 5;
        public static final int TAG_SHOP_CATEGORY = 6;
        public static final String TAG_NAME = "tag_name";
        public static final String TAG_ZONE_ID = "tag_zone_id";
        public static final String TAG_ID = "tag_id";
        public static final String SettingInviteFrom = "setting_invite_from";
        public static final String UserInfoAddress = "user_info_address";
        public static final String SHIPPING_FEE_CARD = "shipping_fee_card";



        /**
         * Action names matched as strings; JS_TO_ANDROID_SHARE_MONEY has the same text as
         * DIALOG_SHARE_ACTION_SHEET_TYPE, "shareActionSheet", so a string compare cannot tell the
         * two apart.
         */
        public final static String JS_TO_ANDROID_REFRESH = "viewAppear";
        public final static String JS_TO_ANDROID_RIGHT_BUTTON = "setRightButton";
        public final static String JS_TO_ANDROID_LEFT_BACK_BUTTON = "setLeftButton";
        public final static String JS_TO_ANDROID_SHARE_ACTION = "shareAction";
        public final static String JS_TO_ANDROID_SHOW_TOAST = "showToast";
        public final static String JS_TO_ANDROID_HANDLE_EXTRAACTIONS = "handleExtraActions";
        public final static String JS_TO_ANDROID_OPEN_URL = "openUrl";
        public final static String JS_TO_ANDROID_MESSAGE = "icon_nav_message";
        public final static String JS_TO_ANDROID_SHARE_MONEY = "shareActionSheet";
        public final static String JS_TO_ANDROID_USER_SETTINGS = "userSettings";
        public final static String JS_TO_ANDROID_TYPE = "type";
        public final static String JS_TO_ANDROID_URL = "url";
        public final static String JS_TO_ANDROID_PARAMS = "params";

        public static final int idle = 0;
        public static final int normal = 1;
        public static final int offline = 2;

        public static final String IS_CONNECT = "is_connect";

        /**
         * Tab indexes run 0 to 6 in declaration order; TAB_BAR_INDEX is a string key, not an
         * index.
         */
        public static final int  TAB_BAR_INDEX_HOME = 0;
        public static final int  TAB_BAR_INDEX_DISCOVER = 1;
        public static final int  TAB_BAR_INDEX_QUESTION = 2;
        public static final int  TAB_BAR_INDEX_COMPETITION = 3;
        public static final int  TAB_BAR_INDEX_MY = 4;
        public static final int  TAB_BAR_INDEX_SHOP = 5;
        public static final int  TAB_BAR_INDEX_EGG = 6;
        public static final String TAB_BAR_INDEX = "tab_bar_index";
        public static final String NAVIGATION_ID = "navigation_id";

        // 消息
        public static final int START_GAME = 3;
        /**
         * START_GAME is 3 and END_GAME is 4, while PROCESSING is 1 and UNCREATED 0; GAME_SUCCESS
         * (32) is a different code from GAME_SUCCESSED (1) above.
         */
        public static final int END_GAME = 4;
        public static final int PROCESSING = 1;
        public static final int UNCREATED = 0 ;
        public static final int GAME_SUCCESS = 32 ;
        public static final int WE_CHAT_PAY_SUCCESS = 6;
        public static final int WE_CHAT_PAY_FAILED = 9;
        /**
         * APPEALSUCCESS (2) and APPEALFAILED (3) share values with GAME_FAILED and START_GAME, so
         * these codes only stay apart if each handler takes just one group.
         */
        public static final int APPEALSUCCESS = 2;
        public static final int APPEALFAILED = 3;
        public static final int APPEAL_OTHER_SELECT = 10;
        public static final int GUIDE_JUMP_START = 12;
        public static final int GUIDE_JUMP_END = 13;
        public static final int WE_CHAT_PAY_YUNFEI_SUCCESS = 35;
        public static final int WE_CHAT_PAY_YUNFEI_FAILED = 36;
        /**
         * Login results reuse 1 and 2, the same numbers as GAME_SUCCESSED and GAME_FAILED.
         */
        public static final int WE_CHAT_LOGIN_SUCCESS = 1;
        public static final int WE_CHAT_LOGIN_FAILED = 2;
        public static final int MESSAGE_NOTIFICATION = 14;
        public static final int MESSAGE_IS_CONNECT = 15;
        public static final int MESSAGE_DIALOG_REGISTER = 31;
        public static final int MESSAGE_REFRESH_TASK_LIST = 33;
        public static final int SHOP_TAG = 34;

        public static final String SINA_WEIBO = "sina_weibo";

        public static final String WEIXIN_FRIEND = "weixin_friend";
        public static final String WEIXIN_TIMELINE = "weixin_timeline";
        public static final String COMPETITION_SHARE_CODE = "competition_share_code";

    }

    public interface URL {
        /**
         * A String.format template with four %d slots filled in order: user id, room id, product
         * id, session id. Each argument must be an integral type such as long or Integer; a String
         * or double throws IllegalFormatConversionException, and too few arguments throw
         * MissingFormatArgumentException.
         */
        public final static String WOW_TOU_TIAO_ONLINE_URL = UrlContants.SAME.HTML + "/wwj/toutiao.html?user_id=%d&room_id=%d&product_id=%d&session_id=%d";
        /**
         * Takes one %s for the room segment; String.format fills it from any object's toString.
         */
        public final static String CAPSULE_TOYS_ROOM_URL = UrlContants.WWJ.BASE_URL + "/egg/game_room/%s?wwType=2";
        public final static String CAPSULE_TOYS_SHOP_URL = UrlContants.WWJ.BASE_URL + "egg/list?wwType=2";
        /**
         * Holds no format specifier and ends at an open room_id= parameter, unlike the templates
         * above.
         */
        public final static String SHARE_CAPSULE_TOYS_ROOM_URL = UrlContants.SAME.HTML +  "/gacha/home.html?room_id=";
    }

}
