/*
 * Response whose data is a VertifyInfo; data starts null.
 */
package com.qualavan.android.net.response;

public class VertifyResponse extends BaseResponse {
    public VertifyInfo data;
}
