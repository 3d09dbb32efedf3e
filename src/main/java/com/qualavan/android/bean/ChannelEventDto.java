/*
 * Read-only bean pairing a banner image with its link, both kept as unchecked strings.
 */
package com.qualavan.android.bean;

/**
 * Event running in a channel: a banner image shown above its cards, opening link when tapped.
 */
public class ChannelEventDto extends BaseDto {
    private static final long serialVersionUID = 7463280351952177316L;

    private String banner;
    private String link;

    public String getBanner() {
        return banner;
    }

    public String getLink() {
        return link;
    }
}
