/*
 * Holds one int value that Gson maps to and from the JSON key songState.
 */
package com.qualavan.latest.data;

import com.google.gson.annotations.SerializedName;

public final class SongState {

    @SerializedName("songState")
    private final int liked;

    public SongState(int liked) {
        this.liked = liked;
    }

    public final int getLiked() {
        return liked;
    }
}
