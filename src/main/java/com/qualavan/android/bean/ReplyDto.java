/*
 * Holds one reply and answers two questions about it: whether it is a gift and whether the
 * signed-in user may delete it. canBeDeletedByCurrentUser compares the current user id from
 * AccountManager with the reply's author and with target_user_id.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

import java.util.List;

import app.share.AccountManager;

/**
 * Reply (comment) on a target, usually a card (target_type "sense"); a gift reply has type
 * "gift". user may be missing, user_id is always sent.
 */
public class ReplyDto extends BaseDto {
    private static final long serialVersionUID = -6974113605372950817L;

    public long id;
    public String type;
    public UserInfo user;
    public long user_id;
    public String content;
    public String image_url;
    public long created_at;
    public String target_type;
    public long target_id;
    public long target_user_id;
    public long target_parent_user_id;

    public boolean isGift() {
        // Case-sensitive: type "Gift" is not a gift, and a null type yields false.
        return "gift".equals(type);
    }

    /**
     * The author may delete a reply, and so may the owner of what it replies to.
     */
    public boolean canBeDeletedByCurrentUser() {
        long me = AccountManager.getCurrentUserId();
        // Takes the embedded user's id when present and falls back to user_id when user is null.
        long author = user != null ? user.getUserId() : user_id;
        // me must be positive, so with no signed-in user nothing can be deleted; e.g. me 5, author
        // 7, target_user_id 5 gives true.
        return me > 0 && (author == me || target_user_id == me);
    }

    /**
     * One page of replies; next is the relative URL of the following page.
     */
    public static class ReplyResultsDto extends BaseDto {
        private static final long serialVersionUID = 2064405873377190356L;

        public List<ReplyDto> results;
        public String next;
    }
}
