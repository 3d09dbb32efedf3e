package com.qualavan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.bean.StickerFavDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.dao.GreenDaoManager;
import com.qualavan.android.dao.entity.ChatMessageEntityDao;
import com.qualavan.android.dao.entity.DaoMaster;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.db.ChatSticker;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.android.widget.listview.HeaderRecyclerView;
import app.chat.holder.BaseChatViewHolder;
import app.chat.holder.ChatLeftStickerViewHolder;
import app.util.NetworkUtils;
import com.xzh.imagepicker.activity.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Chat between two accounts on the chat screens, through the IM stand-in and the server stand-in:
 * A opens the chat from B's profile and sends; B, signed in on this device after A, opens it from
 * the chat tab's conversation list and reads the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenServerTest {

    /**
     * From B's profile A sends two texts (a text of blanks is not sent), a picture
     * picked in the gallery and a voice message held on the record button, each button of the
     * input bar showing its picture; B opens the chat from the chat tab, where the conversation
     * shows the last message, and reads each in the rows.
     */
    @Test
    public void textsAPictureAndAVoiceReachTheOtherUsersChat() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        File picture = File.createTempFile("gallery", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Gallery.pictures.add(picture.getAbsolutePath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        ChatMsgActivity chat = d.chatFromProfile();
        // on the screen: the message list (most of it, the sticker panel closed), and the input
        // bar's record, emoji and more buttons with their pictures; text typed shows send in place of more
        assertTrue(ChatDevice.onScreen(chat, chat.findViewById(R.id.message_list)));
        assertTrue(chat.findViewById(R.id.message_list).getHeight() >= 960 && !chat.findViewById(R.id.sticker_recycler_view).isShown());
        for (int button : new int[]{R.id.btn_set_mode_voice, R.id.emoji_button2, R.id.more_button}) {
            assertTrue(ChatDevice.onScreen(chat, chat.findViewById(button)) && ((ImageView) chat.findViewById(button)).getDrawable() != null);
        }
        EditText input = chat.findViewById(R.id.input_edit_text);
        input.setText("hello B");
        assertFalse(chat.findViewById(R.id.more_button).isShown());
        assertTrue(ChatDevice.onScreen(chat, chat.findViewById(R.id.send_message)) && ((ImageView) chat.findViewById(R.id.send_message)).getDrawable() != null);
        chat.findViewById(R.id.send_message).performClick();
        d.awaitRow(chat, "hello B");
        input.setText("   ");
        chat.findViewById(R.id.send_message).performClick();
        assertEquals("   ", input.getText().toString());
        input.setText("second text");
        chat.findViewById(R.id.send_message).performClick();
        d.awaitRow(chat, "second text");
        assertEquals(2, ChatMessage.getAll(d.a.user.id, d.b.user.id).size());

        // the attach panel's gallery button, the picker, one picture picked
        ServerSession.await("attach panel", () -> chat.findViewById(R.id.tv_gallery) != null);
        ChatDevice.touch(chat.findViewById(R.id.tv_gallery), MotionEvent.ACTION_UP);
        Intent toPicker = ServerSession.nextStarted(chat);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        GridView grid = picker.findViewById(android.R.id.list);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        Shadows.shadowOf(chat).receiveResult(toPicker, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        ServerSession.await("picture row", () -> ChatDevice.rows(chat).size() == 4);

        // the record button held for a second and a half
        View mic = chat.findViewById(R.id.btn_set_mode_voice);
        ChatDevice.touch(mic, MotionEvent.ACTION_DOWN);
        long release = System.currentTimeMillis() + 1500;
        // what the microphone hears goes to the recording's file (the host's recorder writes none)
        ServerSession.await("recording row", () -> ChatDevice.rows(chat).size() == 5);
        RecyclerView list = chat.findViewById(R.id.message_list);
        ChatMessageEntity recording = ((BaseChatViewHolder) list.getChildViewHolder(ChatDevice.rows(chat).get(4))).getMessage();
        Files.write(new File(recording.local_amr_path).toPath(), "#!AMR\nvoice".getBytes(StandardCharsets.US_ASCII));
        ServerSession.await("recording", () -> System.currentTimeMillis() > release);
        ChatDevice.touch(mic, MotionEvent.ACTION_UP);
        ServerSession.await("voice row", () -> ChatDevice.rows(chat).size() == 5);

        ChatMsgActivity chatB = d.chatFromChatTab(d.app.getResources().getStringArray(R.array.khxj_Contract_showlist)[1]);
        ServerSession.await("B's rows", () -> {
            d.deliverServiceCommands();
            return ChatDevice.rows(chatB).size() == 5;
        });
        List<String> texts = ChatDevice.rowTexts(chatB);
        assertEquals("hello B", texts.get(1));
        assertEquals("second text", texts.get(2));
        assertNotNull(ChatDevice.rows(chatB).get(3).findViewById(R.id.message_image));
        assertTrue(texts.get(4), texts.get(4).matches("\\d\\d\""));
        // A's rows show A's avatar (A set none: the default one), at its size
        for (View row : ChatDevice.rows(chatB).subList(1, 5)) {
            DecoratedAvatar avatar = row.findViewById(R.id.chat_avatar_rcniv);
            assertTrue(avatar.getWidth() + "x" + avatar.getHeight(), avatar.getHeight() > 0 && avatar.getHeight() == avatar.getWidth()
                    && avatar.getAvatar().getDrawable() != null);
        }
        // the time over B's first message reads today's date
        String time = ((TextView) ChatDevice.rows(chatB).get(1).findViewById(R.id.tv_sendtime)).getText().toString();
        assertTrue(time, time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // the picture row shows the picture A picked, fetched from the server
        ChatMessageEntity received = ChatMessage.getAll(d.b.user.id, d.a.user.id).get(2);
        ServerSession.await("picture fetched", () -> ChatMessageEntity.getChatFile(received).length() == picture.length());
    }

    /**
     * The chat tab shows no send status on a conversation whose last message was sent
     * (A's) or received (B's), and shows a failed send (the IM server out of reach) as failed.
     */
    @Test
    public void theChatTabShowsOnlyAFailedSendAsFailed() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        EditText input = chat.findViewById(R.id.input_edit_text);
        input.setText("sent fine");
        chat.findViewById(R.id.send_message).performClick();
        ServerSession.await("sent", () -> {
            d.deliverServiceCommands();
            return ChatMessage.getAll(d.a.user.id, d.b.user.id).stream().anyMatch(m -> m.status == 0);
        });
        assertEquals("", ChatDevice.sendStatus(ChatDevice.conversation(d.chatTab(d.b, "sent fine"), d.b.user.username)));

        System.setProperty("server.base", "http://127.0.0.1:1");
        input.setText("never sent");
        chat.findViewById(R.id.send_message).performClick();
        ServerSession.await("failed", () -> {
            d.deliverServiceCommands();
            return ChatMessage.getAll(d.a.user.id, d.b.user.id).stream().anyMatch(m -> m.status == 1);
        });
        System.setProperty("server.base", System.getProperty("same.server"));
        View failed = ChatDevice.conversation(d.chatTab(d.b, "never sent"), d.b.user.username);
        assertEquals("[发送失败]", ChatDevice.sendStatus(failed));

        d.signIn(d.phoneB, d.b.user.id);
        assertEquals("", ChatDevice.sendStatus(ChatDevice.conversation(d.chatTab(d.a, "sent fine"), d.a.user.username)));
    }

    /** A voice held too briefly is dropped, and only it: a text still on its way, without a mid as the voice, stays. */
    @Test
    public void aTooShortVoiceDropsOnlyItsOwnRow() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        EditText input = chat.findViewById(R.id.input_edit_text);
        input.setText("on its way");
        chat.findViewById(R.id.send_message).performClick();
        ServerSession.await("the text's row", () -> ChatDevice.rowTexts(chat).contains("on its way"));
        View mic = chat.findViewById(R.id.btn_set_mode_voice);
        ChatDevice.touch(mic, MotionEvent.ACTION_DOWN);
        ServerSession.await("recording row", () -> ChatDevice.rows(chat).size() == 3);
        ChatDevice.touch(mic, MotionEvent.ACTION_UP);
        ServerSession.await("recording dropped", () -> ChatDevice.rows(chat).size() == 2);
        assertEquals("on its way", ChatDevice.rowTexts(chat).get(1));
    }

    /** The emoji button opens the sticker panel; a favourite sticker tapped in it shows as a sticker in both users' chats, received on B's side. */
    @Test
    public void aStickerFromThePanelShowsInBothChats() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        File picture = File.createTempFile("sticker", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ServerSession.Result<UploadResultDto> upload = new ServerSession.Result<>();
        new HttpAPI.HttpAPIShortcuts().uploadPhoto(picture, upload);
        ServerSession.post("/sticker", "media_url=" + upload.await("upload").key, d.a.user.token);

        ChatMsgActivity chat = d.chatFromProfile();
        chat.findViewById(R.id.emoji_button2).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sticker_panel_layout).getVisibility());
        assertTrue(ChatDevice.onScreen(chat, chat.findViewById(R.id.sticker_recycler_view)) && chat.findViewById(R.id.message_list).getHeight() >= 960);
        RecyclerView panel = chat.findViewById(R.id.sticker_recycler_view);
        ServerSession.await("the favourite in the panel", () -> panel.getAdapter().getItemCount() > 1);
        View sticker = ChatDevice.layout(panel).getChildAt(0).findViewById(R.id.image_1);
        assertTrue(sticker.getHeight() + " px", sticker.getHeight() >= chat.getResources().getDimensionPixelSize(R.dimen.chat_bottom_sticker_girdview_size));
        ChatDevice.touch(sticker, MotionEvent.ACTION_DOWN);
        ChatDevice.touch(sticker, MotionEvent.ACTION_UP);
        ServerSession.await("A's sticker row", () -> {
            d.deliverServiceCommands();
            return stickerShown(chat);
        });

        ChatMsgActivity chatB = d.chatFromChatTab(d.app.getResources().getStringArray(R.array.khxj_Contract_showlist)[2]);
        ServerSession.await("B's sticker row", () -> {
            d.deliverServiceCommands();
            return stickerShown(chatB);
        });
        // on B's received side, as B's other received rows
        RecyclerView listB = chatB.findViewById(R.id.message_list);
        View received = ChatDevice.rows(chatB).stream().filter(row -> listB.getChildViewHolder(row) instanceof ChatLeftStickerViewHolder).findFirst().get();
        // with A's avatar at its size
        View avatar = received.findViewById(R.id.chat_avatar_rcniv);
        assertTrue(avatar.getWidth() + "x" + avatar.getHeight(), avatar.getHeight() > 0 && avatar.getHeight() == avatar.getWidth());
    }

    /** A sticker sent first and made a favourite afterwards keeps the favourite's id, as its favourite record gives it. */
    @Test
    public void aStickerSentThenMadeAFavouriteKeepsItsFavouriteId() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        JsonObject made = ServerSession.data(ServerSession.post("/sticker/new", "media_url=made.jpg", d.a.user.token));
        StickerDto sticker = new Gson().fromJson(made, StickerDto.class);
        StickerUtils.onSendSticker(sticker);
        ServerSession.Result<StickerFavDto> fav = new ServerSession.Result<>();
        StickerUtils.addFavSticker(d.app.httpShortcuts, sticker.getId(), fav);
        long favId = fav.await("the favourite").id;
        assertEquals(favId, ChatSticker.getMyFavStickerRecords().get(0).id);
    }

    /**
     * With the chat tab open, B's messages and then C's, whose first it is, show in the list
     * without a pull, with the last message and the unread count; a chat opened from a link for
     * C, whom the phone does not yet hold, takes C's name in its bar once C's profile arrives.
     */
    @Test
    public void newMessagesShowInTheOpenChatTabAndANewChatTakesItsUsersName() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        home.findViewById(R.id.tab_catalog).performClick();
        ServerSession.await("the empty chat tab", () -> Views.shownWithText(home.findViewById(R.id.home_fragment_container),
                home.getString(R.string.no_chat_user_just_anyhelp)) != null);
        write(d.b.user.id, d.a.user.id, "first");
        awaitConversation(d, home, d.b.user.username, "first", "1");
        write(d.b.user.id, d.a.user.id, "second");
        awaitConversation(d, home, d.b.user.username, "second", "2");

        // C registers on another phone; A opens C's link
        String phoneC = String.format("137%08d", System.nanoTime() % 100000000L);
        long c = ServerSession.data(ServerSession.post("/user/create", "mobile=86-" + phoneC + "&password=secret1&username=c" + phoneC
                + "&code=" + ServerSession.requestCode("86-" + phoneC), null)).getAsJsonObject("user").get("id").getAsLong();
        SameUrlHandler.INSTANCE.handleUrl(home, Uri.parse("same2.0://open-msg/" + c), false);
        ChatMsgActivity chat = ChatDevice.open(ServerSession.nextStarted(home));
        ServerSession.await("C's name in the bar", () -> Views.shownWithText(chat.getSupportActionBar().getCustomView(), "c" + phoneC) != null);

        write(c, d.a.user.id, "hi from C");
        awaitConversation(d, home, "c" + phoneC, "hi from C", "1");
    }

    /**
     * The chat store left by a version whose store was at schema 3, before it held the messages
     * table, takes messages once the updated app opens it.
     */
    @Test
    public void aChatStoreFromSchema3KeepsMessagesAfterTheUpdate() {
        SameApplication app = ServerSession.startApp();
        File path = app.getDatabasePath("cache-db-schema3");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.setVersion(3);
        old.close();
        ChatMessageEntityDao messages = new DaoMaster(new GreenDaoManager.SameOpenHelper(app, "cache-db-schema3")
                .getWritableDb()).newSession().getChatMessageEntityDao();
        ChatMessageEntity message = new ChatMessageEntity();
        message.fuid = 2;
        message.tuid = 1;
        message.seq = "s1";
        messages.insert(message);
        assertEquals(1, messages.count());
    }

    /** On a phone without Wi-Fi, a network change is heard and the mobile network still counts. */
    @Test
    public void aNetworkChangeOnAPhoneWithoutWifi() {
        SameApplication app = ServerSession.startApp();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(NetworkUtils.isMobile(app));
    }

    /** A shared item whose message came without its media shows in the chat with the stand-in text. */
    @Test
    public void aSharedItemWithoutItsMediaShowsInTheChat() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        JsonObject data = new JsonObject();
        data.addProperty("type", 3);
        JsonObject message = new JsonObject();
        message.addProperty("sender", String.valueOf(d.b.user.id));
        message.addProperty("receiver", String.valueOf(d.a.user.id));
        message.addProperty("data", data.toString());
        ServerSession.post("/im/send", message.toString(), null);
        d.awaitRow(d.chatFromProfile(), "发现一条有意思的内容！");
    }

    /** A float sticker message that came without its sticker is passed over: B's sticker sent after it still goes on B's text. */
    @Test
    public void aStickerAfterOneWithoutItsStickerStillShows() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        write(d.b.user.id, d.a.user.id, "hello");
        d.awaitRow(chat, "hello");
        String mid = ChatMessage.getAll(d.a.user.id, d.b.user.id).get(0).getMid();
        JsonObject none = new JsonObject();
        none.addProperty("type", 18);
        none.add("media", new JsonObject());
        send(d.b.user.id, d.a.user.id, none);
        JsonObject sticker = new Gson().fromJson("{type:18,media:{float_sticker:{belong_mid:'" + mid + "',"
                + "sticker:{photo:'http://127.0.0.1/s.jpg'},loc_info:{left:50,top:50,width:20,height:20}}}}", JsonObject.class);
        send(d.b.user.id, d.a.user.id, sticker);
        RecyclerView list = chat.findViewById(R.id.message_list);
        ServerSession.await("the sticker on hello", () -> {
            d.deliverServiceCommands();
            return ChatDevice.rows(chat).stream().map(row -> ((BaseChatViewHolder) list.getChildViewHolder(row)).message)
                    .anyMatch(m -> m != null && m.float_stickers != null && m.float_stickers.size() == 1);
        });
    }

    /** A chat holding a float sticker message that came without any media opens, with B's text after it. */
    @Test
    public void aChatWithAStickerMessageWithoutMediaOpens() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        JsonObject none = new JsonObject();
        none.addProperty("type", 18);
        send(d.b.user.id, d.a.user.id, none);
        write(d.b.user.id, d.a.user.id, "after it");
        d.awaitRow(d.chatFromProfile(), "after it");
    }

    /** A text sent is heard by the list as a row inserted after the last one, a header over the list or not. */
    @Test
    public void aSentTextIsInsertedAsTheLastRow() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        ServerSession.await("the welcome row", () -> ChatDevice.rows(chat).size() == 1);
        RecyclerView list = chat.findViewById(R.id.message_list);
        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        EditText input = chat.findViewById(R.id.input_edit_text);
        input.setText("hello B");
        chat.findViewById(R.id.send_message).performClick();
        d.awaitRow(chat, "hello B");
        assertEquals("[1+1]", inserted.toString());

        // with a header over the list (the list's addHeaderView, as the sticker preview calls it)
        View header = new View(chat);
        ((HeaderRecyclerView) list).addHeaderView(header);
        input.setText("second text");
        chat.findViewById(R.id.send_message).performClick();
        ServerSession.await("the second text inserted", () -> inserted.size() == 3);
        assertEquals("[1+1, 0+1, 3+1]", inserted.toString());
        List<String> texts = ChatDevice.rowTexts(chat);
        assertEquals("second text", texts.get(texts.size() - 1));

        // a second header, then the first removed (removeHeaderView(0), as the sticker preview's end calls it):
        // the second takes the first row
        View second = new View(chat);
        ((HeaderRecyclerView) list).addHeaderView(second);
        ChatDevice.layout(list);
        ((HeaderRecyclerView) list).removeHeaderView(0);
        ServerSession.await("the second header first", () -> ChatDevice.layout(list).findViewHolderForAdapterPosition(0) != null);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView == second);
        // and, a second on, the removed one is no longer in the list
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ChatDevice.layout(list).indexOfChild(header) < 0);
    }

    /** That user, on their own phone, writes a text to the other, through the IM service. */
    public static void write(long from, long to, String text) throws Exception {
        JsonObject media = new JsonObject();
        media.addProperty("txt", text);
        JsonObject data = new JsonObject();
        data.addProperty("type", 1);
        data.add("media", media);
        send(from, to, data);
    }

    /** That user, on their own phone, sends a message of that data to the other, through the IM service. */
    static void send(long from, long to, JsonObject data) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("sender", String.valueOf(from));
        message.addProperty("receiver", String.valueOf(to));
        message.addProperty("data", data.toString());
        ServerSession.post("/im/send", message.toString(), null);
    }

    /** Waits until the chat tab's conversation with that user shows that last message and unread count. */
    public static void awaitConversation(ChatDevice d, NewHomepageActivity home, String name, String last, String unread) {
        ServerSession.await(name + "'s conversation: " + last, () -> {
            d.deliverServiceCommands();
            View row = ChatDevice.conversation(home, name);
            return row != null && last.contentEquals(((TextView) row.findViewById(R.id.simple_desc)).getText())
                    && unread.contentEquals(((TextView) row.findViewById(R.id.badge)).getText()) && row.findViewById(R.id.badge).isShown();
        });
    }

    /** A row of the chat shows a sticker's picture (not the loading shape). */
    static boolean stickerShown(ChatMsgActivity chat) {
        for (View row : ChatDevice.rows(chat)) {
            ImageView image = row.findViewById(R.id.chat_image);
            if (image != null && image.getDrawable() instanceof BitmapDrawable) {
                return true;
            }
        }
        return false;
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
