/*
 * Read-only song bean. Its id is a String while song_id is a long, and source is a public field
 * with no getter.
 */
package com.qualavan.android.bean;

/**
 * Song attachment of a card; source names the copyright owner.
 */
public class ChannelMusicInfoDto extends BaseDto {
    private static final long serialVersionUID = 5918307423116873960L;

    /**
     * getId and getSong_id return these two ids separately; neither is derived from the other.
     */
    private String id;
    private long song_id;
    private String title;
    private String author;
    private String album_name;
    private String cover;
    private String src;
    public String source;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getCover() {
        return cover;
    }

    public String getSrc() {
        return src;
    }

    public long getSong_id() {
        return song_id;
    }
}
