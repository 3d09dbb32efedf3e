package com.qualavan.android.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

/** Views found in a screen's tree, as the tests look for them. */
public final class Views {

    private Views() {
    }

    /** The first view of that class under root (null when none is). */
    public static <V extends View> V first(View root, Class<V> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first text view under root showing exactly this text, shown or not (null when none is). */
    public static TextView withText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown text view under root with exactly this text (null when none is). */
    public static TextView shownWithText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
    }

    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
