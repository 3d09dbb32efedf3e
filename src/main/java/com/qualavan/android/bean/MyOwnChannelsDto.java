/*
 * Lists channels the user created.
 */
package com.qualavan.android.bean;

import java.util.List;

public class MyOwnChannelsDto extends BaseDto {
    private static final long serialVersionUID = 731890223548470955L;
    public List<MyCreateChannelItemDto> own_channels;

    /**
     * check reports true only when own_channels is present, even if empty.
     */
    @Override
    public boolean check() {
        return own_channels != null;
    }


}
