/*
 * Wraps one boolean, set by the constructor and changeable through the public field.
 */
package com.qualavan.android.bean;

/**
 * Locally cached liked state of a card.
 */
public class SenseLikedStatus extends BaseDto {
    private static final long serialVersionUID = 3150861411896729481L;

    public boolean liked;

    public SenseLikedStatus(boolean liked) {
        this.liked = liked;
    }
}
