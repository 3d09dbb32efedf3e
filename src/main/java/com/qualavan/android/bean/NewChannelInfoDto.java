/*
 * Read-only page holder; getResults returns the list itself, and getNext returns null when no next
 * page was given, which marks the end of paging.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * One page of a channel's cards; next is the relative URL of the following page.
 */
public class NewChannelInfoDto extends BaseDto {
    private static final long serialVersionUID = 7411207461222822974L;

    private List<ChannelSenseDto> results;
    private String next;

    public List<ChannelSenseDto> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
