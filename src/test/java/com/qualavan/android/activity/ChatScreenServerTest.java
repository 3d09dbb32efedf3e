package com.qualavan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RegisterResultDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.service.socket.ChatService;
import com.qualavan.android.testing.ServerSession;
import app.chat.holder.BaseChatViewHolder;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xzh.imagepicker.activity.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Chat between two accounts on the chat screens, through the IM stand-in and the server stand-in:
 * A opens the chat from B's profile and sends; B, signed in on this device after A, opens it from
 * the chat tab's conversation list and reads the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenServerTest {

    private ServiceController<ChatService> service;
    private SameApplication app;
    private RegisterResultDto a;
    private RegisterResultDto b;
    private String phoneB;

    /** Hands the commands the app sent to ChatService to the service, as the system would. */
    private void deliverServiceCommands() {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (!ChatService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(ChatService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            if ("StopService".equals(intent.getStringExtra("cmd"))) {
                service.destroy();
                service = null;
            }
        }
    }

    /** B's account, then A's, signed in on this device. */
    private void twoAccounts() {
        app = ServerSession.startApp();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String phoneA = String.format("133%08d", System.nanoTime() % 100000000L);
        phoneB = String.format("134%08d", System.nanoTime() % 100000000L);
        b = ServerSession.register("86", phoneB, "secret1", "b" + phoneB);
        app.doLogout();
        deliverServiceCommands();
        a = ServerSession.register("86", phoneA, "secret1", "a" + phoneA);
        deliverServiceCommands();
        ServerSession.await("A's IM login", () -> String.valueOf(a.user.id).equals(V2TIMManager.getInstance().getLoginUser()));
    }

    /** A opens B's profile and taps its chat button. */
    private ChatMsgActivity chatFromProfile() throws InterruptedException {
        Intent toProfile = new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_USER_ID, b.user.id);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, toProfile).setup().get();
        ServerSession.await("profile", () -> profile.findViewById(R.id.text_chat) != null);
        profile.findViewById(R.id.text_chat).performClick();
        return Robolectric.buildActivity(ChatMsgActivity.class, nextStarted(profile)).setup().get();
    }

    /** Waits until A's messages to B are sent, then B signs in and opens the chat from the chat tab. */
    private ChatMsgActivity chatFromChatTab(String lastMessage) throws Exception {
        ServerSession.await("sent", () -> {
            deliverServiceCommands();
            for (ChatMessageEntity m : ChatMessage.getAll(a.user.id, b.user.id)) {
                if (m.status != 0) {
                    return false;
                }
            }
            return true;
        });
        app.doLogout();
        deliverServiceCommands();
        ServerSession.signIn("86", phoneB, "secret1");
        ServerSession.await("B's IM login", () -> String.valueOf(b.user.id).equals(V2TIMManager.getInstance().getLoginUser()));
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        home.findViewById(R.id.tab_catalog).performClick();
        ServerSession.await("A's conversation", () -> {
            deliverServiceCommands();
            View row = conversation(home, a.user.username);
            return row != null && lastMessage.contentEquals(((TextView) row.findViewById(R.id.simple_desc)).getText());
        });
        conversation(home, a.user.username).findViewById(R.id.viewcontent).performClick();
        return Robolectric.buildActivity(ChatMsgActivity.class, nextStarted(home)).setup().get();
    }

    private void awaitRow(ChatMsgActivity chat, String text) {
        ServerSession.await("row " + text, () -> {
            deliverServiceCommands();
            return rowTexts(chat).contains(text);
        });
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started by " + activity);
    }

    /** Lays a list out on a phone-sized screen. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The conversation list's row of the user of that name. */
    static View conversation(Activity home, String name) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        if (list == null) {
            return null;
        }
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView user = list.getChildAt(i).findViewById(R.id.user_name);
            if (user != null && name.contentEquals(user.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The chat's rows on screen. */
    static List<View> rows(ChatMsgActivity chat) {
        RecyclerView list = layout(chat.findViewById(R.id.message_list));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text each chat row shows ("" for a row without text, as a picture's). */
    static List<String> rowTexts(ChatMsgActivity chat) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(chat)) {
            TextView text = row.findViewById(R.id.message_text);
            texts.add(text == null || text.getVisibility() != View.VISIBLE ? "" : String.valueOf(text.getText()));
        }
        return texts;
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * Jobs 60-63: from B's profile A sends two texts (a text of blanks is not sent), a picture
     * picked in the gallery and a voice message held on the record button; B opens the chat from
     * the chat tab, where the conversation shows the last message, and reads each in the rows.
     */
    @Test
    public void textsAPictureAndAVoiceReachTheOtherUsersChat() throws Exception {
        twoAccounts();
        File picture = File.createTempFile("gallery", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Gallery.pictures.add(picture.getAbsolutePath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        ChatMsgActivity chat = chatFromProfile();
        EditText input = chat.findViewById(R.id.input_edit_text);
        input.setText("hello B");
        chat.findViewById(R.id.send_message).performClick();
        awaitRow(chat, "hello B");
        input.setText("   ");
        chat.findViewById(R.id.send_message).performClick();
        assertEquals("   ", input.getText().toString());
        input.setText("second text");
        chat.findViewById(R.id.send_message).performClick();
        awaitRow(chat, "second text");
        assertEquals(2, ChatMessage.getAll(a.user.id, b.user.id).size());

        // the attach panel's gallery button, the picker, one picture picked
        ServerSession.await("attach panel", () -> chat.findViewById(R.id.tv_gallery) != null);
        touch(chat.findViewById(R.id.tv_gallery), MotionEvent.ACTION_UP);
        Intent toPicker = nextStarted(chat);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        GridView grid = picker.findViewById(android.R.id.list);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        Shadows.shadowOf(chat).receiveResult(toPicker, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        ServerSession.await("picture row", () -> rows(chat).size() == 4);

        // the record button held for a second and a half
        View mic = chat.findViewById(R.id.btn_set_mode_voice);
        touch(mic, MotionEvent.ACTION_DOWN);
        long release = System.currentTimeMillis() + 1500;
        // what the microphone hears goes to the recording's file (the host's recorder writes none)
        ServerSession.await("recording row", () -> rows(chat).size() == 5);
        RecyclerView list = chat.findViewById(R.id.message_list);
        ChatMessageEntity recording = ((BaseChatViewHolder) list.getChildViewHolder(rows(chat).get(4))).getMessage();
        Files.write(new File(recording.local_amr_path).toPath(), "#!AMR\nvoice".getBytes(StandardCharsets.US_ASCII));
        ServerSession.await("recording", () -> System.currentTimeMillis() > release);
        touch(mic, MotionEvent.ACTION_UP);
        ServerSession.await("voice row", () -> rows(chat).size() == 5);

        ChatMsgActivity chatB = chatFromChatTab(app.getResources().getStringArray(R.array.khxj_Contract_showlist)[1]);
        ServerSession.await("B's rows", () -> {
            deliverServiceCommands();
            return rows(chatB).size() == 5;
        });
        List<String> texts = rowTexts(chatB);
        assertEquals("hello B", texts.get(1));
        assertEquals("second text", texts.get(2));
        assertNotNull(rows(chatB).get(3).findViewById(R.id.message_image));
        assertTrue(texts.get(4), texts.get(4).matches("\\d\\d\""));
        // the picture row shows the picture A picked, fetched from the server
        ChatMessageEntity received = ChatMessage.getAll(b.user.id, a.user.id).get(2);
        ServerSession.await("picture fetched", () -> ChatMessageEntity.getChatFile(received).length() == picture.length());
    }

    /** The device's gallery: the pictures a test put in it. */
    public static class Gallery extends ContentProvider {
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "mime_type", "date_added"});
            if (uri.getPath().contains("images")) {
                for (String path : pictures) {
                    cursor.addRow(new Object[]{path, "image/jpeg", 1L});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
