/*
 * Bound WeChat account holder whose fields are public and also wrapped by getters and setters, so
 * writing through either path changes the same value; all three start null.
 */
package com.qualavan.android.bean;

/**
 * WeChat account bound to the user.
 */
public class WechatUserDto extends BaseDto {
    private static final long serialVersionUID = 8605192111159047215L;

    public String key;
    public String avatar;
    public String nickname;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
