/*
 * Enumerates label kinds, each with an integer code and display text; UNKNOWN carries -1 and empty
 * text, set apart from the codes 1 through 5.
 */
package com.qualavan.latest.data;

public enum LabelType {

    EXCLUSIVE(1, "会员专属"),
    FREE(2, "会员免费"),
    PREFERENTIAL(3, "会员特惠"),
    ACTIVITY(4, "活动奖励"),
    STAR(5, "周星榜"),
    UNKNOWN(-1, "");

    private final int value;
    private final String text;

    LabelType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final int getValue() {
        return value;
    }
}
