/*
 * Server-backed Robolectric tests that drive a simulated phone through the chat's extra features,
 * checking each result in the views, in the local database or through the server's own API. Each
 * test builds a ChatDevice with two registered accounts and switches which one is signed in with
 * signIn or signInAsB, rebuilding screens after each switch. Robolectric starts no activity by
 * itself, so every step that opens a screen takes the started intent from
 * ServerSession.nextStarted and builds that activity by hand. Server replies and service work land
 * later, so checks poll with ServerSession.await, often calling deliverServiceCommands on each
 * poll. The static helpers find dialog entries, chat rows, recommended rows, the code card and
 * room members for the tests.
 */
package com.qualavan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.Utils;
import com.qualavan.android.R;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.posts.PostScreens;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.widget.sense.SenseActionView;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;
import com.qualavan.latest.contact.AddContactActivity;
import com.qualavan.latest.contact.SameCodeDialogFragment;
import com.qualavan.latest.contact.SearchContactActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import java.util.List;

import javax.imageio.ImageIO;

import app.share.ImageUtils;

/**
 * What a chat offers besides sending text: the camera, message menus, rooms, notices, red packets,
 * recommended contacts. The app keeps its image cache folder in a static field, set in the first
 * test of the JVM, while Robolectric gives each test a folder of its own: the test showing pictures
 * taken on the device runs first (names in order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatActionsServerTest {

    /** The view showing that text in the dialog on screen (null when none does). */
    static View dialogText(String text) {
        // getLatestDialog still returns a dialog after it has closed, hence the isShowing check; a
        // stale or missing menu gives null, so a caller's performClick fails right there with a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : Views.withText(dialog.getWindow().getDecorView(), text);
    }

    /** Types a text into the chat and sends it, until every message between the two is sent and its row shows. */
    static void send(ChatDevice d, ChatMsgActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_edit_text)).setText(text);
        // The click only queues the send; the message row and its stored status change later,
        // which is why the wait below polls.
        chat.findViewById(R.id.send_message).performClick();
        // Each poll first pushes queued service commands, then requires every stored message
        // between A and B to have status 0, so an earlier message still pending also holds the
        // wait, along with the new text showing as a row.
        ServerSession.await("sent", () -> {
            d.deliverServiceCommands();
            return ChatMessage.getAll(d.a.user.id, d.b.user.id).stream().allMatch(m -> m.status == 0)
                    && ChatDevice.rowTexts(chat).contains(text);
        });
    }

    /** Long-presses the row of a text message, which opens its menu. */
    static void longPress(ChatMsgActivity chat, String text) {
        // This relies on rows and rowTexts listing the same rows in the same order; indexOf gives
        // -1 for a text not yet shown, and get(-1) then throws, so the row must be on screen
        // before calling.
        View row = ChatDevice.rows(chat).get(ChatDevice.rowTexts(chat).indexOf(text));
        // The long press goes to the row's btn_audio view; performLongClick returns true only when
        // a listener consumed it, so a row without the menu fails here.
        assertTrue(row.findViewById(R.id.btn_audio).performLongClick());
    }

    /** A long press on a sent message offers its menu, whose delete removes the row; the chat's own menu opens. */
    @Test
    public void aMessagesLongPressMenuDeletesIt() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        send(d, chat, "keep me");
        send(d, chat, "delete me");
        longPress(chat, "delete me");
        dialogText(chat.getString(R.string.chat_action_delete)).performClick();
        // Deleting goes through the service as well, so the poll keeps delivering commands until
        // the row disappears.
        ServerSession.await("row deleted", () -> {
            d.deliverServiceCommands();
            return !ChatDevice.rowTexts(chat).contains("delete me");
        });
        assertTrue(ChatDevice.rowTexts(chat).contains("keep me"));
        // One stored message left shows the delete removed the message from the database too, not
        // only from the list.
        assertEquals(1, ChatMessage.getAll(d.a.user.id, d.b.user.id).size());

        // The title bar's right image opens the chat's own menu; both of its entries must be in
        // the dialog on screen.
        chat.getBaseRightImageView().performClick();
        assertTrue(dialogText(chat.getString(R.string.delete_chatlog)) != null);
        assertFalse(dialogText(chat.getString(R.string.blacklist)) == null);
    }

    /** A message withdrawn from its long-press menu reads as withdrawn in both users' chats. */
    @Test
    public void aWithdrawnMessageReadsAsWithdrawnInBothChats() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        send(d, chat, "take it back");
        longPress(chat, "take it back");
        dialogText(chat.getString(R.string.chat_action_recall)).performClick();
        // At A the row must equal this exact text, including its leading space; at B the check
        // below matches only the ending.
        d.awaitRow(chat, " 你 撤回了一条消息");

        ChatMsgActivity chatB = d.chatFromChatTab("撤回了一条消息");
        ServerSession.await("withdrawn at B", () -> ChatDevice.rowTexts(chatB).stream().anyMatch(t -> t.endsWith(" 撤回了一条消息")));
        // The withdrawn text's original words must no longer show as a row at B.
        assertFalse(ChatDevice.rowTexts(chatB).contains("take it back"));
    }

    /**
     * A post shared to B from its share sheet (B among the recent chats, a comment) shows
     * as its card in both chats, with the comment and the post's text; B's card opens the post.
     */
    @Test
    public void aSharedPostShowsAsItsCardAndOpens() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        ((EditText) chat.findViewById(R.id.input_edit_text)).setText("hi");
        chat.findViewById(R.id.send_message).performClick();
        d.awaitRow(chat, "hi");
        // A channel and a post in it are created straight through the server API under A's token,
        // so the post exists before the channel page loads.
        long channel = ServerSession.data(ServerSession.post("/channel/create", "name=posts&cate=1&description=d", d.a.user.token)).get("channel_id").getAsLong();
        ServerSession.data(ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=1&txt=share me", d.a.user.token)).get("id").getAsLong();

        ChannelInfoActivity page = PostScreens.open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", channel));
        PostScreens.awaitShown(page, "share me");
        List<SenseActionView> buttons = PostScreens.all(PostScreens.rowWith(page.findViewById(R.id.rv_senses), "share me"), SenseActionView.class);
        // Hidden action buttons are dropped so the last visible one is the one clicked; with three
        // visible buttons, index 2 is taken.
        buttons.removeIf(b -> b.getVisibility() != View.VISIBLE);
        buttons.get(buttons.size() - 1).performClick();
        PostScreens.settle();
        // The share sheet is the latest dialog; its contactsRv is laid out so its rows exist as
        // children.
        RecyclerView recent = ChatDevice.layout(ShadowDialog.getLatestDialog().findViewById(R.id.contactsRv));
        // layout is called again on each poll so rows loaded after the dialog opened become
        // children; exactly one row means B alone.
        ServerSession.await("B among the recent chats", () -> ChatDevice.layout(recent).getChildCount() == 1);
        recent.getChildAt(0).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_forward_reason)).setText("look at this");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_forward_confirm).performClick();
        // A's chat is opened afresh so it loads the forwarded message sent from the share dialog.
        ChatMsgActivity chatA = d.chatFromProfile();
        d.awaitRow(chatA, "look at this");
        ServerSession.await("A's card", () -> card(chatA, "share me") != null);

        ChatMsgActivity chatB = d.chatFromChatTab("look at this");
        ServerSession.await("B's card", () -> card(chatB, "share me") != null);
        // The row found by the comment must also hold the post's text inside its rank_layout, so
        // comment and card share one row.
        View post = card(chatB, "look at this").findViewById(R.id.rank_layout);
        assertTrue(Views.withText(post, "share me") != null);
        post.performClick();
        // Clicking the card starts the post's detail screen, whose intent is built into a
        // SenseDetailInfoAvtivity that must show the post.
        PostScreens.awaitShown(PostScreens.open(SenseDetailInfoAvtivity.class, ServerSession.nextStarted(chatB)), "share me");
    }

    /** The chat's row showing that text (null when none does). */
    static View card(ChatMsgActivity chat, String text) {
        // Rows are searched in list order and the first one holding that text anywhere in its
        // views wins.
        return ChatDevice.rows(chat).stream().filter(row -> Views.withText(row, text) != null).findFirst().orElse(null);
    }

    /** A room created opens as a room listing its members; the other member's message reaches its creator, who can kick. */
    @Test
    public void aRoomCreatedOpensAsARoomAndAMemberMessageReachesTheOther() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        // A has a picture, which a new room takes as its icon
        ServerSession.post("/user/set_avatar", "src=avatar/a.jpg", d.a.user.token);
        d.signIn(d.phoneA, d.a.user.id);
        // the profile fetched at sign-in lands after one fetched at registration, without the picture
        ServerSession.await("A's picture on this phone", () -> !LocalUserInfoUtils.getInstance().getAvatar().isEmpty());
        // The room screen is built only after the avatar is present locally, so the new room can
        // take it as its icon.
        CreateNewChatRoomActivity create = Robolectric.buildActivity(CreateNewChatRoomActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.name_edt)).setText("Room one");
        create.findViewById(R.id.submit).performClick();
        // Submitting starts the room's chat, whose intent is taken from the create screen.
        ChatMsgActivity roomA = ChatDevice.open(ServerSession.nextStarted(create));
        assertTrue(roomA.isChatroom());
        // Both users enter the room through this link, built from the room's chat id.
        String link = "same2.0://chatroom/" + roomA.getChatId();
        ServerSession.await("members", () -> members(roomA) == 1);

        // B opens the room's link and says hello in it
        d.signInAsB();
        // A new home screen is built after the switch so it belongs to B's session.
        NewHomepageActivity homeB = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        ChatMsgActivity roomB = openLink(homeB, link);
        ServerSession.await("members at B", () -> members(roomB) == 2);
        EditText input = roomB.findViewById(R.id.input_edit_text);
        // Typing the single "@" starts the member picker; its intent is kept to hand the result
        // back later.
        input.setText("@");
        Intent toSelect = ServerSession.nextStarted(roomB);
        SelcetUserActivity select = Robolectric.buildActivity(SelcetUserActivity.class, toSelect).setup().get();
        ListView users = select.findViewById(R.id.listview);
        // Position 0 is taken as A, the only other member; the assertion on the input text below
        // checks that pick.
        users.performItemClick(null, 0, 0);
        // Robolectric does not return the picker's result by itself, so its result code and intent
        // are fed to the room screen here.
        Shadows.shadowOf(roomB).receiveResult(toSelect, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        // The pick replaces the "@" with "@", A's username and a trailing space, so the appended
        // text follows after a space.
        assertEquals("@" + d.a.user.username + " ", input.getText().toString());
        input.append("hi room");
        roomB.findViewById(R.id.send_message).performClick();
        ServerSession.await("sent to the room", () -> {
            d.deliverServiceCommands();
            // Room messages are stored under the room's chat id; exactly one, with status 0, means
            // B's message was sent.
            List<ChatMessageEntity> sent = ChatMessage.getAll(roomB.getChatId());
            return sent.size() == 1 && sent.get(0).status == 0;
        });

        // A reads it in the room, and kicks B
        d.signIn(d.phoneA, d.a.user.id);
        NewHomepageActivity homeA = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        ChatMsgActivity roomA2 = openLink(homeA, link);
        // A sees the mention and the message as one row text, the mention's trailing space between
        // them.
        d.awaitRow(roomA2, "@" + d.a.user.username + " hi room");
        ServerSession.await("members at A", () -> members(roomA2) == 2);
        GridView grid = roomA2.findViewById(R.id.user_grid);
        // The loop stops at the member count, which leaves out the invite cell the helper counts
        // as last; only the cell whose user_id equals B's id is clicked.
        for (int i = 0; i < members(roomA2); i++) {
            if (String.valueOf(d.b.user.id).equals(((ChatroomDtoCluster.ChatroomUser) grid.getAdapter().getItem(i)).user_id)) {
                // getView builds a fresh cell for that position; clicking its avatar opens the
                // member menu with the kick entry.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_chatroom_user_avatar).performClick();
            }
        }
        dialogText(roomA2.getString(R.string.kick_out)).performClick();
        ServerSession.await("kicked", () -> {
            // Room info is asked of ChatRoomManager on each poll; a user list of one means only A,
            // the creator, is left.
            ServerSession.Result<ChatroomDtoCluster.Chatroom> room = new ServerSession.Result<>();
            ChatRoomManager.getInstance().queryRoomInfo(String.valueOf(roomA2.getChatId()), false, room);
            return room.await("room").userlist.size() == 1;
        });
    }

    /** A opens B's profile and adds B as a contact there. */
    static void addBFromProfile(ChatDevice d) {
        Intent toProfile = new Intent(d.app, UserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_USER_ID, d.b.user.id);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, toProfile).setup().get();
        // follow_control is looked up on each poll until the profile has loaded and shows it.
        ServerSession.await("profile", () -> profile.findViewById(R.id.follow_control) != null);
        profile.findViewById(R.id.follow_control).performClick();
        // The contact counts as added only once a local ChatContact row for B exists.
        ServerSession.await("contact added", () -> ChatContact.exists(d.b.user.id));
    }

    /**
     * A adds B as a contact from B's profile; B's chat tab lists the notice conversation,
     * which opens the notices; once B leaves them, the row's unread count is gone, also after the
     * tab reloads, while the unread text A sent keeps its own count.
     */
    @Test
    public void aNoticeShowsFromTheChatTab() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        addBFromProfile(d);
        send(d, d.chatFromProfile(), "hello B");

        d.signInAsB();
        // The controller is kept so the home screen can be paused and resumed around the notices
        // screen.
        ActivityController<NewHomepageActivity> homeScreen = Robolectric.buildActivity(NewHomepageActivity.class).setup();
        NewHomepageActivity home = homeScreen.get();
        home.findViewById(R.id.tab_catalog).performClick();
        // A's conversation must show the text A sent with an unread count of 1.
        ChatScreenServerTest.awaitConversation(d, home, d.a.user.username, "hello B", "1");
        ServerSession.await("notice conversation with its count", () -> {
            d.deliverServiceCommands();
            // The notice conversation is found by its title text; a shown badge means it has an
            // unread count.
            View row = ChatDevice.conversation(home, "通知");
            return row != null && row.findViewById(R.id.badge).isShown();
        });
        // With conversations listed, the empty chat tab's text must not be shown.
        assertNull(Views.shownWithText(home.findViewById(R.id.home_fragment_container), home.getString(R.string.no_chat_user_just_anyhelp)));
        ChatDevice.conversation(home, "通知").findViewById(R.id.viewcontent).performClick();
        // Home is paused before the notices open, as when another screen comes in front.
        homeScreen.pause();
        ActivityController<NoticeActivity> noticeScreen = Robolectric.buildActivity(NoticeActivity.class, ServerSession.nextStarted(home)).setup();
        NoticeActivity notices = noticeScreen.get();
        ServerSession.await("notice row", () -> {
            d.deliverServiceCommands();
            ListView list = ((SwipeRefreshListView) notices.findViewById(R.id.swipe_refresh_listview)).getRefreshableView();
            // The list is measured and laid out at 1080 by 1920 on every poll; without a layout
            // the ListView has no child rows to search.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView content = list.getChildAt(i).findViewById(R.id.tv_message_content);
                if (content != null && "添加你为联系人".contentEquals(content.getText())) {
                    return true;
                }
            }
            return false;
        });
        noticeScreen.pause();
        // Leaving the notices and resuming home should make the tab reload its counts, which the
        // next wait relies on.
        homeScreen.resume();
        ServerSession.await("the notice row's count gone", () -> {
            d.deliverServiceCommands();
            View row = ChatDevice.conversation(home, "通知");
            return row != null && !row.findViewById(R.id.badge).isShown();
        });
        // A's text conversation keeps its own badge, so clearing the notice count cleared only
        // that row.
        assertTrue(ChatDevice.conversation(home, d.a.user.username).findViewById(R.id.badge).isShown());
    }

    /** A adds B from B's profile; the chat tab's contacts button lists B in rows beside the narrow letter bar. */
    @Test
    public void theContactsListShowsItsRows() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        addBFromProfile(d);

        // A is still signed in after adding B and has sent nothing, so the chat tab shows its
        // empty text.
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        home.findViewById(R.id.tab_catalog).performClick();
        // A has no chat yet: the tab says so
        ServerSession.await("the chat tab", () -> Views.shownWithText(home.findViewById(R.id.home_fragment_container),
                home.getString(R.string.no_chat_user_just_anyhelp)) != null);
        home.findViewById(R.id.right_iv_1).performClick();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, ServerSession.nextStarted(home)).setup().get();
        View screen = contacts.findViewById(android.R.id.content);
        ServerSession.await("B's row", () -> {
            // The whole content view is laid out on each poll so the contacts list creates rows
            // for loaded contacts.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            return Views.shownWithText(contacts.findViewById(R.id.refresh_list_view), d.b.user.username) != null;
        });
        // The letter bar must be narrower than a fifth of the screen width, under 216 of 1080
        // pixels.
        assertTrue(contacts.findViewById(R.id.sidebar).getWidth() < 1080 / 5);
    }

    /** A red packet's link opens it; the other user claims a share and is listed with its amount. */
    @Test
    public void aRedPacketOpensFromItsLinkAndIsClaimed() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        // The red packet is created by A through the server API, with amount 300 shared by at most
        // 3 recipients.
        String created = ServerSession.post("/app/hongbao.php?action=create", "title=lucky&amount=300&maximum_recipients=3", d.a.user.token);
        // The regex pulls the uuid out of the raw response; with no match, replaceAll leaves the
        // whole response unchanged.
        String uuid = created.replaceAll(".*\"uuid\":\"([^\"]+)\".*", "$1");

        d.signInAsB();
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        // Handling the packet's link from B's home screen starts the red packet screen.
        SameUrlHandler.INSTANCE.handleUrl(home, Uri.parse("same2.0://open-hongbao?uuid=" + uuid), false);
        HongbaoActivity hongbao = Robolectric.buildActivity(HongbaoActivity.class, ServerSession.nextStarted(home)).setup().get();
        View open = hongbao.findViewById(R.id.btn_open_hongbao);
        // The open button turns visible once the packet's details have loaded.
        ServerSession.await("red packet", () -> open.getVisibility() == View.VISIBLE);
        RecyclerView info = ChatDevice.layout(hongbao.findViewById(R.id.rv_hongbao_info));
        // Row 0 is the header, showing the payer line with A's username and the packet's title.
        assertEquals(hongbao.getString(R.string.tv_hongbao_header_payer, d.a.user.username),
                ((TextView) info.getChildAt(0).findViewById(R.id.hongbao_payer_tv)).getText().toString());
        assertEquals("lucky", ((TextView) info.getChildAt(0).findViewById(R.id.hongbao_message_tv)).getText().toString());

        open.performClick();
        ServerSession.await("claimed", () -> open.getVisibility() == View.GONE);
        // The list is laid out again because claiming adds a receiver row at index 1.
        info = ChatDevice.layout(hongbao.findViewById(R.id.rv_hongbao_info));
        assertEquals(d.b.user.username, ((TextView) info.getChildAt(1).findViewById(R.id.hongbao_receiver_name_tv)).getText().toString());
        // 300 over 3 recipients gives 100 per share, which the row shows as 1.00.
        assertEquals("1.00", ((TextView) info.getChildAt(1).findViewById(R.id.hongbao_receive_money_tv)).getText().toString());
        // After B's claim, the header shows its own section for the share B received.
        assertEquals(View.VISIBLE, info.getChildAt(0).findViewById(R.id.my_hongbao_ll).getVisibility());
    }

    /** The add-friends screen lists recommended users; one is ignored, the other added. */
    @Test
    public void recommendedUsersAreAddedOrIgnored() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        // a third user, C, registers elsewhere
        String phoneC = String.format("137%08d", System.nanoTime() % 100000000L);
        // The server's reply to the code request carries the code; the regex keeps only its
        // digits.
        String code = ServerSession.post("/mobile/get/auth/code", "mobile=86-" + phoneC, null).replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
        ServerSession.post("/user/create", "mobile=86-" + phoneC + "&password=secret1&username=c" + phoneC + "&code=" + code, null);

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        RecyclerView list = add.findViewById(R.id.recyclerView);
        ServerSession.await("recommended", () -> recommended(list, "c" + phoneC) != null && recommended(list, d.b.user.username) != null);
        // The count before ignoring lets the wait demand exactly one row fewer, C's.
        int before = list.getAdapter().getItemCount();
        recommended(list, "c" + phoneC).findViewById(R.id.ignore).performClick();
        ServerSession.await("ignored", () -> list.getAdapter().getItemCount() == before - 1 && recommended(list, "c" + phoneC) == null);

        View rowB = recommended(list, d.b.user.username);
        assertEquals(add.getString(R.string.add), ((TextView) rowB.findViewById(R.id.addContact)).getText().toString());
        rowB.findViewById(R.id.addContact).performClick();
        // The row is looked up again on each poll, since the list may rebind it after the add;
        // both the stored contact and the button text must change.
        ServerSession.await("added", () -> ChatContact.exists(d.b.user.id)
                && add.getString(R.string.added).contentEquals(((TextView) recommended(list, d.b.user.username).findViewById(R.id.addContact)).getText()));
    }

    /**
     * My code's card shows my code and copies it; a code no user has gives the card saying
     * so, without a code to copy or share.
     */
    @Test
    public void theCodeCardShowsMyCodeOrThatNoUserHasIt() throws Exception {
        ServerSession.startApp();
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        // A single account is registered here instead of ChatDevice's two; its user id is what the
        // code card shows.
        long me = ServerSession.register("86", phone, "secret1", "code" + phone).user.id;
        // utilcode keeps the app of its first start; its own provider (not in this build's
        // manifest) gives it each new app process, as this test's app is
        Utils.init(RuntimeEnvironment.getApplication());
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // Tapping the share-code entry shows this user's code card as a dialog fragment.
        Views.shownWithText(add.findViewById(android.R.id.content), add.getString(R.string.chat_share_code)).performClick();
        View mine = codeCard(add);
        assertNotNull(Views.shownWithText(mine, String.valueOf(me)));
        Views.shownWithText(mine, add.getString(R.string.copy)).performClick();
        // ClipboardUtils reads the app set by Utils.init above, so the copied id is read from this
        // test's clipboard.
        assertEquals(String.valueOf(me), ClipboardUtils.getText().toString());

        Views.shownWithText(add.findViewById(android.R.id.content), add.getString(R.string.chat_search_code)).performClick();
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class, ServerSession.nextStarted(add)).setup().get();
        ((EditText) search.findViewById(R.id.sameCode)).setText("99999999");
        search.findViewById(R.id.search).performClick();
        View none = codeCard(search);
        assertNotNull(Views.shownWithText(none, search.getString(R.string.user_not_found)));
        // The not-found card must offer neither copy nor share.
        assertNull(Views.shownWithText(none, search.getString(R.string.copy)));
        assertNull(Views.shownWithText(none, search.getString(R.string.share_to_wechat)));
    }

    /** The code card the screen shows, once shown. */
    static View codeCard(FragmentActivity screen) {
        // A one-cell array holds the result, since the lambda cannot assign a local variable.
        View[] card = new View[1];
        ServerSession.await("the code card", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists; with several matches, the last one
                // listed wins.
                if (f instanceof SameCodeDialogFragment && f.getView() != null) {
                    card[0] = f.getView();
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    /** The recommended users' row of that name. */
    static View recommended(RecyclerView list, String name) {
        // Only laid-out children are searched, so the list is laid out first; startsWith lets a
        // longer shown name match, as "c13701234567" does for that prefix.
        ChatDevice.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.nickName);
            if (nick != null && nick.getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A photo and a video taken with the camera from the attach panel show as rows of the chat. */
    @Test
    public void aCameraPhotoAndVideoShowInTheChat() throws Exception {
        ChatDevice d = new ChatDevice();
        d.twoAccounts();
        ChatMsgActivity chat = d.chatFromProfile();
        ServerSession.await("attach panel", () -> chat.findViewById(R.id.tv_photo) != null);
        // The attach panel reacts to a touch release, so an ACTION_UP event is sent rather than a
        // click.
        ChatDevice.touch(chat.findViewById(R.id.tv_photo), MotionEvent.ACTION_UP);
        // Aside from other tests, this one's name sorts first, as "aC" comes before "aM", "aN",
        // "aR", "aS", "aW" and lowercase names.
        Intent photo = ServerSession.nextStarted(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // the camera app writes the picture where the chat asked
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", cameraFile(photo));
        Shadows.shadowOf(chat).receiveResult(photo, Activity.RESULT_OK, new Intent());
        // Two rows mean the photo added one, at index 1.
        ServerSession.await("photo row", () -> ChatDevice.rows(chat).size() == 2);
        assertTrue(ChatDevice.rows(chat).get(1).findViewById(R.id.message_image) != null);

        ChatDevice.touch(chat.findViewById(R.id.tv_video), MotionEvent.ACTION_UP);
        Intent video = ServerSession.nextStarted(chat);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        File recorded = cameraFile(video);
        // A few bytes make the recorded file exist and be non-empty at the path the chat asked
        // for.
        Files.write(recorded.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The shadow retriever reports a 3000 ms duration for that path instead of reading the
        // file.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recorded.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Shadows.shadowOf(chat).receiveResult(video, Activity.RESULT_OK, new Intent());
        // The video adds a third row, at index 2, with a video preview.
        ServerSession.await("video row", () -> ChatDevice.rows(chat).size() == 3);
        assertTrue(ChatDevice.rows(chat).get(2).findViewById(R.id.iv_video_img) != null);
    }

    /** The file behind the content address a capture intent asks the camera to write to. */
    static File cameraFile(Intent capture) {
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output address string is turned into a file path by ImageUtils.getCachedPath.
        return new File(ImageUtils.getCachedPath(out.toString()));
    }

    /** The room's members listed at the top of the room's chat (the last cell invites). */
    static int members(ChatMsgActivity room) {
        GridView grid = room.findViewById(R.id.user_grid);
        // The last cell invites, so an adapter count of 3 means 2 members; -1 means the room's
        // grid is not there.
        return grid == null ? -1 : grid.getAdapter().getCount() - 1;
    }

    /** The user taps a room's link on that screen; the room's chat opens. */
    static ChatMsgActivity openLink(Activity from, String link) throws InterruptedException {
        // Opening a room takes two hops: the link starts ChatRoomActivity, which then starts the
        // chat, and each hop's intent is built by hand.
        SameUrlHandler.INSTANCE.handleUrl(from, Uri.parse(link), false);
        ChatRoomActivity entry = Robolectric.buildActivity(ChatRoomActivity.class, ServerSession.nextStarted(from)).setup().get();
        return ChatDevice.open(ServerSession.nextStarted(entry));
    }
}
