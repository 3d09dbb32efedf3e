/*
 * Two-level cache of request results. put stores an entry in a static in-memory map. write copies
 * unsaved entries to SharedPreferences as JSON text, plus a timestamp under the key with "|time"
 * appended. On a memory miss, load restores an entry from the preferences into the map. get
 * returns the in-memory object when there is one; otherwise it parses the stored JSON with Gson
 * and keeps the result. Every access to the map is synchronized on the map itself.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualavan.android.app.SameApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.share.GsonUtil;
import app.share.Logger;

/**
 * Cache of GET results by cache key (URL, parameters and token). Each entry keeps the parsed
 * object in memory and its JSON text with the time it was written; write() saves the entries not
 * yet saved to the preferences file "http_cache", from which get() reads them back after a restart.
 */
public class CacheWriter {

    private static final String TAG = "CacheWriter";
    private static final String PREFS = "http_cache";

    /**
     * One cache record: data is the live object (null after a restore until get parses it), json
     * is the text that gets stored, time is when it was written in epoch milliseconds, and saved
     * tells whether write has stored it.
     */
    private static class Entry {
        Object data;
        String json;
        long time;
        boolean saved;
    }

    /**
     * Shared by all callers; every read and write of it holds this map's monitor.
     */
    private static final Map<String, Entry> entries = new HashMap<>();

    private static SharedPreferences prefs() {
        return SameApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object data, JsonElement json) {
        // A null key or null data is ignored without error, and any existing entry for the key
        // stays as it was.
        if (key == null || data == null) {
            return;
        }
        Entry entry = new Entry();
        entry.data = data;
        // Keeps the response JSON as received when it is given; otherwise serializes data with the
        // shared Gson so the entry can still be rebuilt after a restart.
        entry.json = json != null ? json.toString() : GsonUtil.getGson().toJson(data);
        entry.time = System.currentTimeMillis();
        synchronized (entries) {
            // The new entry starts with saved false, so the next write() stores it even if the old
            // entry was already saved.
            entries.put(key, entry);
        }
    }

    public static void write(String key, Object data, JsonElement json) {
        put(key, data, json);
        write();
    }

    public static void writeObject(String key, Object data, JsonElement json) {
        write(key, data, json);
    }

    public static void writeList(String key, List<?> list, JsonElement json) {
        write(key, list, json);
    }

    /**
     * Saves every entry not saved yet.
     */
    public static void write() {
        SharedPreferences.Editor editor = prefs().edit();
        synchronized (entries) {
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                Entry entry = e.getValue();
                // Only unsaved entries are written, so repeated write() calls do not rewrite
                // unchanged data; entries restored by load are already marked saved.
                if (!entry.saved) {
                    editor.putString(e.getKey(), entry.json);
                    // The timestamp goes under the key with "|time" appended, so key "u?p=1" gets
                    // "u?p=1|time"; load and remove use the same suffix.
                    editor.putLong(e.getKey() + "|time", entry.time);
                    entry.saved = true;
                }
            }
        }
        // apply writes to disk asynchronously; the saved flags are already set even though the
        // file write may finish later.
        editor.apply();
    }

    public static void remove(String key) {
        synchronized (entries) {
            entries.remove(key);
        }
        // Both the text and its timestamp are removed from disk, so a later load cannot bring the
        // entry back.
        prefs().edit().remove(key).remove(key + "|time").apply();
    }

    /**
     * The cached object as cls (a List of cls when a list was cached), or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<?> cls) {
        Entry entry = load(key);
        if (entry == null) {
            return null;
        }
        // A held object is returned as it is when it is an instance of cls or is any List; a
        // list's elements are not checked against cls.
        if (entry.data != null && (cls.isInstance(entry.data) || entry.data instanceof List)) {
            return (T) entry.data;
        }
        try {
            Gson gson = GsonUtil.getGson();
            // Reached after a restart, when load has restored only the JSON text, or when the held
            // object is of another class.
            JsonElement element = new JsonParser().parse(entry.json);
            // A JSON array becomes a List with each element parsed as cls, so [{...},{...}] gives
            // a two-item List.
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                List<Object> list = new ArrayList<>(array.size());
                for (int i = 0; i < array.size(); i++) {
                    list.add(gson.fromJson(array.get(i), cls));
                }
                // Keeping the parsed result means later calls return it without parsing again.
                entry.data = list;
            } else {
                entry.data = gson.fromJson(element, cls);
            }
            return (T) entry.data;
        } catch (Exception e) {
            // A parse failure is logged and returns null, the same as a miss, instead of throwing.
            Logger.logDebug(TAG, "get " + key + ": " + e);
            return null;
        }
    }

    /**
     * Time the entry was written, in milliseconds, or -1 when there is none.
     */
    public static long getTime(String key) {
        Entry entry = load(key);
        // load may restore the entry from disk, so the written time survives restarts.
        return entry == null ? -1 : entry.time;
    }

    /**
     * Age of the entry in seconds, or -1 when there is none.
     */
    public static long getAge(String key) {
        long time = getTime(key);
        // Integer division truncates, so an entry written 1999 ms ago is reported as 1 second old.
        return time < 0 ? -1 : (System.currentTimeMillis() - time) / 1000;
    }

    private static Entry load(String key) {
        if (key == null) {
            return null;
        }
        synchronized (entries) {
            Entry entry = entries.get(key);
            if (entry != null) {
                return entry;
            }
            // On a memory miss the preferences are read under the same lock, so two threads cannot
            // restore the same key twice.
            SharedPreferences prefs = prefs();
            String json = prefs.getString(key, null);
            if (json == null) {
                return null;
            }
            entry = new Entry();
            entry.json = json;
            // A missing timestamp reads as 0, which makes getAge report the entry as very old.
            entry.time = prefs.getLong(key + "|time", 0);
            // Marked saved because it is already on disk; data stays null until get parses the
            // json.
            entry.saved = true;
            entries.put(key, entry);
            return entry;
        }
    }
}
