/*
 * Builds a contact's id, username and avatar from a local UserInfo, and reports whether the
 * contact still lacks details.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;

public class ContactUserDto extends BaseDto {
	private static final long serialVersionUID = 1771968705957627631L;

    public String avatar;

    public long id;
	public String username;

    public ContactUserDto(UserInfo localUser) {
        // A null localUser leaves id at 0 and both strings null.
        if (localUser == null) {
            return;
        }
        this.id = localUser.getUserId();
        this.username = localUser.getUsername();
        this.avatar = localUser.getAvatar();

    }

    public boolean needInfo() {
        // True only for a non-zero id with a missing name or avatar. An id of 0 always gives
        // false, even when both strings are empty.
        return id != 0 && (StringUtils.isEmpty(username) || StringUtils.isEmpty(avatar));
    }

}
