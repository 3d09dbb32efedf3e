/*
 * Holds today's and total booking counts for one channel.
 */
package com.qualavan.android.bean;

public class ChannelBookStateDetailDto extends BaseDto {

    private static final long serialVersionUID = -717565938048016174L;

    public int today_book_times;
    public int total_book_times;
}
