/*
 * Read-only page holder: results carries the UserInfo rows of this page and next the value for
 * fetching the page after it, and neither field has a setter.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;
import java.util.List;

/**
 * One page of users who viewed (or bought) a card.
 */
public class SenseViewerDto extends BaseDto {
    private static final long serialVersionUID = 5864236539243083115L;

    private List<UserInfo> results;
    private String next;

    public List<UserInfo> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
