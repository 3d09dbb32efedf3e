/*
 * Drives one Robolectric device for the chat tests: twoAccounts registers B, signs B out,
 * registers A and waits for A's IM login, and signInAsB or signIn swap accounts later. Robolectric
 * does not run started services, so deliverServiceCommands hands the app's started-service intents
 * to one ChatService controller, and nearly every wait loop calls it so sends and logins move on.
 * The screen helpers measure and lay views out at 1080x1920 so RecyclerView children exist and
 * positions can be read. twoAccounts must run first, since every other instance method reads app,
 * a and b.
 */
package com.qualavan.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RegisterResultDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.service.socket.ChatService;
import com.qualavan.android.testing.ServerSession;
import com.tencent.imsdk.v2.V2TIMManager;

import badge.BadgeManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the chat tests: one device on which two accounts take turns (B registers, then A
 * signs in; later B signs in again), the chat service run as the system runs it, and what the
 * chat screens show (rows laid out on a phone-sized screen).
 */
public final class ChatDevice {

    /**
     * The single ChatService instance, kept between deliveries so commands reach the same service;
     * null before the first start and after a StopService command.
     */
    private ServiceController<ChatService> service;
    public SameApplication app;
    /**
     * Set by twoAccounts; the chat helpers read a.user.id and b.user.id, and phoneA and phoneB
     * feed later sign-ins.
     */
    RegisterResultDto a;
    RegisterResultDto b;
    String phoneA;
    String phoneB;

