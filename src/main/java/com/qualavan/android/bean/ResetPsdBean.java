package com.qualavan.android.bean;

/**
 * Body of a password reset request.
 */
public class ResetPsdBean extends BaseDto {
    private static final long serialVersionUID = 7098301895438757939L;

    public String mobile;
    public String code;
    public String password;

    public ResetPsdBean(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    public ResetPsdBean(String mobile, String code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }
}
