/*
 * One history entry: a string id, its PunchContentDto content and its creation time.
 */
package com.qualavan.android.bean;

public class CardHistoryItemDto extends BaseDto {
    private static final long serialVersionUID = 3977021643182297482L;
    public String id;
    public PunchContentDto content;
    public long created_at;
}
