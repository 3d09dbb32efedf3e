/*
 * Read-only record of a past morning card's song; every string has a getter returning its field
 * unchanged, null when absent.
 */
package com.qualavan.android.bean;

/**
 * Song played on a past morning card.
 */
public class MorningCardHistoryItemDto extends BaseDto {
    private static final long serialVersionUID = 6811717890616724279L;

    private String id;
    private String title;
    private String author;
    private String album_name;
    private String cover;
    private String src;
    private String sense_id;
    private String created_at;
    /**
     * The only public field and the only one without a getter; as a primitive long it reads 0 when
     * not set.
     */
    public long punch_id;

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

    public String getSense_id() {
        return sense_id;
    }

    public String getCreated_at() {
        return created_at;
    }
}
