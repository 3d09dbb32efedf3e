/*
 * Read-only holder of a card's sticker attachment: there are no setters, so the five string fields
 * keep the values they were created with, and each getter returns its field as is, null if never
 * filled.
 */
package com.qualavan.android.bean;

/**
 * Sticker attachment of a card.
 */
public class ChannelStickerInfoDto extends BaseDto {
    private static final long serialVersionUID = 7702295103250849204L;

    private String id;
    private String text;
    private String audio;
    private String photo;
    private String thumb;

    public String getText() {
        return text;
    }

    public String getPhoto() {
        return photo;
    }

    public String getThumb() {
        return thumb;
    }

    public String getId() {
        return id;
    }

    public String getAudio() {
        return audio;
    }
}
