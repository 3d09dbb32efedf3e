/*
 * Read-only list of likers; getUsers returns the stored list itself, null when none was set.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;
import java.util.List;

/**
 * Users who liked a card.
 */
public class SenseLikerDto extends BaseDto {
    private static final long serialVersionUID = 2360567915173853386L;

    private List<UserInfo> users;

    public List<UserInfo> getUsers() {
        return users;
    }
}
