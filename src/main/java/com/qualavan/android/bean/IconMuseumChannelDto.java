/*
 * Read-only channel reference of an icon museum entry; the getters return the raw fields, 0 and
 * null when absent.
 */
package com.qualavan.android.bean;

/**
 * Channel shown in an icon museum entry.
 */
public class IconMuseumChannelDto extends BaseDto {
    private static final long serialVersionUID = 2758342706944844676L;

    private long id;
    private String icon;

    public long getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }
}
