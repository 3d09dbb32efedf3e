/*
 * Morning alarm entry with text, photo, creation time, date string and an attached song.
 */
package com.qualavan.android.bean;

public class MorningAlarmDto extends BaseDto {

    public long id;
    public String txt;
    public String photo;
    public MorningAlarmSongDto song;
    public long created_at;
    public String date;

    /**
     * Nested song record: id, sid, title, author, cover and source URL.
     */
    public static class MorningAlarmSongDto extends BaseDto {

        public long id;
        public long sid;
        public String title;
        public String author;
        public String cover;
        public String src;

    }
}
