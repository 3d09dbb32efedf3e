/*
 * Validates arguments and state, throwing NullPointerException or IllegalStateException with
 * messages built by format, a minimal %s substituter. Checks that take a value return it, so they
 * can be used inline in assignments.
 */
package app.util2;

/**
 * 先决条件
 *
 */
public final class Preconditions {

    public static <T> T checkNotNull(
            final T value,
            final String errorMessageTemplate,
            final Object... errorMessageArgs) {
        if (value == null) {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        }
        return value;
    }

    public static void checkState(final boolean expression, final Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkStateFormatted(final boolean expression,
                                           final String errorMessageTemplate, final Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalStateException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * 需要非null
     */
    public static <T> T requireNonNull(T obj) {
        // Dereferencing null here throws a NullPointerException without a message, and the result
        // of getClass is discarded.
        obj.getClass();
        return obj;
    }

    /**
     * 依次用参数替换 %s，多余的参数追加在方括号中
     */
    public static String format(String template, Object... args) {
        template = String.valueOf(template); /*null -> string*/
        // Reserves room for the template plus about 16 characters per argument, and the builder
        // grows if more is needed.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // Searching from templateStart uses each %s once, left to right. Other % sequences are
            // copied literally, and placeholders beyond the argument count stay as literal %s.
            int placeholderStart = template.indexOf("%s",templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template.substring(templateStart));

        // Example: format("a %s b", 1, 2) fills the only %s with 1, copies " b", then appends "
        // [2]", giving "a 1 b [2]".
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

}
