/*
 * Wraps the booking counts under a single channel field.
 */
package com.qualavan.android.bean;

public class ChannelBookStateDto extends BaseDto{

    private static final long serialVersionUID = -7575452077829206706L;
    public ChannelBookStateDetailDto channel;
}
