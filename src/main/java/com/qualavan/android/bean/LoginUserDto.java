/*
 * Public-field record of the signed-in user; fields such as token and roles are read directly, and
 * the two getters only return id and the linked accounts unchanged.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * Logged-in user as the login and register replies carry it, with its token.
 */
public class LoginUserDto extends BaseDto {
    private static final long serialVersionUID = 761816946989225567L;

    public long id;
    public String token;
    public String username;
    public String avatar;
    public String mobile;
    public List<String> roles;
    /**
     * An int flag rather than a boolean, so callers compare it with a number.
     */
    public int isNewUser;
    public ThirdPartyAccountsDto third_party_accounts;

    public long getId() {
        return id;
    }

    public ThirdPartyAccountsDto getThird_party_accounts() {
        return third_party_accounts;
    }
}
