/*
 * Read-only voter record in which every field, including user_id and choice_order, is a String, so
 * callers needing numbers must parse them; getters return null for fields that were never filled.
 */
package com.qualavan.android.bean;

/**
 * User who voted on a card, with the order of the choice taken.
 */
public class VoterDto extends BaseDto {
    private static final long serialVersionUID = 4103884029338759030L;

    private String user_id;
    private String username;
    private String avatar;
    private String choice_order;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChoice_order() {
        return choice_order;
    }
}
