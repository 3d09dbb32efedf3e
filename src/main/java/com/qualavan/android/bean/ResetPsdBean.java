/*
 * Request body with three public strings; it has no no-argument constructor, so every instance
 * starts with a code and a password.
 */
package com.qualavan.android.bean;

/**
 * Body of a password reset request.
 */
public class ResetPsdBean extends BaseDto {
    private static final long serialVersionUID = 7098301895438757939L;

    public String mobile;
    public String code;
    public String password;

    /** A signed-in account's change: the code sent to its phone and the new password. */
    public ResetPsdBean(String code, String password) {
        // mobile stays null here, so this body names no phone number.
        this.code = code;
        this.password = password;
    }

    /**
     * Full form that also names the account by its mobile number.
     */
    public ResetPsdBean(String mobile, String code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }
}
