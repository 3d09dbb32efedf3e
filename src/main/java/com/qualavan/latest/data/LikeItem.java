/*
 * Immutable pair of an id and a senseId, sent as the request body when liking or unliking a chat
 * log.
 */
package com.qualavan.latest.data;

public final class LikeItem {

    private final long id;
    private final long senseId;

    public LikeItem(long id, long senseId) {
        this.id = id;
        this.senseId = senseId;
    }

    public final long getId() {
        return id;
    }

    public final long getSenseId() {
        return senseId;
    }
}
