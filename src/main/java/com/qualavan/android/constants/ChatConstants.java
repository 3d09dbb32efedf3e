/*
 * Chat session id prefixes, fixed operator and notice user ids, and isNotify, which tells whether
 * a user id is one of the two notice accounts.
 */
package com.qualavan.android.constants;

public class ChatConstants {

    //会话前缀
    public static final String CHAT_PREFIX_PERSONAL = "P:";
    public static final String CHAT_PREFIX_GROUP = "G:";
    public static final String CHAT_PREFIX_STAFF = "S:";

    //运营人员名称
    public static final String VOTER_ADMIN_NAME = "same唱票员";
    //运营人员id
    public static final long VOTER_ADMIN_ID = 177;
    //客服
    public static final String CHAT_STAFF = CHAT_PREFIX_STAFF + VOTER_ADMIN_ID;

    //通知
    public static final String CATALOG_ID_OFFICE_NOTICE = CHAT_PREFIX_PERSONAL + "80001";
    /**
     * Same number as the suffix of CATALOG_ID_OFFICE_NOTICE, whose value is therefore "P:80001".
     */
    public static final long USER_ID_OFFICE_NOTICE = 80001;

    public static final Long SAME_NOTICE_ID = 3L;//SAME官方通知
    public static final long XIAO_MI_SHU_ID = 73L;      //小米舒id
    public static String TYPE_CONTACT_PRIVATE = "P";
    public static String TYPE_CONTACT_GROUP   = "G";


    public static boolean isNotify(long uid) {
        // SAME_NOTICE_ID is a boxed Long and is unboxed here for the compare; only uid 3 or 80001
        // returns true.
        if (uid == SAME_NOTICE_ID || uid == USER_ID_OFFICE_NOTICE) {
            return true;
        } else {
            return false;
        }
    }


}
