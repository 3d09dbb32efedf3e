/*
 * Read-only contact row; callers check isMore before getUser, because for a more entry the user
 * field stays null and reading it unchecked would fail.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

/**
 * Contact shown in the share-to row; a "more" entry carries no user.
 */
public class ContactDetailDtoNew extends BaseDto {
    private static final long serialVersionUID = 4625999766931634045L;

    private UserInfo user;
    private boolean more;

    public UserInfo getUser() {
        return user;
    }

    public boolean isMore() {
        return more;
    }
}
