/*
 * Holds channel-level permission flags, each a boolean that stays false when not set.
 */
package com.qualavan.android.bean;

public class ChannelDetailPermissionsChannelDto extends BaseDto {

    private static final long serialVersionUID = -6959027338484287384L;
    public boolean manage;
    public boolean post;
    public boolean share;
    public boolean subscribe;
}
