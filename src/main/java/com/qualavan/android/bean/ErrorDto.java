/*
 * Read-only error holder; getDetail returns null when the body had no detail, so callers need
 * their own fallback text.
 */
package com.qualavan.android.bean;

/**
 * Error body of a failed request; detail is the message to show.
 */
public class ErrorDto extends BaseDto {
    private static final long serialVersionUID = 5148726531969036751L;

    private String detail;

    public String getDetail() {
        return detail;
    }
}
