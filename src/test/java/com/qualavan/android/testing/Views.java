/*
 * Searches a view tree depth-first for test assertions. find visits a view and then each of its
 * children in order, and returns the first view that matches a predicate; first, withText and
 * shownWithText are predicates built on it. blankControls makes its own walk that skips hidden
 * subtrees and collects pressable views for which showsSomething finds no text, hint, compound
 * drawable or image of non-zero size. belowTheBar compares a view's top on the screen with the
 * support action bar's height. Every method is static and keeps no state.
 */
package com.qualavan.android.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Views found in a screen's tree, as the tests look for them. */
public final class Views {

    /**
     * The class holds only static helpers, so it is never instantiated.
     */
    private Views() {
    }

    /** The first view of that class under root (null when none is). */
    public static <V extends View> V first(View root, Class<V> type) {
        // type.cast(null) returns null, so an empty search gives null instead of throwing.
        return type.cast(find(root, type::isInstance));
    }

    /** The first text view under root showing exactly this text, shown or not (null when none is). */
    public static TextView withText(View root, String text) {
        // contentEquals compares the characters of whatever CharSequence the view holds.
        // Visibility is never checked here.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown text view under root with exactly this text (null when none is). */
    public static TextView shownWithText(View root, String text) {
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
    }

    /** Whether the screen's view with this id starts below the screen's action bar, not under it. */
    public static boolean belowTheBar(AppCompatActivity screen, int id) {
        // After the call, at[0] holds the x position and at[1] the y position, both in screen
        // pixels.
        int[] at = new int[2];
        screen.findViewById(id).getLocationOnScreen(at);
        // For example, with a bar 168 px tall, a view whose top is at y 168 passes and one at y
        // 100 fails. This needs a support action bar and a view with that id.
        return at[1] >= screen.getSupportActionBar().getHeight();
    }

    /** The shown views under root that a user can press but that show no word or picture (their ids). */
    public static List<String> blankControls(View root) {
        List<String> blank = new ArrayList<>();
        // The list fills in tree order, parents before their children.
        blankControls(root, blank);
        return blank;
    }

    private static void blankControls(View view, List<String> blank) {
        // A hidden view's children are hidden too, so the whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Edit texts and seek bars can be pressed but need not show a word or picture, so they are
        // never reported.
        if (view.isClickable() && !(view instanceof EditText || view instanceof AbsSeekBar) && !showsSomething(view)) {
            // A view without an id is reported by its toString so it can still be told apart.
            // Other views are reported by their resource entry name.
            blank.add(view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId()));
        }
        // The walk still descends into pressable groups, so a blank control inside a labelled
        // group is still found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                blankControls(((ViewGroup) view).getChildAt(i), blank);
            }
        }
    }

    /** A word or picture of some size, on the view or on a shown view inside it. */
    private static boolean showsSomething(View view) {
        // A zero width or height shows nothing even when text is set, for example on a view that
        // has not been laid out.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getCompoundDrawables returns the four side slots (left, top, right, bottom). Any
            // non-null slot counts as a picture.
            for (Object picture : text.getCompoundDrawables()) {
                if (picture != null) {
                    return true;
                }
            }
            // && binds tighter than ||, so a hint counts only when it is non-null and non-empty.
            return text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        // A group counts when any child shows something. Each recursive call checks that child's
        // own shown state and size again.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The walk is pre-order, so an ancestor that matches wins over its descendants, and earlier
     * children win over later ones.
     */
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
