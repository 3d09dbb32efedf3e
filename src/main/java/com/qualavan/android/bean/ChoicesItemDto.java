/*
 * Holds one vote choice; only votes has a setter, so a choice's count can be updated locally while
 * its order and title stay exactly as received.
 */
package com.qualavan.android.bean;

/**
 * One choice of a vote card; order is its 1-based position.
 */
public class ChoicesItemDto extends BaseDto {
    private static final long serialVersionUID = 970035745467936789L;

    private int order;
    private String title;
    private int votes;

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
