/*
 * Carries an error response's numeric code, message text and name.
 */
package com.qualavan.android.bean;

public class ApiV3ResponseError extends BaseDto {
    private static final long serialVersionUID = -216110454263170064L;
    public int code;
    public String message;
    public String name;
}
