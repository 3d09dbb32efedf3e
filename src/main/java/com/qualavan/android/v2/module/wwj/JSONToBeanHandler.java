/*
 * Static JSON helpers over one Gson instance that every call shares, so no call sets up its own.
 */
package com.qualavan.android.v2.module.wwj;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

/**
 * Converts the doll-machine module's beans from and to JSON with one shared Gson.
 */
public class JSONToBeanHandler {

    private static final Gson gson = new Gson();

    /**
     * Returns null for a null or empty string; malformed JSON throws JsonSyntaxException.
     */
    public static <T> T fromJsonString(String json, Class<T> type) throws JsonSyntaxException {
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static String toJsonString(Object object) throws JsonIOException {
        // Gson writes the text null for a null object; its exceptions pass through unchanged.
        return gson.toJson(object);
    }
}
