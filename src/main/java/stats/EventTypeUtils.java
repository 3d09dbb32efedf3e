/*
 * Does one get on MsgType.TYPE_STRING_ARRAY by the int key. A null result switches to
 * String.valueOf, so the answer is never null.
 */
package stats;

import com.qualavan.android.service.socket.MsgType;

/**
 * Names of message types for statistics events.
 */
public class EventTypeUtils {

    /**
     * The wire name of the type, e.g. "txt" for 1; types without a name give their number.
     */
    public static String getEventTypeName(int type) {
        String name = MsgType.TYPE_STRING_ARRAY.get(type);
        return name != null ? name : String.valueOf(type);
    }
}
