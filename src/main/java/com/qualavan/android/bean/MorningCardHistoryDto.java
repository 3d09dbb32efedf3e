/*
 * Holds the morning card history items behind plain getter and setter access.
 */
package com.qualavan.android.bean;

import java.util.List;

public class MorningCardHistoryDto extends BaseDto {

    private List<MorningCardHistoryItemDto> results;

    public List<MorningCardHistoryItemDto> getResults() {
        return results;
    }

    public void setResults(List<MorningCardHistoryItemDto> results) {
        this.results = results;
    }

}
