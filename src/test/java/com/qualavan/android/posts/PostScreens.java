/*
 * Shared setup and helpers for the posts screen tests. signedIn resets the draft service's static
 * state, starts the app, makes the two accounts on the first call only, and signs "me" back in on
 * later calls. post, get, channel and sense call the server directly with an account's token to
 * arrange data. open, settle, await and tick move the Robolectric main looper, the draft worker
 * thread and real time forward together, so the app's background requests can finish. shown,
 * withText, all and rowWith read the view tree, and runDraftService passes queued service starts
 * to a single SendDraftService instance.
 */
package com.qualavan.android.posts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.LocalUserInfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the posts screens: two accounts made once per test JVM (the post rows keep the
 * signed-in user's id in statics), the screens' shown texts, the draft service run as Android runs
 * a started service, and the server stand-in's state read straight from it.
 */
public final class PostScreens {

    private PostScreens() {
    }

    /** An account on the server stand-in. */
    public static final class Account {
        public final String phone;
        public final String name;
        public String token;
        public long id;

        Account(String phone, String name) {
            this.phone = phone;
            this.name = name;
        }
    }

    /**
     * Kept across tests in the same JVM so each account is registered only once; null means no
     * account has been made yet.
     */
    public static Account me;
    public static Account friend;

    /** The app started, both accounts made (once), and "me" signed in. */
    public static Application signedIn() throws Exception {
        // a new app process: the draft service of an earlier test (and its worker) is gone
        if (SendDraftService.handlerThread != null) {
            // Quitting the old worker and clearing every static the service keeps means the next
            // test's draft service starts with no queue, not sending, and with no pending tasks.
            SendDraftService.handlerThread.quit();
            SendDraftService.handlerThread = null;
        }
        // Clearing draftService makes the next runDraftService create the service again instead of
        // reusing one built against the previous app.
        draftService = null;
        SendDraftService.draftQueue = null;
        SendDraftService.sending = false;
        SendDraftService.pendingTasks.clear();
        Application app = ServerSession.startApp();
        if (me == null) {
            // friend is made before me because account() reads the token from LocalUserInfoUtils
            // straight after registering, which leaves the last registered account as the
            // session's user, so me ends up signed in.
            friend = account("137", "friend");
            me = account("136", "me");
        } else {
            ServerSession.signIn("86", me.phone, "secret1");
        }
        return app;
    }

    static Account account(String prefix, String name) {
        String phone = prefix + String.format("%08d", System.nanoTime() % 100000000L);
        // The name is the given name plus the phone's last four digits: prefix "136" with clock
        // digits 12345678 gives the phone 13612345678 and the name me5678.
        Account a = new Account(phone, name + phone.substring(7));
        a.id = ServerSession.register("86", phone, "secret1", a.name).user.id;
        a.token = LocalUserInfoUtils.getInstance().getToken();
        return a;
    }

    /** A form POST to the server stand-in as the account (what a test sets up), its reply's data. */
    public static JsonObject post(Account who, String path, String form) throws IOException {
        return ServerSession.data(ServerSession.post(path, form, who.token));
    }

    /** A channel of the account: its id. */
    public static long channel(Account who, String name, int cate, String config) throws IOException {
        // The nano clock is appended to the name so repeated calls in one run make distinct
        // channels; config is sent only when it is non-null.
        return post(who, "/channel/create", "name=" + name + System.nanoTime() + "&cate=" + cate + "&description=d"
                + (config == null ? "" : "&config=" + config)).get("channel_id").getAsLong();
    }

    /** A text post of the account in the channel: its id. */
    public static long sense(Account who, long channel, String txt) throws IOException {
        return post(who, "/sense/create", "channel_id=" + channel + "&cate=1&txt=" + txt).get("id").getAsLong();
    }

    /** What the server stand-in answers to a GET of the account, as its data. */
    public static JsonObject get(Account who, String path) {
        try {
            return ServerSession.data(ServerSession.get(path, who.token));
        } catch (IOException e) {
            // Wrapped as unchecked so get can be called inside the BooleanSupplier lambdas given
            // to await, which cannot throw IOException.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the main loop (its clock going on as time passes) and the app's requests run for a moment. */
    public static void settle() {
        // Twenty ticks come to about 500 ms of both the main looper's clock and real time.
        for (int i = 0; i < 20; i++) {
            tick();
        }
    }

    private static void tick() {
        // Advancing the paused main looper by 25 ms runs the messages and delayed posts that fall
        // due. The real sleep below gives the app's background threads the same amount of time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        // the draft service's worker wakes to run what is due by the test clock, as a device's would
        android.os.HandlerThread worker = SendDraftService.handlerThread;
        if (worker != null && worker.isAlive()) {
            // The empty post only wakes the worker's looper so it handles messages that are now
            // due. isAlive skips a thread that signedIn has already quit.
            new android.os.Handler(worker.getLooper()).post(() -> { });
        }
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main loop, its clock going on, until the condition holds (or fails after 20 s). */
    public static void await(String what, java.util.function.BooleanSupplier done) {
        // The deadline is in real time, and done is checked only after each tick, so the condition
        // always gets at least one tick.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            tick();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The texts of the text views the user sees under root. */
    public static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with all its children, so texts
        // under a hidden parent are never collected; empty texts are left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows a text view holding the text. */
    public static void awaitShown(Activity activity, String text) {
        await("\"" + text + "\" shown", () -> {
            for (String t : shown(activity)) {
                if (t.contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The shown view with exactly this text. */
    public static TextView withText(View root, String text) {
        TextView v = Views.shownWithText(root, text);
        if (v == null) {
            throw new AssertionError("no shown \"" + text + "\" in " + shown(root));
        }
        return v;
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(root, type, found);
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> into) {
        // Unlike collect, this ignores visibility and walks the whole subtree, each parent before
        // its children.
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** The row (child of a list) holding the shown text. */
    public static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by substring on a row's shown texts and returns the first direct child that
            // has a match; only the children currently in the list can match.
            for (String t : shown(list.getChildAt(i))) {
                if (t.contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + shown(list));
    }

    private static org.robolectric.android.controller.ServiceController<SendDraftService> draftService;

    /** Runs the draft service the app started, as Android runs a started service: created once. */
    public static void runDraftService(Application app) {
        Intent start;
        int id = 1;
        // Every pending start is consumed, and starts of other services are dropped. Draft service
        // starts get ids 1, 2 and so on, counted afresh in each call.
        while ((start = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (SendDraftService.class.getName().equals(start.getComponent().getClassName())) {
                if (draftService == null) {
                    // The service is built and created only once, so later starts reach the same
                    // instance, as onStartCommand does for a service that is already running.
                    draftService = Robolectric.buildService(SendDraftService.class, start).create();
                }
                draftService.withIntent(start).startCommand(0, id++);
            }
        }
    }
}
