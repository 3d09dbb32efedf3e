// Stand-in for the app's own backend server: its database. A generic in-memory store of named
// tables of JSON rows keyed by a numeric id, shared by every handler of the stand-in server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Store {

    private final Map<String, Map<Long, JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Long> nextIds = new ConcurrentHashMap<>();
    /** Small key-value facts: tokens, codes, and sets such as "follow:<user>". */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public synchronized Map<Long, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Adds a row, giving it the next id of its table unless it has one; returns the row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        long id;
        if (row.has("id") && !row.get("id").isJsonNull()) {
            id = row.get("id").getAsLong();
        } else {
            id = nextIds.getOrDefault(table, 1L);
            row.addProperty("id", id);
        }
        nextIds.put(table, Math.max(nextIds.getOrDefault(table, 1L), id + 1));
        table(table).put(id, row);
        return row;
    }

    public synchronized JsonObject get(String table, long id) {
        return table(table).get(id);
    }

    public synchronized JsonObject get(String table, String id) {
        try {
            return get(table, Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized JsonObject remove(String table, long id) {
        return table(table).remove(id);
    }

    /** Rows matching the filter, newest (highest id) first. */
    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : table(table).values()) {
            if (filter == null || filter.test(row)) {
                list.add(row);
            }
        }
        Collections.reverse(list);
        return list;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> filter) {
        for (JsonObject row : table(table).values()) {
            if (filter.test(row)) {
                return row;
            }
        }
        return null;
    }

    public String value(String key) {
        return values.get(key);
    }

    public void value(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    // Sets of ids kept as JSON arrays in the value map ("follow:<user>", "likes:<sense>", ...).

    public synchronized List<Long> set(String key) {
        List<Long> list = new ArrayList<>();
        String text = values.get(key);
        if (text != null) {
            for (JsonElement e : Json.parse(text).getAsJsonArray()) {
                list.add(e.getAsLong());
            }
        }
        return list;
    }

    public synchronized boolean setAdd(String key, long id) {
        List<Long> list = set(key);
        if (list.contains(id)) {
            return false;
        }
        list.add(id);
        saveSet(key, list);
        return true;
    }

    public synchronized boolean setRemove(String key, long id) {
        List<Long> list = set(key);
        boolean removed = list.remove(Long.valueOf(id));
        saveSet(key, list);
        return removed;
    }

    public synchronized boolean setHas(String key, long id) {
        return set(key).contains(id);
    }

    private void saveSet(String key, List<Long> list) {
        JsonArray array = new JsonArray();
        for (Long id : list) {
            array.add(id);
        }
        values.put(key, array.toString());
    }
}
