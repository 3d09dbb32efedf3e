/*
 * Pairs a login state with optional text for subscribers. Both fields are public and can be
 * reassigned after construction.
 */
package com.qualavan.android.service.socket;

/**
 * 用户登录状态事件
 */
public class UserLoginEvent {

    public enum LoginState {
        //登录成功
        USER_LOGIN_IN,
        //退出登录
        USER_LOGIN_OUT
    }

    public LoginState state;

    /**
     * 事件附加文字，可为 null
     */
    public String message;

    public UserLoginEvent(LoginState state, String message) {
        this.state = state;
        this.message = message;
    }

}
