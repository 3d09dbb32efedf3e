/*
 * One public list of card ids as strings; it starts null and becomes a list only when assigned.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * Ids of music cards to play (random play or the liked cards).
 */
public class RandomMusicSensesResultDto extends BaseDto {
    private static final long serialVersionUID = 4250705938002820499L;

    public List<String> sense_ids;
}
