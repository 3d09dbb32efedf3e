/*
 * Plain public-field record with no methods; absent numbers read as 0 and absent strings as null.
 */
package com.qualavan.android.bean;

/**
 * Song of a radio session; duration is in seconds.
 */
public class RadioSongDto extends BaseDto {
    private static final long serialVersionUID = 769770655419128934L;

    public long id;
    public String name;
    public String artist_name;
    public String album_name;
    public String album_art_url;
    public String source_url;
    public int duration;
}
