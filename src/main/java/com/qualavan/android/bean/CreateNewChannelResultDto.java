/*
 * Read-only reply holder; channel_id is a primitive long, so getChannel_id returns 0 when the
 * reply carried no id.
 */
package com.qualavan.android.bean;

/**
 * Reply of /channel/create: the id of the new channel.
 */
public class CreateNewChannelResultDto extends BaseDto {
    private static final long serialVersionUID = 8654304955759979595L;

    private long channel_id;

    public long getChannel_id() {
        return channel_id;
    }
}
