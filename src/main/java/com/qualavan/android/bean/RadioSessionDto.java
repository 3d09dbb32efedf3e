/*
 * Plain public-field record with no methods; nothing here computes startTimestamp or endTimestamp,
 * so they stay 0 until other code sets them from start_in, offset and duration.
 */
package com.qualavan.android.bean;

/**
 * Song request on a channel radio: who asked for it for whom, when it starts (start_in seconds
 * from now, offset seconds already played) and whether it is liked. startTimestamp and
 * endTimestamp are worked out locally, in milliseconds.
 */
public class RadioSessionDto extends BaseDto {
    private static final long serialVersionUID = 5808990642718875283L;

    public String id;
    public RadioSongDto song;
    public RadioUserDto from_user;
    public RadioUserDto to_user;
    /**
     * A double, so fractions survive; e.g. start_in 2.5 means playback starts two and a half
     * seconds later.
     */
    public double start_in;
    public double offset;
    public int duration;
    public boolean liked;
    public boolean is_requested;
    public long startTimestamp;
    public long endTimestamp;
}
