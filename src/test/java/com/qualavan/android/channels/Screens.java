/*
 * Provides the helpers the channel tests use to drive Robolectric screens and read them as a user
 * would. settle() gives background server replies time to land and runs the main looper's due
 * tasks. open and next build on settle() to start screens and to wait for the screens they start.
 * text, row, shown and rows walk the view tree depth first, keeping only visible, non-empty
 * TextViews. channel and get call ServerSession to set up or read the server's state.
 */
package com.qualavan.android.channels;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** What the channel tests read off the screens: texts, rows, started screens, toasts. */
final class Screens {

    private Screens() {
    }

    /** Lets the screen's server replies (other threads) reach the main thread and run. */
    static void settle() {
        // Eight rounds of 60 ms real sleep, letting reply threads finish, each followed by 60 ms
        // of main-looper time, about 480 ms in all.
        for (int n = 0; n < 8; n++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            // the screens' own delayed posts (a refresh started 100 ms on) come due as on a device
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        }
    }

    /** Starts the screen with the intent the app built, and lets its first replies arrive. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // it settles.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** The next screen the activity started (waiting for server replies that start it). */
    static Intent next(Activity from) {
        // Tries up to 100 times with a settle() between tries, about 48 s, since some screens
        // start only after a server reply.
        for (int i = 0; i < 100; i++) {
            // Each call removes the intent it returns, so two calls return two separate starts.
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle();
        }
        throw new AssertionError("nothing started by " + from);
    }

    /** The visible view showing exactly this text. */
    static View text(View root, String text) {
        View v = Views.shownWithText(root, text);
        if (v == null) {
            // The failure lists every text shown under root, to help when a label changes.
            throw new AssertionError("no \"" + text + "\" shown in " + shown(root));
        }
        return v;
    }

    /** The row of the list that shows exactly this text. */
    static View row(ViewGroup list, String text) {
        View row = text(list, text);
        // Climbs from the text until its parent is the list itself, so the result is the list's
        // direct child.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

        /** The texts the user sees under root, in order. */
    static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        for (View v : texts(root)) {
            // isShown() needs every ancestor to be visible, so texts on hidden pages or rows are
            // skipped, as are empty texts.
            if (v.isShown() && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static List<View> texts(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Depth-first and in child order, so texts come out in layout order; buttons and edit fields
     * count too, being TextViews.
     */
    private static void collect(View v, List<View> out) {
        if (v instanceof TextView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The rows' texts of a list, as the user sees them. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, so rows scrolled out of view
        // are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(shown(list.getChildAt(i)));
        }
        return out;
    }

    /** The latest toast's text, also for toasts that bring their own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        assertNotNull("no toast shown", t);
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with its own view has no plain text, so its TextViews' texts are joined with
        // spaces instead.
        if (text == null && t.getView() != null) {
            List<String> shown = new ArrayList<>();
            for (View v : texts(t.getView())) {
                shown.add(((TextView) v).getText().toString());
            }
            text = String.join(" ", shown).trim();
        }
        return text;
    }

    /** A channel made on the server by the account that owns the token (setting up a test). */
    static long channel(String token, String name, int cate) throws Exception {
        // The name goes into the form body as it is, without encoding, and the new id is read from
        // the reply's data.
        return ServerSession.data(ServerSession.post("/channel/create", "name=" + name + "&cate=" + cate
                + "&description=about+" + name, token)).get("channel_id").getAsLong();
    }

    /** A GET to the server stand-in as the account that owns the token (reading the server's state). */
    static JsonObject get(String path, String token) throws Exception {
        // Returns the data object of the reply for the given path as that account.
        return ServerSession.data(ServerSession.get(path, token));
    }
}
