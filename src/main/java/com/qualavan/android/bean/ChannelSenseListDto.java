/*
 * Holds a parsed list of cards under the field senses.
 */
package com.qualavan.android.bean;

import java.util.List;

public class ChannelSenseListDto {
    public List<ChannelSenseDto> senses;
}
