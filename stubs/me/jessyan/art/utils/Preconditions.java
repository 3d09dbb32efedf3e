// Stand-in for MVPArt (me.jessyan.art): argument and state checks.
package me.jessyan.art.utils;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String template, Object... args) {
        if (reference == null) {
            // Uses String.format; MVPArt's Guava-style formatter fills only %s, appending extra
            // args.
            throw new NullPointerException(String.format(template, args));
        }
        return reference;
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
