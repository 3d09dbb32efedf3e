/*
 * Recognizes Kotlin coroutine continuation parameters by class name, so no Kotlin class has to be
 * loaded, and trims one from the end of a parameter list.
 */
package mock.creation;

import java.util.Arrays;

public class MethodParamUtils {
    public MethodParamUtils() {
    }

    public static boolean isContinuationType(Class<?> type) {
        String name = type.getName();
        return name.equals("kotlin.coroutines.Continuation") || name.equals("kotlin.coroutines.experimental.Continuation");
    }

    // drops a trailing coroutine continuation parameter
    public static Class<?>[] stripContinuationParam(Class<?>[] parameterTypes) {
        int len = parameterTypes.length;
        // Example: (String, Continuation) becomes a new array [String]; (Continuation, String) or
        // an empty array comes back as the same array object.
        return len > 0 && isContinuationType(parameterTypes[len - 1])?Arrays.copyOf(parameterTypes, len - 1):parameterTypes;
    }
}
