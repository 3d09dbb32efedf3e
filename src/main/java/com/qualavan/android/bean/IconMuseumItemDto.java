/*
 * Read-only entry of the icon museum; each getter returns its field unchanged, the numeric
 * start_dt reading 0 when absent.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * Icon museum entry: an icon with its titles, colour, start date and channels.
 */
public class IconMuseumItemDto extends BaseDto {
    private static final long serialVersionUID = 7406268399331430270L;

    private String title;
    private String en_title;
    private String icon;
    private String color;
    private long start_dt;
    /**
     * getChannels returns this list itself, not a copy, so changes made through it alter the
     * entry; it is null when no channels were set.
     */
    private List<IconMuseumChannelDto> channels;

    public String getTitle() {
        return title;
    }

    public String getEn_title() {
        return en_title;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public long getStart_dt() {
        return start_dt;
    }

    public List<IconMuseumChannelDto> getChannels() {
        return channels;
    }
}
