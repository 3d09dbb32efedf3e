/*
 * Wraps a single ChannelBookDto under the booked_channel field.
 */
package com.qualavan.android.bean;

public class BookChannelResultDto extends BaseDto {
    private static final long serialVersionUID = -8250575414777977550L;
    public ChannelBookDto booked_channel;

}
