/*
 * Holds the login reply: a token string, the signed-in user with id, nickname and avatar, and the
 * wallet, each exposed only through getters. The user id is a long, so it is not limited to the
 * int range.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * Reply of the doll-machine login: token, user and wallet.
 */
public class WwjLoginDto implements Serializable {
    private String token;
    private UserBean user;
    private UserWalletDto wallet;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public UserWalletDto getWallet() {
        return wallet;
    }

    /**
     * The signed-in user.
     */
    public static class UserBean implements Serializable {
        private long id;
        private String nickname;
        private String avatar;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
