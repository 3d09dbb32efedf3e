/*
 * Carries a list of icon museum items, read and written through getResults and setResults.
 */
package com.qualavan.android.bean;

import java.util.List;

public class IconMuseumDto extends BaseDto {

    private static final long serialVersionUID = 1047251027212654289L;
    private List<IconMuseumItemDto> results;

    public List<IconMuseumItemDto> getResults() {
        return results;
    }

    public void setResults(List<IconMuseumItemDto> results) {
        this.results = results;
    }

}
