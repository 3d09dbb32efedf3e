/*
 * Read-only check-in card; txt alone is public and can be changed directly, while id, created_at
 * and media have only getters that return the stored values.
 */
package com.qualavan.android.bean;

/**
 * Card posted by a morning check-in.
 */
public class MorningCardCheckInDto extends BaseDto {
    private static final long serialVersionUID = 8272298105015544510L;

    private String id;
    public String txt;
    private String created_at;
    private ChannelMediaInfoDto media;

    public String getId() {
        return id;
    }

    public String getTxt() {
        return txt;
    }

    public String getCreated_at() {
        return created_at;
    }

    public ChannelMediaInfoDto getMedia() {
        return media;
    }
}
