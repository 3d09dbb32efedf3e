/*
 * Pairs a list of history entries with the ChannelDetailConfigDto of their channel.
 */
package com.qualavan.android.bean;

import java.util.List;

public class CardHistoryNormalDto extends BaseDto {
    private static final long serialVersionUID = 8726485482676184171L;
    public List<CardHistoryItemDto> results;
    public ChannelDetailConfigDto channel_config;
}
