/*
 * Turns Base64 config text into a UTF-8 string.
 */
package app.share;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads the host config that ConfigUtils fetches (public.txt): Base64 text of the config's JSON.
 */
public class SyncTaskBase {

    /**
     * Returns the decoded text, or "" when the text is not Base64; the app reads it with no key
     * ("").
     */
    public static String decode(String data, String key) {
        try {
            // Surrounding whitespace is trimmed before decoding; null data throws
            // NullPointerException here, and text that is not Base64 lands in the catch.
            return new String(Base64.decode(data.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
