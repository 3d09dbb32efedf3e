/*
 * Holds one helper that returns an empty, unmodifiable class list; the class is also typed as
 * ChatroomEvent.
 */
package app.catalog;

import java.util.Collections;
import java.util.List;

public final class EmptyRegistry implements ChatroomEvent {
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
