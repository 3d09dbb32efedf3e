/*
 * Serves as the serializable root of the response objects, adding a raw JSON slot, a recursive
 * JSON merge helper, a reflective toString and a default check that always passes.
 * jsonVauleOverWrite merges src into dst in place: keys absent from dst are copied over, objects
 * present on both sides are merged recursively, and any other clash keeps dst's value. toString
 * lists only fields declared by the runtime class itself, not inherited ones.
 */
package com.qualavan.android.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BaseDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * transient, so the raw JSON is left out of Java serialization.
     */
    public transient JsonElement jsonReponse;

    public static JsonElement jsonVauleOverWrite(JsonElement dst,
            JsonElement src) {
        if (dst != null && dst.isJsonObject()
                && src != null && src.isJsonObject()) {
            JsonObject dstJson = dst.getAsJsonObject();
            JsonObject srcJson = src.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = srcJson.entrySet();
            for (Entry<String, JsonElement> entry : entries) {

                if (entry.getValue() != null) {

                    // Example: dst {a:1,b:{x:1}} with src {a:2,b:{y:2},c:3} gives
                    // {a:1,b:{x:1,y:2},c:3}; a:2 is dropped because the values are not both
                    // objects.
                    if (dstJson.has(entry.getKey())) {
                        JsonElement ele = dstJson.get(entry.getKey());
                        if (ele != null && ele.isJsonObject()
                                && entry.getValue().isJsonObject()) {
                            JsonElement element = jsonVauleOverWrite(ele,
                                    entry.getValue());
                            dstJson.add(entry.getKey(), element);
                        }
                    } else {
                        dstJson.add(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return dst;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        sb.append(this.getClass().getName());
        sb.append(" Object { ");
        for (Field field : this.getClass().getDeclaredFields()) {
            sb.append("  ");
            try {
                sb.append(field.getName());
                sb.append(": ");
                sb.append(field.get(this));
            } catch (IllegalAccessException e) {
            }
            sb.append(", ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * 对dto对象的最低要求检查...
     */
    public boolean check() {
        return true;
    }
}
