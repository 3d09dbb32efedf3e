/*
 * Turns a flat varargs list of alternating keys and values into a map or into URL query
 * parameters; both walk the array two items at a time.
 */
package app.share;

import android.net.Uri;

import com.qualavan.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds event parameters and tracked links from key/value pairs: key1, value1, key2, value2, ...
 */
public class AnalyticsParams {

    public static Map<String, String> create(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // The loop runs only while a full pair remains, so an odd trailing key is dropped:
        // ("a","1","b") gives {a=1}. A repeated key overwrites its earlier value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, String> buildMap(String... keyValues) {
        return create(keyValues);
    }

    /** url with the pairs appended as query parameters. */
    public static String buildUrl(String url, String... keyValues) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // appendQueryParameter encodes each pair and keeps repeated keys, unlike the map.
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        return builder.build().toString();
    }

    public static String urlEncode(String s) {
        return StringUtils.urlEncode(s);
    }
}