    /** Hands the commands the app sent to ChatService to the service, as the system would. */
    public void deliverServiceCommands() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // empty; intents for other services are dropped, not kept for later.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (!ChatService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // Built only when no instance exists, so later commands reach the same service and
                // keep its state.
                service = Robolectric.buildService(ChatService.class, intent).create();
            }
            // Runs onStartCommand with this intent, flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
            // After a StopService command has run, the service is destroyed and forgotten, so the
            // next start builds a fresh one as the system would.
            if ("StopService".equals(intent.getStringExtra("cmd"))) {
                service.destroy();
                service = null;
            }
        }
    }

    /** B's account, then A's, signed in on this device. */
    void twoAccounts() {
        app = ServerSession.startApp();
        // Granted up front so the chat screens do not stop at a permission request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The last eight digits of the nanosecond clock make numbers fresh for each run; e.g.
        // nanoTime 123456789012 % 100000000 = 56789012 gives "13356789012".
        phoneA = String.format("133%08d", System.nanoTime() % 100000000L);
        phoneB = String.format("134%08d", System.nanoTime() % 100000000L);
        // B registers first and signs out, so A's registration leaves A signed in on the same
        // device.
        b = ServerSession.register("86", phoneB, "secret1", "b" + phoneB);
        app.doLogout();
        // The logout queues commands for ChatService; delivering them before A registers lets the
        // service act on the sign-out first.
        deliverServiceCommands();
        a = ServerSession.register("86", phoneA, "secret1", "a" + phoneA);
        deliverServiceCommands();
        // Returns only once the IM SDK's login user equals A's id as a string, so later sends go
        // out as A.
        ServerSession.await("A's IM login", () -> String.valueOf(a.user.id).equals(V2TIMManager.getInstance().getLoginUser()));
    }

    /** A opens B's profile and taps its chat button. */
    ChatMsgActivity chatFromProfile() throws InterruptedException {
        Intent toProfile = new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_USER_ID, b.user.id);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, toProfile).setup().get();
        // The chat button appears only once the profile has loaded, so clicking earlier would find
        // no view.
        ServerSession.await("profile", () -> profile.findViewById(R.id.text_chat) != null);
        profile.findViewById(R.id.text_chat).performClick();
        // nextStarted gives the intent the click started; open builds the chat screen from it.
        return open(ServerSession.nextStarted(profile));
    }

    /** The chat screen once it has loaded what its user may do (a new chat asks the server first), as a user waits for it. */
    static ChatMsgActivity open(Intent intent) {
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
        // login_respond_target appears only once the chat has loaded what the user may do, so a
        // test never acts on a screen still waiting for the server.
        ServerSession.await("the chat loaded", () -> chat.findViewById(R.id.login_respond_target) != null);
        return chat;
    }

    /** Waits until no message of A is sending, then A signs out and B signs in on this device. */
    void signInAsB() throws Exception {
        // Each pass delivers service commands, then keeps waiting while any of A's messages to B
        // has status 2, the sending state; an empty store counts as done.
        ServerSession.await("sent", () -> {
            deliverServiceCommands();
            for (ChatMessageEntity m : ChatMessage.getAll(a.user.id, b.user.id)) {
                if (m.status == 2) {
                    return false;
                }
            }
            return true;
        });
        signIn(phoneB, b.user.id);
    }

    /**
     * The signed-in account signs out and that one signs in on this device; the chat service then
     * starts as the app's start starts it for a signed-in user (each user's own phone runs it from
     * its start; a sign-in alone does not start it).
     */
    public void signIn(String phone, long id) throws Exception {
        // Signing out first and delivering its commands lets the service stop before the new
        // account signs in.
        app.doLogout();
        deliverServiceCommands();
        ServerSession.signIn("86", phone, "secret1");
        // Runs the start-up step that, per this method's contract, starts the chat service for the
        // signed-in user; the delivery after it hands that start to ChatService.
        BadgeManager.init();
        deliverServiceCommands();
        // Waits until the IM SDK reports this id as its login user.
        ServerSession.await("IM login", () -> String.valueOf(id).equals(V2TIMManager.getInstance().getLoginUser()));
    }

    /** B signs in and opens the chat with A from the chat tab, once it shows A's last message. */
    ChatMsgActivity chatFromChatTab(String lastMessage) throws Exception {
        signInAsB();
        NewHomepageActivity home = chatTab(a, lastMessage);
        // Clicking the row's viewcontent starts the chat; the started intent becomes B's chat
        // screen.
        conversation(home, a.user.username).findViewById(R.id.viewcontent).performClick();
        return open(ServerSession.nextStarted(home));
    }

    /**
     * The home screen on its chat tab, once the conversation with that user shows a last message
     * ending so. The user opens it at once after signing in: the list takes the waiting messages
     * as the sign-in fetches them.
     */
    NewHomepageActivity chatTab(RegisterResultDto with, String lastMessage) {
        String name = with.user.username;
        // Built fresh, so the list shows what the store holds now.
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        home.findViewById(R.id.tab_catalog).performClick();
        // Only the end of the last-message text is compared, so text shown before the message
        // still matches; a missing row means not yet.
        ServerSession.await(name + "'s conversation", () -> {
            deliverServiceCommands();
            View row = conversation(home, name);
            return row != null && ((TextView) row.findViewById(R.id.simple_desc)).getText().toString().endsWith(lastMessage);
        });
        return home;
    }

    /** The send status a conversation row shows ("" when it shows none). */
    static String sendStatus(View conversation) {
        TextView status = conversation.findViewById(R.id.sended_status);
        // A hidden status view gives "", so callers compare with "" for no status.
        return status.getVisibility() == View.VISIBLE ? String.valueOf(status.getText()) : "";
    }

    /**
     * Waits until one on-screen row shows exactly that text, delivering service commands each pass
     * so a send can finish.
     */
    void awaitRow(ChatMsgActivity chat, String text) {
        ServerSession.await("row " + text, () -> {
            deliverServiceCommands();
            return rowTexts(chat).contains(text);
        });
    }

    /** Lays a list out on a phone-sized screen. */
    static RecyclerView layout(RecyclerView list) {
        // EXACTLY specs fix the list at 1080x1920, so layout creates only the children that fit;
        // rows past that height are never returned by rows or conversation.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Whether the view shows on the chat screen laid out phone-sized: shown, not 0 px and not pushed below it. */
    static boolean onScreen(ChatMsgActivity chat, View view) {
        // The whole content view is laid out, not just the target, so the target's top reflects
        // the input bar, list and panels around it.
        View screen = chat.findViewById(android.R.id.content);
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        int top = 0;
        // Adds each ancestor's getTop up to the content view to get the view's top on screen; e.g.
        // tops 40 and 1700 give 1740, and a 100 px view then ends at 1840, within 1920.
        for (View v = view; v != screen; v = (View) v.getParent()) {
            top += v.getTop();
        }
        // isShown checks every ancestor is visible; height above 0 rules out collapsed views; the
        // last test rules out views pushed past the 1920 px bottom.
        return view.isShown() && view.getHeight() > 0 && top + view.getHeight() <= 1920;
    }

    /** The conversation list's row of the user of that name. */
    public static View conversation(Activity home, String name) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Null while the screen has no list yet; callers inside a wait treat null as not yet.
        if (list == null) {
            return null;
        }
        layout(list);
        // Only laid-out children are searched, so a conversation past the first screenful is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView user = list.getChildAt(i).findViewById(R.id.user_name);
            // Rows without a user_name view are skipped; contentEquals compares the name with the
            // shown CharSequence directly.
            if (user != null && name.contentEquals(user.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The chat's rows on screen. */
    static List<View> rows(ChatMsgActivity chat) {
        // Laying out first makes the children match the adapter's current contents.
        RecyclerView list = layout(chat.findViewById(R.id.message_list));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text each chat row shows, a card's or notice's too ("" for a row without text, as a picture's). */
    static List<String> rowTexts(ChatMsgActivity chat) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(chat)) {
            // Text rows use message_text; card and notice rows use txtMessage, so both ids are
            // tried.
            TextView text = row.findViewById(R.id.message_text);
            if (text == null) {
                text = row.findViewById(R.id.txtMessage);
            }
            // A hidden text view counts as no text, giving "" as for a picture, so each index
            // still matches its row in rows.
            texts.add(text == null || text.getVisibility() != View.VISIBLE ? "" : String.valueOf(text.getText()));
        }
        return texts;
    }

    static void touch(View view, int action) {
        // An event at (1,1) with zero times; dispatchTouchEvent runs the view's touch handling,
        // which performClick would skip, so tests can send DOWN and UP separately.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }
}
