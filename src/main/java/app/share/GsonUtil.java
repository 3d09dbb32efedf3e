/*
 * Exposes GsonHelper's two Gson instances and thin serialising wrappers; the list parse and
 * toJsonString are GsonHelper's own, while toJson and fromJsonOrNull call the custom-deserializer
 * Gson directly.
 */
package app.share;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qualavan.android.utils.GsonHelper;

import java.util.List;

/**
 * The app's shared Gson instances and short json helpers, over {@link GsonHelper}.
 */
public class GsonUtil {

    /** The Gson that carries the app's custom DTO deserializers. */
    public static Gson getGson() {
        return GsonHelper.getGson();
    }

    /** A Gson without the custom deserializers. */
    public static Gson getPlainGson() {
        return GsonHelper.getCleanGson();
    }

    public static String toJsonString(Object object) {
        return GsonHelper.toJsonString(object);
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    /** Malformed json gives null. */
    public static <T> T fromJsonOrNull(String json, Class<T> type) {
        try {
            // Gson returns null for null or empty json, and only JsonSyntaxException is caught, so
            // other Gson failures still propagate.
            return getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** A json array as a list; null for null input or a root that is not an array. */
    public static <T> List<T> fromJson(String json, Class<T> classOfT) {
        return GsonHelper.fromJson(json, classOfT);
    }
}
