/*
 * Wraps one list of VoterDto results behind a getter and setter; the list is null until it is set.
 */
package com.qualavan.android.bean;

import java.util.List;

public class GetVotorDto extends BaseDto {
    private static final long serialVersionUID = -8328886489425070111L;

    private List<VoterDto> results;

    public List<VoterDto> getResults() {
        return results;
    }

    public void setResults(List<VoterDto> results) {
        this.results = results;
    }
}
