/*
 * Read-only page holder: results holds VoteNoticeDto rows and next points at the following page;
 * no setters exist.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * One page of votes received by the user.
 */
public class VoteReceiveDto extends BaseDto {
    private static final long serialVersionUID = 774460968366279012L;

    private List<VoteNoticeDto> results;
    private String next;

    public List<VoteNoticeDto> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
