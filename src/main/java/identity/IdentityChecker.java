/*
 * Compares ids with one fixed notice-account id. A chat counts as no-reply exactly when its id
 * equals that user id.
 */
package identity;

/**
 * 判断用户身份：通知账号（80001）的会话只用于接收通知
 */
public class IdentityChecker {

    public static final long NOTICE_USER_ID = 80001L;

    public static boolean isNoticeUser(long userId) {
        return userId == NOTICE_USER_ID;
    }

    /**
     * 是否为不能回复的会话（通知账号）
     */
    public static boolean isNoReplyChat(long chatId) {
        return isNoticeUser(chatId);
    }
}
