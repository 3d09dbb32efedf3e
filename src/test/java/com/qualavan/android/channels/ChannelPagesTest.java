/*
 * Drives a channel's screens under Robolectric against a test server reached through
 * ServerSession: subscribing and unsubscribing, owner settings and deletion, privacy, creating a
 * channel with tags and sharing it, viewers, linked channels and skins, a tabbed page with gift
 * rankings, check-in limits, the chat-note guide with leader levels, and radio song requests.
 * Before each test twoAccounts registers a friend who owns a channel, then registers the user,
 * which leaves the user's account signed in. Tests move from screen to screen with Screens.open
 * and Screens.next, run pending work with Screens.settle, and then read the server back with
 * Screens.get to check what each screen sent.
 */
package com.qualavan.android.channels;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.adapter.RadioSessionAdapter;
import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.activity.AllUsersActivity;
import com.qualavan.android.activity.ChannelInfoRadioFragment;
import com.qualavan.android.activity.ChannelCardManageActivity;
import com.qualavan.android.activity.RadioSelectSongActivity;
import com.qualavan.android.service.radio.HeyRadioService;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.http.Urls;
import com.qualavan.android.widget.NestedScrollWebView;
import com.qualavan.latest.chatnote.ChatnoteGuideActivity;
import com.qualavan.latest.leader.LeaderInfoActivity;
import com.qualavan.latest.leader.LeaderSettingActivity;
import com.qualavan.android.activity.ChangeChannelSettingsActivity;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.ChooseChannelActivity;
import com.qualavan.android.activity.CreateNewChannelActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.ShareChannelQrcodeActivity;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.latest.channel.ChannelDetailActivity;
import com.qualavan.latest.channel.ChannelPrivacySettingsActivity;
import com.qualavan.latest.channel.ChannelSettingsActivity;
import com.qualavan.latest.channel.ChannelTypesSettingActivity;
import com.qualavan.android.v2.module.channel.create.ChannelCreateActivity;
import com.qualavan.android.v2.view.fragmentcontainer.CommFragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A channel's own pages against the server stand-in: subscribing from the channel page and
 * unsubscribing from its info page, the owner's settings and deleting, creating a channel with two
 * tags and its share card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {

    /**
     * Token of the friend's account, which owns the channel in theirs.
     */
    private String friendToken;
    private String myToken;
    /**
     * Id of the friend's channel, made in twoAccounts.
     */
    private long theirs;
    private String phone;
    /**
     * The friend's phone digits, from which the names "friend…" and "theirs…" are built.
     */
    private String friendName;

    @Before
    public void twoAccounts() throws Exception {
        ServerSession.startApp();
        // Prefix 137 for the friend and 136 for the user, each followed by the last eight digits
        // of nanoTime, so both numbers are new each run.
        String friend = String.format("137%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", friend, "secret2", "friend" + friend);
        friendToken = LocalUserInfoUtils.getInstance().getToken();
        friendName = friend;
        theirs = Screens.channel(friendToken, "theirs" + friend, 1);
        phone = String.format("136%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "me" + phone);
        myToken = LocalUserInfoUtils.getInstance().getToken();
    }

    /** Subscribe on the channel page, then unsubscribe on its info page; the server holds each. */
    @Test
    public void subscribeOnTheChannelPageAndUnsubscribeOnItsInfoPage() throws Exception {
        ChannelInfoActivity page = Screens.open(ChannelInfoActivity.class,
                new Intent().putExtra("channel_id", theirs));
        // The subscribe button is found by its text and clicked, and the server must then hold the
        // subscription.
        Screens.text(page.getWindow().getDecorView(), page.getString(R.string.book)).performClick();
        Screens.settle();
        assertEquals(1, Screens.get("/channel/" + theirs, myToken).get("subscribe").getAsInt());
        // Once subscribed, the right-hand options of the channel bar show no text.
        assertTrue(Screens.shown(page.findViewById(R.id.ll_nav_right_option)).isEmpty());

        page.findViewById(R.id.iv_more).performClick();
        // The more button opens ChannelDetailActivity, built from the intent the page started.
        ChannelDetailActivity info = Screens.open(ChannelDetailActivity.class, Screens.next(page));
        // Because the user is now subscribed, the detail page's button carries the unsubscribe
        // text.
        View follow = Screens.text(info.getWindow().getDecorView(), info.getString(R.string.unbook));
        follow.performClick();
        Screens.settle();
        assertEquals(0, Screens.get("/channel/" + theirs, myToken).get("subscribe").getAsInt());
        // Looked up again to check that the button reads the subscribe text once more.
        Screens.text(info.getWindow().getDecorView(), info.getString(R.string.book));
    }

    /** The owner turns comments off in the settings, then deletes the channel. */
    @Test
    public void ownerChangesSettingsThenDeletesTheChannel() throws Exception {
        long mine = Screens.channel(myToken, "mine" + phone, 1);
        ChannelDetailActivity info = Screens.open(ChannelDetailActivity.class,
                new Intent().putExtra(ChannelDetailActivity.CHANNEL_ID, mine));
        View root = info.getWindow().getDecorView();
        // The detail page shows the description the channel was created with.
        Screens.text(root, "about mine" + phone);

        Screens.text(root, info.getString(R.string.channel_settings)).performClick();
        ChannelSettingsActivity settings = Screens.open(ChannelSettingsActivity.class, Screens.next(info));
        View rows = settings.findViewById(android.R.id.content);
        // the toolbar shows the screen's title once, without the app's name before it
        assertEquals(List.of("频道设置"), Screens.shown(settings.findViewById(R.id.toolbar)));
        assertEquals(List.of(), Views.blankControls(rows));
        Screens.text(rows, "修改频道名称");
        // The switch carries the label text itself, so the view found by that text is the switch.
        SwitchCompat comments = (SwitchCompat) Screens.text(rows, "允许评论");
        assertTrue("comments on, as the server holds it", comments.isChecked());
        // The switch is marked pressed before the click, as a finger would leave it.
        comments.setPressed(true);
        comments.performClick();
        Screens.settle();
        // An empty actions list under the sense config is how the server holds comments turned
        // off.
        assertEquals(0, Screens.get("/channel/" + mine, myToken).getAsJsonObject("config")
                .getAsJsonObject("sense").getAsJsonArray("actions").size());

        // the post types, each box named: music and photos ticked are what the server keeps
        ((View) Screens.text(rows, "可发布的内容类型").getParent()).performClick();
        // Clicking the label's parent row opens the post-types screen.
        ChannelTypesSettingActivity types = Screens.open(ChannelTypesSettingActivity.class, Screens.next(settings));
        View boxes = types.findViewById(android.R.id.content);
        assertEquals(List.of(), Views.blankControls(boxes));
        Screens.text(boxes, "音乐").performClick();
        Screens.text(boxes, "图片").performClick();
        Screens.text(boxes, types.getString(R.string.ok)).performClick();
        Screens.settle();
        // The server's cates array is compared as serialised text, so both the values and their
        // order must match.
        assertEquals("[3,2]", Screens.get("/channel/" + mine, myToken).getAsJsonObject("config").get("cates").toString());

        // The delete row is on the detail page, whose views are still held in root.
        Screens.text(root, info.getString(R.string.channel_detail_delete)).performClick();
        // The delete asks for confirmation in a dialog, taken as the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.text(confirm.getWindow().getDecorView(), info.getString(R.string.dialog_title_confirm_ok)).performClick();
        Screens.settle();
        // The success toast names the deleted channel.
        assertEquals(info.getString(R.string.delete_channel_success, "mine" + phone), Screens.toast());
        assertTrue(info.isFinishing());
        // For the deleted channel, Screens.get returns null.
        assertNull(Screens.get("/channel/" + mine, myToken));
    }

    /**
     * On the owner's privacy page (reached through the VIP-only settings row, started here
     * directly), 部分可见 with nobody added asks for a contact and sends nothing.
     */
    @Test
    public void partialPrivacyWithNobodyAddedAsksForAContact() throws Exception {
        long mine = Screens.channel(myToken, "mine" + phone, 1);
        // Opened directly with mode 1 and an empty owners array, so no contact is selected.
        ChannelPrivacySettingsActivity privacy = Screens.open(ChannelPrivacySettingsActivity.class, new Intent()
                .putExtra("channelId", mine).putExtra("mode", 1).putExtra("owners", new long[0]));
        // The partial-visibility row is chosen and the action view is clicked; with nobody added,
        // the screen shows a toast and stays open.
        privacy.findViewById(R.id.partLayout).performClick();
        privacy.getActionView().performClick();
        Screens.settle();
        assertEquals(privacy.getString(R.string.private_required_user_notify), Screens.toast());
        assertFalse(privacy.isFinishing());
    }

    /**
     * From the home "+" menu, a channel created with two tags, then its share card;
     * the name step shows 创建频道 in its bar, whose back control closes it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void createAChannelWithTwoTagsAndShareIt() throws Exception {
        // Work left pending by twoAccounts is run before the home screen opens.
        Screens.settle();
        NewHomepageActivity home = Screens.open(NewHomepageActivity.class, new Intent());
        home.findViewById(R.id.img_search).performClick();
        // The click shows a popup window, which is taken from the shadow application.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.text(menu.getContentView(), home.getString(R.string.create_channel)).performClick();
        // The intent is kept, so the name step can be opened a second time after its back control
        // closes it.
        Intent toCreate = Screens.next(home);
        ChannelCreateActivity naming = Screens.open(ChannelCreateActivity.class, toCreate);
        Screens.text(naming.findViewById(R.id.toolbar), naming.getString(R.string.create_channel));
        // The fragment container must lie below the bar.
        assertTrue(Views.belowTheBar(naming, R.id.fragment_container_view));
        naming.findViewById(R.id.same_action_bar_back_ll).performClick();
        assertTrue(naming.isFinishing());
        // Reopened from the same intent, now to go on with creating the channel.
        naming = Screens.open(ChannelCreateActivity.class, toCreate);
        ((EditText) naming.findViewById(R.id.et_channel_name)).setText("made here");
        naming.findViewById(R.id.btn_next).performClick();
        // The next button starts CreateNewChannelActivity.
        CreateNewChannelActivity create = Screens.open(CreateNewChannelActivity.class, Screens.next(naming));
        View root = create.getWindow().getDecorView();
        // The mode row opens a dialog whose confirm button is clicked.
        Screens.text(root, create.getString(R.string.channel_mode_other_dialog_title)).performClick();
        Dialog kind = ShadowDialog.getLatestDialog();
        Screens.text(kind.getWindow().getDecorView(), create.getString(R.string.channel_type_dialog_ok)).performClick();
        Screens.settle();

        ((EditText) create.findViewById(R.id.description_input)).setText("a channel made by the test");
        create.findViewById(R.id.tag_select).performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        Screens.settle();
        ListView list = tags.findViewById(R.id.tag_list);
        // The first two rows are clicked, so the tags sent are 1 and 2, stored as "1,2".
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        tags.findViewById(R.id.ok_button).performClick();
        // Both chosen tag names must be shown on the form.
        Screens.text(root, "生活");
        Screens.text(root, "心情");
        // Submitting starts the share screen, and the new channel's id is taken from that intent.
        create.findViewById(R.id.bt_submit).performClick();

        Intent toShare = Screens.next(create);
        long id = toShare.getLongExtra("channel_id", 0);
        JsonObject made = Screens.get("/channel/" + id, myToken);
        assertEquals("made here", made.get("name").getAsString());
        // The name and the tags are read back from the server.
        assertEquals("1,2", made.get("tags").getAsString());

        ShareChannelQrcodeActivity share = Screens.open(ShareChannelQrcodeActivity.class, toShare);
        // A height above zero means the share card was laid out.
        assertTrue(share.findViewById(R.id.ll_share_card_wrapper).getHeight() > 0);
        Screens.text(share.getWindow().getDecorView(), "made here");
        // Sharing to moments must only run through without throwing; nothing after it is checked.
        share.findViewById(R.id.btn_share_wechat_moments).performClick();
        Screens.settle();
    }

    /** The owner's info page lists the viewers, links a friend channel (the picker's search finds it too), picks a skin. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ownerSeesViewersLinksAFriendChannelAndPicksASkin() throws Exception {
        long mine = Screens.channel(myToken, "linked" + phone, 1);
        // The friend's token asks for the view list, so that the viewers list later holds a
        // "friend…" row.
        Screens.get("/channel/" + mine + "/view/list", friendToken);
        // The user subscribes to the friend's channel, and the picker then lists it.
        ServerSession.post("/channel/" + theirs + "/book", "", myToken);
        // The user signs in again, so the screens read the session as it is after these server
        // calls.
        ServerSession.signIn("86", phone, "secret1");
        Screens.settle();
        ChannelDetailActivity info = Screens.open(ChannelDetailActivity.class,
                new Intent().putExtra(ChannelDetailActivity.CHANNEL_ID, mine));
        View root = info.getWindow().getDecorView();

        info.findViewById(R.id.onlineUsersLayout).performClick();
        AllUsersActivity viewers = Screens.open(AllUsersActivity.class, Screens.next(info));
        assertTrue(Screens.shown(viewers.findViewById(R.id.listview)).stream().anyMatch(t -> t.startsWith("friend")));
        View avatar = viewers.findViewById(R.id.list_user_avatar);
        // 36 dp at xxhdpi (3×) is 108 px on each side.
        assertEquals("a row's avatar at its 36 dp", List.of(108, 108), List.of(avatar.getWidth(), avatar.getHeight()));

        Screens.text(root, info.getString(R.string.channel_detail_manage)).performClick();
        ChangeChannelSettingsActivity refs = Screens.open(ChangeChannelSettingsActivity.class, Screens.next(info));
        ((View) Screens.text(refs.getWindow().getDecorView(), refs.getString(R.string.add_ref)).getParent()).performClick();
        // The intent is kept so that the picker's result can be delivered back to refs.
        Intent choose = Screens.next(refs);
        ChooseChannelActivity picker = Screens.open(ChooseChannelActivity.class, choose);
        // the header's 搜索频道 opens the search, which finds the friend's channel
        ((View) Screens.text(picker.getWindow().getDecorView(), picker.getString(R.string.search_a_channel)).getParent()).performClick();
        // The search opens as a popup window, taken from the shadow application.
        View search = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText query = search.findViewById(R.id.et_search);
        query.setText("theirs");
        // The search action on the query field starts the search.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        Screens.text(search.findViewById(R.id.lv_search), "theirs" + friendName);
        View icon = search.findViewById(R.id.channel_icon);
        // 44 dp at 3× is 132 px on each side.
        assertEquals("a result's icon at its 44 dp", List.of(132, 132), List.of(icon.getWidth(), icon.getHeight()));
        // The popup is closed, so the row found next is the picker's own list row and not a search
        // result.
        search.findViewById(R.id.btn_pop_cancel).performClick();
        View row = Screens.text(picker.getWindow().getDecorView(), "theirs" + friendName);
        ListView list = picker.findViewById(R.id.lv_choose);
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The picker's result code and intent are handed to refs by hand, since refs did not
        // receive them from the picker.
        Shadows.shadowOf(refs).receiveResult(choose, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        Screens.text(refs.getWindow().getDecorView(), refs.getString(R.string.save)).performClick();
        Screens.settle();
        // The first linked channel the server holds must be the friend's.
        assertEquals(theirs, Screens.get("/channel/" + mine, myToken).getAsJsonArray("refs").get(0).getAsJsonObject().get("id").getAsLong());

        Screens.text(root, info.getString(R.string.channel_detail_theme)).performClick();
        CommFragmentActivity skins = Screens.open(CommFragmentActivity.class, Screens.next(info));
        // The skin list is the first RecyclerView inside the fragment container.
        RecyclerView colors = Views.first(skins.findViewById(R.id.fragment_container), RecyclerView.class);
        assertEquals("the default and the catalogue's three", 4, colors.getChildCount());
        // The child at index 2 is clicked, and the menu saves the choice; the server must then
        // hold skin id 2.
        colors.getChildAt(2).performClick();
        Screens.settle();
        skins.findViewById(R.id.menu).performClick();
        Screens.settle();
        assertEquals(2, Screens.get("/channel/" + mine, myToken).getAsJsonObject("config").getAsJsonObject("skin").get("id").getAsInt());
    }

    /** A channel page with a posts tab, an info (web) tab and a gift ranking tab listing its 2 givers in its Top 3 and Top 30, on a phone's screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void channelPageShowsItsTabs() throws Exception {
        // The channel config, URL-encoded for the form body, has three tabs with the first as
        // default: posts with the default_url placeholder, info with an empty url, and ranking.
        String tabs = java.net.URLEncoder.encode("{\"tabs\":{\"default_tab\":0,\"content\":["
                + "{\"style\":\"senses\",\"url\":\"{default_url}\",\"title\":\"posts\"},"
                + "{\"style\":\"miscinfo\",\"url\":\"\",\"title\":\"info\"},"
                + "{\"style\":\"presentRankList\",\"url\":\"/present/weekWall\",\"title\":\"ranking\"}]}}", "UTF-8");
        // The friend creates the tabbed channel, so the gifts below go to posts in someone else's
        // channel.
        long tabbed = ServerSession.data(ServerSession.post("/channel/create", "name=tabbed" + phone
                + "&cate=1&description=about+tabs&config=" + tabs, friendToken)).get("channel_id").getAsLong();
        // Each account gives to the other, so both appear as givers in the ranking.
        giveOnAPost(friendToken, tabbed, myToken);
        giveOnAPost(myToken, tabbed, friendToken);
        ChannelInfoActivity page = Screens.open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", tabbed));
        View strip = page.findViewById(R.id.toplayout);
        assertEquals(java.util.Arrays.asList("posts", "info", "ranking"), Screens.shown(strip));
        // The posts tab, shown first, contains the description.
        Screens.text(page.findViewById(R.id.viewpager), "about tabs");

        Screens.text(strip, "info").performClick();
        Screens.settle();
        NestedScrollWebView web = page.findViewById(R.id.wv_common_web_page);
        // The info tab loads the HTML_CHANNEL_INFO address filled with the channel id, not the
        // tab's empty url.
        assertEquals(String.format(Urls.HTML_CHANNEL_INFO, tabbed), Shadows.shadowOf(web).getLastLoadedUrl());
        Screens.text(strip, "ranking").performClick();
        Screens.settle();
        // Both the top list and the full list must name both givers, the user's name carrying the
        // "（我）" suffix.
        for (int list : new int[]{R.id.topList, R.id.rankList}) {
            List<String> givers = Screens.rows(page.findViewById(list));
            assertTrue(givers.toString(), givers.containsAll(java.util.Arrays.asList("friend" + friendName, "me" + phone + "（我）")));
        }
    }

    /** The giver's gift to the receiver on the receiver's post in the channel (coins given by the stand-in). */
    private static void giveOnAPost(String giver, long channel, String receiver) throws Exception {
        // The receiver posts first, and the receiver's id is then read from that post's user.
        long sense = ServerSession.data(ServerSession.post("/sense/create", "channel_id=" + channel + "&txt=thanks", receiver))
                .get("id").getAsLong();
        long to = Screens.get("/sense/" + sense, receiver).getAsJsonObject("user").get("id").getAsLong();
        // The giver is granted 30 coins before buying present 3 for the receiver on that post.
        ServerSession.post("/stub/wallet/grant", "coins=30", giver);
        ServerSession.post("/present/buy", "presentNo=3&num=1&friendId=" + to + "&senseId=" + sense, giver);
    }

    /** A check-in channel's rules, opened by its link, change its daily limit on the server. */
    @Test
    public void checkInRulesChangeTheDailyLimit() throws Exception {
        // Screens.channel makes the check-in channel with 7, owned by the user.
        long card = Screens.channel(myToken, "card" + phone, 7);
        ChannelInfoActivity host = Screens.open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", card));
        // The custom-scheme link is handled from the host page and starts the rules screen.
        SameUrlHandler.INSTANCE.handleUrl(host, "same2.0://channel-checkin-manage/" + card, false);
        ChannelCardManageActivity rules = Screens.open(ChannelCardManageActivity.class, Screens.next(host));
        View root = rules.getWindow().getDecorView();
        // The rules show the all-day time window.
        Screens.text(root, "00:00-23:59");
        ((View) Screens.text(root, rules.getString(R.string.channel_card_limit_times)).getParent()).performClick();
        // Clicking the limit row's parent opens an edit dialog, where 3 is entered and confirmed.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("3");
        Screens.text(edit.getWindow().getDecorView(), rules.getString(R.string.ok)).performClick();
        Screens.settle();
        // The new limit shows on the rules page and is stored in the server's config.
        Screens.text(root, "3");
        assertEquals(3, Screens.get("/channel/" + card, myToken).getAsJsonObject("config").get("limit_times").getAsInt());
    }

    /**
     * The chat-note guide's mail step takes a typed address; the leader page lists the
     * levels with mine, and its settings name their check boxes.
     */
    @Test
    public void chatNoteMailStepAndLeaderPage() throws Exception {
        ChannelInfoActivity host = Screens.open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", theirs));
        // Companion.show starts the guide from the host page; page 2 of its pager is the mail
        // step.
        ChatnoteGuideActivity.Companion.show(host);
        ChatnoteGuideActivity guide = Screens.open(ChatnoteGuideActivity.class, Screens.next(host));
        guide.getViewPager().setCurrentItem(2, false);
        Screens.settle();
        ((EditText) guide.findViewById(R.id.mail)).setText("12345");
        ((EditText) guide.findViewById(R.id.code)).setText("6789");
        // With both the mail and code fields filled, the bind button must be enabled.
        assertTrue(guide.findViewById(R.id.bindMail).isEnabled());

        // 50 coins of gifts received: level 2 of the stand-in's levels (10, 50, 200, ...)
        long myId = LocalUserInfoUtils.getInstance().getUserId();
        // The friend gets 50 coins and buys two presents for the user. At 50 of 200 the page
        // should offer level 3 and say 200 − 50 = 150 coins are missing.
        ServerSession.post("/stub/wallet/grant", "coins=50", friendToken);
        ServerSession.post("/present/buy", "presentNo=3&num=1&friendId=" + myId, friendToken);
        ServerSession.post("/present/buy", "presentNo=2&num=1&friendId=" + myId, friendToken);
        // The leader-level link starts LeaderInfoActivity from the host page.
        SameUrlHandler.INSTANCE.handleUrl(host, "same2.0://leaderlevel", false);
        LeaderInfoActivity leader = Screens.open(LeaderInfoActivity.class, Screens.next(host));
        View root = leader.getWindow().getDecorView();
        Screens.text(root, "50/200");
        Screens.text(root, leader.getString(R.string.promote_level, 3));
        Screens.text(root, leader.getString(R.string.differCoinTips, 150));
        // the link opens the second tab; the levels are the first's
        ((View) Screens.text(root, leader.getResources().getStringArray(R.array.leader_titles)[0]).getParent()).performClick();
        // Runs the switch to the first tab, where the levels are listed.
        Screens.settle();
        RecyclerView levels = leader.findViewById(R.id.recyclerView);
        // The adapter holds 5 levels, but only rows near the top are bound, so the list scrolls to
        // position 4 before level 5's row is looked for.
        assertEquals(5, levels.getAdapter().getItemCount());
        assertTrue(Screens.rows(levels).contains(leader.getString(R.string.leaderLevel, 1)));
        levels.scrollToPosition(4);
        Screens.settle();
        assertTrue(Screens.rows(levels).contains(leader.getString(R.string.leaderLevel, 5)));
        Screens.text(root, leader.getString(R.string.setting)).performClick();
        // The pager must have been laid out before the settings screen is opened from it.
        assertTrue(leader.findViewById(R.id.pager).getHeight() > 0);
        LeaderSettingActivity setting = Screens.open(LeaderSettingActivity.class, Screens.next(leader));
        Screens.text(setting.getWindow().getDecorView(), "显示等级图标");
        Screens.text(setting.getWindow().getDecorView(), "显示等级头像装饰");
        // the level icon shows until turned off; the server keeps the setting, which a new sign-in reads
        CheckBox icon = setting.findViewById(R.id.showLeaderIcon);
        // The icon box starts checked, and one click turns it off.
        assertTrue(icon.isChecked());
        icon.performClick();
        Screens.settle();
        // After signing in again, each poll opens a new settings screen, whose box must come from
        // the server's saved setting.
        ServerSession.signIn("86", phone, "secret1");
        ServerSession.await("the icon box reopened unchecked", () -> !((CheckBox) Screens.open(LeaderSettingActivity.class,
                new Intent()).findViewById(R.id.showLeaderIcon)).isChecked());
    }

    /**
     * A radio channel's page restyles the channel bar with its song request button,
     * whose screen lists the songs found; a song chosen there makes its order, which paid from the
     * balance the page plays and shows among the user's song requests, and a like on it reaches the
     * radio service; a playing session without the user it was requested for shows 未知用户.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void radioChannelOffersASongRequest() throws Exception {
        // The user's wallet is granted a balance of 500, from which the song request is paid.
        ServerSession.post("/stub/wallet/grant", "balance=500", myToken);
        long radio = Screens.channel(friendToken, "radio" + phone, 12);
        // the home screen the app starts on reads the server's config (its ways to pay among it)
        Screens.open(NewHomepageActivity.class, new Intent());
        // the radio service binds as on a device
        HeyRadioService service = Robolectric.buildService(HeyRadioService.class).create().get();
        // Robolectric hands this binder to the app when it binds HeyRadioService, so the page
        // talks to a real service instance.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HeyRadioService.class), service.onBind(new Intent()));
        // The friend's radio channel is made with 12, and its page shows the request button in the
        // channel bar.
        ChannelInfoActivity page = Screens.open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", radio));
        Screens.text(page.findViewById(R.id.channel_info_ab_ll), "点歌").performClick();
        Intent toSelect = Screens.next(page);
        RadioSelectSongActivity select = Screens.open(RadioSelectSongActivity.class, toSelect);
        ((EditText) select.findViewById(R.id.et_search_song)).setText("beethoven");
        Screens.text(select.findViewById(android.R.id.content), "搜索").performClick();
        Screens.settle();
        ListView songs = select.findViewById(R.id.lv_songs);
        // A height above zero means the result list was laid out; both search results must be
        // shown.
        assertTrue(songs.getHeight() > 0);
        Screens.text(songs, "Moonlight Sonata - Ludwig van Beethoven");
        View ode = Screens.text(songs, "Ode to Joy - Ludwig van Beethoven");
        int position = songs.getPositionForView(ode);
        // performItemClick returns true only when a click listener handled the row.
        assertTrue("the song can be chosen", songs.performItemClick(ode, position, songs.getItemIdAtPosition(position)));
        Screens.settle();
        // Choosing a song opens the payment dialog, which must offer Alipay.
        Dialog pay = ShadowDialog.getLatestDialog();
        Screens.text(pay.getWindow().getDecorView(), select.getString(R.string.pay_by_alipay));
        // The new order is read back from the server: the chosen song, the radio channel, and
        // still unpaid.
        JsonObject order = Screens.get("/order_get?id=1", myToken);
        assertEquals("Ode to Joy", order.get("product_title").getAsString());
        assertEquals(radio, order.get("channel_id").getAsLong());
        assertEquals("unpaid", order.get("status").getAsString());

        // The balance option's text is built from two nested string resources with "5.00".
        Screens.text(pay.getWindow().getDecorView(), select.getString(R.string.pay_by_same2,
                select.getString(R.string.pay_by_same, "5.00"))).performClick();
        // Settle runs on each poll until the paid request closes its screen.
        ServerSession.await("the paid request closing its screen", () -> {
            Screens.settle();
            return select.isFinishing();
        });
        // The balance must have dropped from the 500 granted to 400.
        assertEquals(400, Screens.get("/app/account.php", myToken).get("balance").getAsInt());
        // The select screen's result is delivered to the page by hand.
        Shadows.shadowOf(page).receiveResult(toSelect, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        // the commands the screens sent the radio service reach it, as the system delivers them
        Intent command;
        // Started service intents are drained one by one, and only those aimed at HeyRadioService
        // are passed to its onStartCommand; all others are dropped.
        while ((command = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (HeyRadioService.class.getName().equals(command.getComponent().getClassName())) {
                service.onStartCommand(command, 0, 1);
            }
        }
        // The requests list must be shown and laid out before its text is checked.
        ListView orders = page.findViewById(R.id.ll_title_orders);
        ServerSession.await("the song requests shown", () -> {
            Screens.settle();
            return orders.isShown() && orders.getHeight() > 0;
        });
        assertEquals("Ode to Joy - Ludwig van Beethoven", ((TextView) page.findViewById(R.id.tv_song_info)).getText().toString());
        Screens.text(orders, "Ode to Joy");
        // The request row names the user twice, as the one who asked and as the one it was for.
        Screens.text(orders, "me" + phone + " 为 me" + phone + " 点歌");
        // a like on the playing song is sent to the radio service; the like's snapshot needs the
        // page's scroll view to have the size its content gives it on a device
        View like = page.findViewById(R.id.iv_like);
        ((View) like.getParent()).findViewById(R.id.content).layout(0, 0, 1080, 600);
        // After the like, the next started service must be the radio service.
        like.performClick();
        command = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), HeyRadioService.class), command.getComponent());

        // a playing session that names nobody it was requested for shows 未知用户 when the song
        // changes to it, its avatars bound as well
        service.getCurrentSession(radio).to_user = null;
        // The session's to_user is cleared, and a next-song event for this channel is sent
        // straight to each radio fragment found two fragment levels down.
        HeyRadioService.RadioData.RadioNextSongEvent nextSong = new HeyRadioService.RadioData.RadioNextSongEvent();
        nextSong.channelId = radio;
        for (Fragment content : page.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : content.getChildFragmentManager().getFragments()) {
                if (tab instanceof ChannelInfoRadioFragment) {
                    ((ChannelInfoRadioFragment) tab).onEventMainThread(nextSong);
                }
            }
        }
        // With no user named, the from-to line shows the unknown-user text in place of the
        // recipient.
        assertEquals("me" + phone + " 为 未知用户 点歌", ((TextView) page.findViewById(R.id.tv_from_who_to_who)).getText().toString());
        // a song request list binds such a session with the same text
        View row = new RadioSessionAdapter(page, Collections.singletonList(service.getCurrentSession(radio)), radio).getView(0, null, orders);
        // An adapter row bound from the same session must show the same text.
        assertEquals("me" + phone + " 为 未知用户 点歌", ((TextView) row.findViewById(R.id.desc)).getText().toString());
    }
}
