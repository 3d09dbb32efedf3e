/*
 * Read-only music search hit holding two ids, a string id and a numeric song_id, kept apart; the
 * getters return all fields as stored, song_id reading 0 when absent and the strings null.
 */
package com.qualavan.android.bean;

/**
 * Song found by a music search.
 */
public class SearchMusicItemDto extends BaseDto {
    private static final long serialVersionUID = 2406780523755365895L;

    private String id;
    private long song_id;
    private String title;
    private String album;
    private String artist;
    /**
     * album_art_url and source_url are raw strings with no checks here.
     */
    private String album_art_url;
    private String source_url;

    public String getId() {
        return id;
    }

    public long getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum_art_url() {
        return album_art_url;
    }

    public String getSource_url() {
        return source_url;
    }
}
