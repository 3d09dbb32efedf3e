/*
 * Read-only page holder pairing this page's ChannelSenseDto items with the link to the next page;
 * there are no setters, and nothing here resolves or checks next.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * One page of a user's cards; next is the relative URL of the following page.
 */
public class UserChannelInfoDto extends BaseDto {
    private static final long serialVersionUID = 8357323515213369300L;

    private List<ChannelSenseDto> results;
    private String next;

    public List<ChannelSenseDto> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
