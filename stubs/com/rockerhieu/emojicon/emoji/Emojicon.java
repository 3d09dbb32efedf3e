// Stand-in for Emojicon (com.rockerhieu.emojicon): one emoji character.
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * This stub has no equals or hashCode, unlike the library's Emojicon, which compares emojis by
 * value.
 */
public class Emojicon implements Serializable {

    private final String value;

    public Emojicon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
