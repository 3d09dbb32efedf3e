/*
 * Holds channel sections in results.
 */
package com.qualavan.android.bean;

import java.util.List;

public class MyWriteChannelsDto extends BaseDto {

    private static final long serialVersionUID = -3515866247313129791L;

    public List<ChannelSectionDto> results;

    /**
     * Returns true whenever results is non-null, including an empty list.
     */
    @Override
    public boolean check() {
        return results != null;
    }
}
