/*
 * Holds the list of channel tag items under the field tags.
 */
package com.qualavan.android.bean;

import java.util.List;

public class ChannelTagsDto extends BaseDto {

    private static final long serialVersionUID = 7089333418030432898L;
    
    public List<ChannelTagItemDto> tags;

}
