package com.qualavan.android.bean;

/**
 * Meta info of a channel sense (ChannelSenseDto.meta); edited is 1 once the card was edited.
 */
public class ChannelSenseMetaDto extends BaseDto {
    private int edited;

    public int getEdited() {
        return edited;
    }

    public void setEdited(int edited) {
        this.edited = edited;
    }
}
