/*
 * Wraps a results list of LocalActionDto; unlike its neighbours it does not extend BaseDto.
 */
package com.qualavan.android.bean;

import java.util.List;

public class AnnouncementsDto {
    public List<LocalActionDto> results;
}
