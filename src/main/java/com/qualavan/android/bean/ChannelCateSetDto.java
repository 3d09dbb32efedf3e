/*
 * One page of category channels, with getters only.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * One page of channels of a category; next is the relative URL of the following page.
 */
public class ChannelCateSetDto extends BaseDto {
    private static final long serialVersionUID = 3802420029928099295L;

    private List<ChannelCateItemDto> results;
    private String next;

    /**
     * Returns the held list itself, not a copy, so callers share it.
     */
    public List<ChannelCateItemDto> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
