/*
 * Holds notice detail items, read and replaced through getResults and setResults.
 */
package com.qualavan.android.bean;

import java.util.List;

public class NoticeInfoDtoNew extends BaseDto {
    private List<NoticeDetailDtoNew> results;

    public List<NoticeDetailDtoNew> getResults() {
        return results;
    }

    public void setResults(List<NoticeDetailDtoNew> results) {
        this.results = results;
    }
}
