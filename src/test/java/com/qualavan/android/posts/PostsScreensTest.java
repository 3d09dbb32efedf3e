/*
 * Drives the app's post screens end to end against a test server holding two signed-in accounts,
 * `me` and `friend`, with the helpers imported from PostScreens. Nearly every test follows the
 * same order: `signedIn()` first, then server-side setup through `channel`, `sense` and `post`,
 * then `open` of an activity, `awaitShown` until the loaded text appears, and finally clicks on
 * real views. Outcomes are checked twice, once on the screen through `shown` and view geometry,
 * and once on the server through `get`. Some tests switch the phone's account with
 * `ServerSession.signIn` or a ChatDevice, so later requests and screens act as the other user.
 */
package com.qualavan.android.posts;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.ChatDevice;
import com.qualavan.android.activity.ChatScreenServerTest;
import com.qualavan.android.activity.CheckAllUsersActivity;
import com.qualavan.android.activity.CommonSenseFlowActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.PaymentOrderCreateActivity;
import com.qualavan.android.activity.ReplyListActivity;
import com.qualavan.android.activity.SenseDetailInfoAvtivity;
import com.qualavan.android.activity.SenseViewerActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.activity.VoteNoticeActivity;
import com.qualavan.android.activity.VoteUsersActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.posts.PostScreens.Account;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.CommonSenseViewCreatorGroup;
import com.qualavan.android.widget.sense.SenseActionView;
import com.qualavan.android.widget.sense.SenseFootView;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.qualavan.android.posts.PostScreens.awaitShown;
import static com.qualavan.android.posts.PostScreens.channel;
import static com.qualavan.android.posts.PostScreens.friend;
import static com.qualavan.android.posts.PostScreens.get;
import static com.qualavan.android.posts.PostScreens.me;
import static com.qualavan.android.posts.PostScreens.open;
import static com.qualavan.android.posts.PostScreens.post;
import static com.qualavan.android.posts.PostScreens.rowWith;
import static com.qualavan.android.posts.PostScreens.sense;
import static com.qualavan.android.posts.PostScreens.settle;
import static com.qualavan.android.posts.PostScreens.shown;
import static com.qualavan.android.posts.PostScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Posts ("senses") as the user meets them, against the server stand-in with two accounts: the post
 * rows of a channel's page, the me tab, another user's page and a user's posts in a channel; one
 * post on its own, its viewers, its comments; voting, liking, tipping, sharing, reporting, folding
 * and deleting from a row's buttons; the vote notices; buying a product post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PostsScreensTest {

    /** A channel's page lists its posts, newest first, each with its author and text. */
    @Test
    public void channelPageListsItsPostsWithAuthorAndText() throws Exception {
        // Every test starts here, before any channel or post exists, so that `me` and `friend`
        // both have accounts to act as.
        PostScreens.signedIn();
        // The third argument is the same number the channel's posts are later created with as
        // `cate` (1 here, 6 for the poll, 3 for music, 10 for products).
        long ch = channel(me, "page", 1, null);
        sense(friend, ch, "older words");
        sense(friend, ch, "newer words");
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        // Waiting for the older post and the author's name means the list has loaded before rows
        // are looked up by their text.
        awaitShown(page, "older words");
        awaitShown(page, friend.name);
        RecyclerView list = page.findViewById(R.id.rv_senses);
        View newer = rowWith(list, "newer words");
        assertTrue(shown(newer).toString(), shown(newer).contains(friend.name));
        // Rows are compared by their top edge in the RecyclerView, so "newest first" means the
        // later post sits higher on the page.
        assertTrue("newest first", newer.getTop() < rowWith(list, "older words").getTop());
    }

    /** The me tab lists the user's own posts. */
    @Test
    public void meTabListsMyPosts() throws Exception {
        PostScreens.signedIn();
        // The channel is made inline and only its id is passed on, since the me tab is reached
        // without naming a channel.
        sense(me, channel(me, "mine", 1, null), "my own words");
        NewHomepageActivity home = open(NewHomepageActivity.class, new Intent());
        // The me tab has to be clicked before awaiting, because the text is only expected once
        // that tab's list loads.
        home.findViewById(R.id.tab_user).performClick();
        awaitShown(home, "my own words");
    }

    /** Another user's page lists that user's posts, not the viewer's. */
    @Test
    public void anotherUsersPageListsTheirPosts() throws Exception {
        PostScreens.signedIn();
        long ch = channel(friend, "theirs", 1, null);
        sense(friend, ch, "their words");
        sense(me, ch, "a guest's words");
        UserInfoActivity page = open(UserInfoActivity.class,
                new Intent().putExtra("user_id", friend.id).putExtra("username", friend.name));
        awaitShown(page, "their words");
        // Both posts are in a channel owned by `friend`, so the page must filter by author, not by
        // channel.
        assertFalse(shown(page).contains("a guest's words"));
    }

    /** A user's posts in one channel, on their own screen, with the button to the channel. */
    @Test
    public void listsAUsersPostsInAChannel() throws Exception {
        PostScreens.signedIn();
        long ch = channel(me, "flow", 1, null);
        sense(friend, ch, "friend in flow");
        sense(me, ch, "me in flow");
        CommonSenseFlowActivity flow = open(CommonSenseFlowActivity.class, new Intent().putExtra("type", 3)
                .putExtra("userid", friend.id).putExtra("channelid", ch).putExtra("name", "flow").putExtra("cate", 1));
        awaitShown(flow, "friend in flow");
        assertFalse(shown(flow).contains("me in flow"));
        // The bottom layout, the button to the channel, must be visible, while the music holder in
        // the action bar's custom view stays gone for this text channel.
        assertEquals(View.VISIBLE, flow.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, flow.getSupportActionBar().getCustomView().findViewById(R.id.holder_playmusic).getVisibility());
    }

    /** One post on its own screen. */
    @Test
    public void showsOnePost() throws Exception {
        PostScreens.signedIn();
        long id = sense(friend, channel(friend, "single", 1, null), "just this one");
        // The activity is built through a controller rather than `open` so the test can later
        // drive it through pause, stop and destroy itself.
        ActivityController<SenseDetailInfoAvtivity> screen = Robolectric.buildActivity(SenseDetailInfoAvtivity.class,
                new Intent().putExtra("sense_id", String.valueOf(id))).setup();
        SenseDetailInfoAvtivity detail = screen.get();
        awaitShown(detail, "just this one");
        assertTrue(shown(detail).contains(friend.name));

        // closing the screen takes its post creators off the event bus
        CommonSenseViewCreatorGroup creators = detail.senseAdapter.itemsGroup;
        // The creator for word posts, the category this post was made in, is the one expected to
        // be registered on the default EventBus while the screen is alive.
        CommonSenseViewCreator row = creators.getCreator(ChannelCategory.TYPE_WORD);
        assertTrue(EventBus.getDefault().isRegistered(row));
        // Destroying the activity must unregister both the creator group and the single row
        // creator; if either stayed registered, bus events would still reach a dead screen.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(creators));
        assertFalse(EventBus.getDefault().isRegistered(row));
    }

    /**
     * The viewers screen (as a post's view count opens it) shows the viewers' avatars side by
     * side, and leads by "see all" to everyone who viewed the post (the legacy request).
     */
    @Test
    public void seeAllViewersListsBothViewers() throws Exception {
        PostScreens.signedIn();
        long id = sense(friend, channel(friend, "viewed", 1, null), "viewed words");
        // Each account sends a view for the post, so the server counts two distinct viewers, the
        // number the grid must show.
        post(me, "/sense/view", "ids=" + id);
        post(friend, "/sense/view", "ids=" + id);
        SenseViewerActivity viewers = open(SenseViewerActivity.class, new Intent().putExtra("sense_id", id)
                .putExtra("channel_name", "viewed").putExtra("view_num", 2).putExtra("like_num", 0));
        GridView grid = viewers.findViewById(R.id.viewer_catalog);
        // The grid fills asynchronously, so the test polls until exactly two avatar cells are
        // present.
        PostScreens.await("the viewers' avatars", () -> grid.getChildCount() == 2);
        View avatar = grid.getChildAt(0).findViewById(R.id.avatar);
        // Equal tops for both cells mean the avatars sit in one row, side by side.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        // The failure message carries the measured size, e.g. "48x48"; the avatar must have a
        // positive height equal to its width, so it is square.
        assertTrue(avatar.getWidth() + "x" + avatar.getHeight(), avatar.getHeight() > 0 && avatar.getHeight() == avatar.getWidth());
        viewers.findViewById(R.id.see_all_viewers).performClick();
        // The "see all" click starts an intent, and that intent is opened as the next activity.
        CheckAllUsersActivity all = open(CheckAllUsersActivity.class, Shadows.shadowOf(viewers).getNextStartedActivity());
        awaitShown(all, friend.name);
        ListView list = ((SwipeRefreshListView) all.findViewById(R.id.lv_check_all)).getRefreshableView();
        // The list adapter's count includes header and footer views, so those are subtracted to
        // count only viewer rows, which must be 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(shown(all).contains(me.name));
    }

    /** A post seen by more than a page of users: its viewers page shows how many and 查看全部, which opens them all. */
    @Test
    public void viewersPageShowsSeeAllWhenMoreThanAPageWatched() throws Exception {
        PostScreens.signedIn();
        long id = sense(friend, channel(friend, "watched", 1, null), "watched words");
        // Thirty-one fresh accounts are created, each of which views the post once, so the view
        // count goes past what the viewers page shows on its own.
        for (int i = 0; i < 31; i++) {
            // The number is the prefix plus six digits of the clock plus the two-digit loop index;
            // with 123456 and i = 7 it reads 13812345607, so numbers in one run never collide.
            String phone = String.format("138%06d%02d", System.nanoTime() % 1000000L, i);
            // The auth code is cut out of the raw JSON reply by a regex that keeps only the digits
            // after `"code":"`, and it is then sent back when the user is created.
            String code = ServerSession.post("/mobile/get/auth/code", "mobile=86-" + phone, null).replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
            JsonObject user = ServerSession.data(ServerSession.post("/user/create", "mobile=86-" + phone + "&password=secret1&username=v" + phone + "&code=" + code, null));
            // Each new user's token from the create reply signs its own view request, so every
            // view counts for a different user.
            ServerSession.post("/sense/view", "ids=" + id, user.getAsJsonObject("user").get("token").getAsString());
        }
        SenseViewerActivity viewers = open(SenseViewerActivity.class, new Intent().putExtra("sense_id", id).putExtra("view_num", 31));
        // The total is formatted from the same string resource the screen uses, with "31" as its
        // argument, so the check does not depend on the wording.
        awaitShown(viewers, viewers.getString(R.string.people_total_watching, "31"));
        TextView seeAll = viewers.findViewById(R.id.see_all_viewers);
        assertEquals(viewers.getString(R.string.label_see_all), seeAll.getText().toString());
        assertTrue(seeAll.isShown() && seeAll.getHeight() > 0);
        seeAll.performClick();
        // The click is checked only by the class of the next started activity; the activity itself
        // is not opened.
        assertEquals(CheckAllUsersActivity.class.getName(), Shadows.shadowOf(viewers).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Voting on a post shows the shares; the author's 消息 tab lists the 投票通知 conversation,
     * whose row opens the notices naming the voters and choice, and leaving them clears only its count.
     */
    @Test
    public void votesOnAPost() throws Exception {
        Application app = PostScreens.signedIn();
        long ch = channel(friend, "polls", 6, null);
        // The poll is posted as `cate=6` with a JSON `vote` body listing two choices, and its id
        // is read from the reply.
        long id = post(friend, "/sense/create", "channel_id=" + ch + "&cate=6&txt=red+or+blue&vote="
                + "{\"choices\":[\"red\",\"blue\"]}").get("id").getAsLong();
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(page, "red or blue");
        View row = rowWith(page.findViewById(R.id.rv_senses), "red or blue");
        // The second progress layout is the second choice, "blue", as the voters page's "blue(1)"
        // and the notice's "[blue]" confirm later.
        row.findViewById(R.id.progress_layout2).performClick();
        PostScreens.await("the vote on the server", () -> get(friend, "/sense/" + id)
                .getAsJsonObject("media").getAsJsonObject("vote").get("total").getAsInt() == 1);
        // With one vote cast, the chosen bar must read 100%.
        assertTrue(shown(row).contains("100%"));
        // the voters page: the choice's title over its voter's avatar
        VoteUsersActivity voters = open(VoteUsersActivity.class, new Intent().putExtra("sense_id", String.valueOf(id))
                .putExtra("choice_count", 2).putExtra("item1", "red").putExtra("item2", "blue"));
        // The choice titles come in through the extras `item1` and `item2`, and the count in
        // brackets comes from the server.
        awaitShown(voters, "blue(1)");
        View title = voters.findViewById(R.id.item_2_title);
        View avatar = ((GridView) voters.findViewById(R.id.grid_2)).getChildAt(0).findViewById(R.id.voter_avatar);
        int[] t = new int[2], a = new int[2];
        title.getLocationOnScreen(t);
        avatar.getLocationOnScreen(a);
        // The title's bottom edge on screen must not go below the avatar's top, so the title sits
        // above its voter; the message prints the numbers when it fails.
        assertTrue(t[1] + "+" + title.getHeight() + " / " + a[1], t[1] + title.getHeight() <= a[1] && avatar.getHeight() > 0);

        // a second press on the same choice changes nothing; the server refuses a second vote
        row.findViewById(R.id.progress_layout2).performClick();
        // The second vote is sent straight to the server with `me`'s token, and the reply must
        // carry the server's refusal text.
        assertTrue(ServerSession.post("/sense/vote", "senseId=" + id + "&voteChoiceOrder=2", me.token).contains("你已经投过票了"));
        Account other = PostScreens.account("138", "voter");
        // A third account votes for choice 1, so the poll has two voters who picked different
        // choices.
        post(other, "/sense/vote", "senseId=" + id + "&voteChoiceOrder=1");
        // A plain chat message from `me` gives `friend` an ordinary conversation whose badge must
        // survive the notices being read.
        ChatScreenServerTest.write(me.id, friend.id, "hi owner");

        // the poll's owner opens the vote notices from the 消息 tab's 投票通知 row
        ChatDevice d = new ChatDevice();
        d.app = (SameApplication) app;
        // From here the phone acts as `friend`, the poll's owner, so the home screen's 消息 tab
        // shows that owner's conversations.
        d.signIn(friend.phone, friend.id);
        ActivityController<NewHomepageActivity> homeScreen = Robolectric.buildActivity(NewHomepageActivity.class).setup();
        NewHomepageActivity home = homeScreen.get();
        home.findViewById(R.id.tab_catalog).performClick();
        String voteNotices = app.getString(R.string.vote_reply);
        // The chat row expects a count of 1 for the one message, and the 投票通知 row a count of 2 for
        // the two votes.
        ChatScreenServerTest.awaitConversation(d, home, me.name, "hi owner", "1");
        ChatScreenServerTest.awaitConversation(d, home, voteNotices, app.getString(R.string.catalog_voter_message), "2");
        ChatDevice.conversation(home, voteNotices).findViewById(R.id.viewcontent).performClick();
        // The home screen is paused before the notices screen is built from its started intent, as
        // happens when one screen opens another.
        homeScreen.pause();
        ActivityController<VoteNoticeActivity> noticeScreen = Robolectric.buildActivity(VoteNoticeActivity.class, ServerSession.nextStarted(home)).setup();
        VoteNoticeActivity notices = noticeScreen.get();
        awaitShown(notices, me.name);
        awaitShown(notices, other.name);
        // Only `me` voted blue, so a line with the choose text followed by "[blue]" must appear;
        // the leading space keeps it from matching inside a longer word.
        assertTrue(shown(notices).contains(" " + app.getString(R.string.text_vote_feed_vote_choose) + "[blue]"));
        // the bar's title, the group's header over its count; the add-contact row above the list takes only its own height
        assertTrue(shown(notices).containsAll(List.of(app.getString(R.string.vote_reply), app.getString(R.string.timestamp15))));
        // The add-contact row must be less than a quarter of the list's height, so it keeps only
        // its own height and does not take over the screen.
        assertTrue(notices.findViewById(R.id.chat_container).getHeight() * 4 < notices.findViewById(R.id.refreshListView).getHeight());
        noticeScreen.pause();
        homeScreen.resume();
        // Leaving the notices sends service commands, so they are delivered on each poll until the
        // 投票通知 badge disappears.
        PostScreens.await("the 投票通知 row's count gone", () -> {
            d.deliverServiceCommands();
            return !ChatDevice.conversation(home, voteNotices).findViewById(R.id.badge).isShown();
        });
        // Clearing the vote notices must leave the chat conversation's badge in place.
        assertTrue(ChatDevice.conversation(home, me.name).findViewById(R.id.badge).isShown());
    }

    /** Liking a music post (its "like" button) on the channel page. */
    @Test
    public void likesAPost() throws Exception {
        PostScreens.signedIn();
        long ch = channel(friend, "tunes", 3, null);
        // A music post is made with `cate=3` and a song id; the row then shows the song's title,
        // which is used to find it.
        long id = post(friend, "/sense/create", "channel_id=" + ch + "&cate=3&songId=1002&txt=listen").get("id").getAsLong();
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(page, "Ode to Joy");
        // The first shown action button of a music row is its like button.
        SenseActionView like = actions(rowWith(page.findViewById(R.id.rv_senses), "Ode to Joy")).get(0);
        like.performClick();
        PostScreens.await("the like on the server", () -> get(friend, "/sense/" + id).get("likes").getAsInt() == 1);
        // A pressed like shows as the button's first child being selected.
        assertTrue(like.getChildAt(0).isSelected());
    }

    /** Tipping a text post (its first button; the first press shows how tips work). */
    @Test
    public void tipsAPost() throws Exception {
        PostScreens.signedIn();
        long ch = channel(friend, "tips", 1, null);
        long id = sense(friend, ch, "worth a tip");
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(page, "worth a tip");
        // On a text row the first shown button is the tip button.
        SenseActionView tip = actions(rowWith(page.findViewById(R.id.rv_senses), "worth a tip")).get(0);
        tip.performClick();
        // The first press only opens the dialog explaining tips; the second press sends the tip.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tip.performClick();
        PostScreens.await("the tip on the server", () -> get(friend, "/sense/" + id).get("tips_count").getAsInt() == 1);
        assertTrue(tip.getChildAt(0).isSelected());
    }

    /** A product post shows its price; its buy button opens the order screen, paid from the balance. */
    @Test
    public void buysAProductPostFromTheBalance() throws Exception {
        PostScreens.signedIn();
        // The granted 5000 shows as 50.00 on the order screen, so the balance is held in
        // hundredths.
        post(me, "/stub/wallet/grant", "balance=5000");
        long shop = channel(friend, "shop", 10, null);
        String id = post(friend, "/stub/sense/product", "channel_id=" + shop + "&product_id=1&txt=for+sale").get("id").getAsString();
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", shop));
        awaitShown(page, "笔记本");
        View row = rowWith(page.findViewById(R.id.rv_senses), "笔记本");
        // The price is split across views, so the integer part "￥12" and the fraction ".00" are
        // checked as separate texts.
        assertTrue(shown(row).toString(), shown(row).containsAll(java.util.Arrays.asList("￥12", ".00")));
        row.findViewById(R.id.payment_pay_button).performClick();
        PaymentOrderCreateActivity order = open(PaymentOrderCreateActivity.class, ServerSession.nextStarted(page));
        awaitShown(order, "50.00");
        order.findViewById(R.id.row_balancepay).performClick();
        order.findViewById(R.id.btn_buy).performClick();
        PostScreens.await("the paid order closes the screen", order::isFinishing);
        assertTrue(ShadowToast.showedToast(order.getString(R.string.chat_task_paysucceed)));
        // One purchase takes 1200 from 5000, leaving 3800, which matches the row's ￥12.00.
        assertEquals(3800, get(me, "/app/account.php").get("balance").getAsInt());
        assertEquals(1, get(me, "/sense/" + id).getAsJsonObject("media").getAsJsonObject("product").get("count_sold").getAsInt());
    }

    /** A product post's stock follows its sales; its owner reads how many bought it, which opens the buyers. */
    @Test
    public void productPostFollowsItsSalesAndShowsItsOwnerTheBuyers() throws Exception {
        Application app = PostScreens.signedIn();
        post(me, "/stub/wallet/grant", "balance=10000");
        long shop = channel(friend, "stock", 10, null);
        post(friend, "/stub/sense/product", "channel_id=" + shop + "&product_id=2&txt=mugs");
        // Two orders are created and paid from the balance directly on the server, before any
        // screen loads.
        for (int i = 0; i < 2; i++) {
            String order = post(me, "/order_create", "product_id=2").get("id").getAsString();
            post(me, "/app/pay.php", "order_id=" + order + "&method=same");
        }
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", shop));
        // After the two sales, the remaining count that the buyer's page must show is 3, formatted
        // from the app's own resource.
        awaitShown(page, app.getString(R.string.product_sense_payment_remaing_users, 3));

        // Signing in as `friend` makes the reopened page the owner's view, which shows the buyers
        // sentence instead of the stock.
        ServerSession.signIn("86", friend.phone, "secret1");
        ChannelInfoActivity mine = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", shop));
        String bought = app.getString(R.string.product_sense_buyers_sentence_placeholder, 2);
        awaitShown(mine, bought);
        withText(mine.getWindow().getDecorView(), bought).performClick();
        SenseViewerActivity buyers = open(SenseViewerActivity.class, ServerSession.nextStarted(mine));
        GridView grid = buyers.findViewById(R.id.buyer_catalog);
        PostScreens.await("the buyers", () -> grid.getAdapter().getCount() == 1);
        // Both purchases were made by `me`, so the buyers grid holds one entry, and that user's id
        // must be `me`'s.
        assertEquals(me.id, ((UserInfo) grid.getAdapter().getItem(0)).getUserId());
        assertTrue(buyers.findViewById(R.id.buyer_zone).isShown());
    }

    /** Commenting on a post; the comment list shows it. */
    @Test
    public void commentsOnAPost() throws Exception {
        PostScreens.signedIn();
        long id = sense(friend, channel(friend, "talks", 1, null), "say something");
        ReplyListActivity replies = open(ReplyListActivity.class, new Intent().putExtra("target_type", "sense")
                .putExtra("target_id", id).putExtra("start_reply", false));
        ((EditText) replies.findViewById(R.id.input)).setText("nice words");
        replies.findViewById(R.id.send).performClick();
        PostScreens.await("the comment on the server", () -> get(friend, "/sense/" + id).get("replies").getAsInt() == 1);
        awaitShown(replies, "nice words");
        assertTrue(shown(replies).contains(me.name));

        // the comments item under a post whose id is beyond the int range opens that post's comments
        ChannelSenseDto far = new ChannelSenseDto();
        far.id = "3000000000";
        SenseFootView foot = new SenseFootView(replies);
        foot.setFootDtoData("reply");
        foot.setSenseDto(far);
        foot.performClick();
        assertEquals(3000000000L, ServerSession.nextStarted(replies).getLongExtra("target_id", 0));
    }

    /** Sharing a post from its share button: pinning it to the channel's top. */
    @Test
    public void sharesAPost() throws Exception {
        PostScreens.signedIn();
        long ch = channel(me, "shares", 1, null);
        long id = sense(friend, ch, "share me");
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(page, "share me");
        List<SenseActionView> buttons = actions(rowWith(page.findViewById(R.id.rv_senses), "share me"));
        // The share button is the last shown action, so the index is taken from the filtered
        // list's size.
        buttons.get(buttons.size() - 1).performClick();
        // The share sheet opens as a dialog, so pending work is let run before the latest dialog
        // is read.
        settle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) withText(sheet, "顶帖").getParent()).performClick();
        PostScreens.await("the pick on the server", () -> get(me, "/sense/" + id).get("picked").getAsInt() == 1);
    }

    /** Reporting another user's post from its "more" button. */
    @Test
    public void reportsAPost() throws Exception {
        Application app = PostScreens.signedIn();
        long ch = channel(me, "reports", 1, null);
        long id = sense(friend, ch, "report me");
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(page, "report me");
        // The "more" control in the row's title opens a dialog whose report entry leads to a
        // second dialog that lists the reasons.
        rowWith(page.findViewById(R.id.rv_senses), "report me").findViewById(R.id.mRlTitle2).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tv_report)).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告骚扰").performClick();
        PostScreens.await("the report on the server", () -> get(me, "/channel/" + ch + "/senses/indicted")
                .getAsJsonArray("results").size() == 1);
        PostScreens.await("the report's toast", () -> app.getString(R.string.report_sucess_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(id), get(me, "/channel/" + ch + "/senses/indicted").getAsJsonArray("results")
                .get(0).getAsJsonObject().get("id").getAsString());
    }

    /** The channel's owner folds another user's post; the author deletes their own. */
    @Test
    public void foldsAndDeletesPosts() throws Exception {
        Application app = PostScreens.signedIn();
        long ch = channel(me, "tidy", 1, null);
        long folded = sense(friend, ch, "fold me");
        long deleted = sense(me, ch, "delete me");
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(page, "fold me");
        RecyclerView list = page.findViewById(R.id.rv_senses);

        // `me` owns the channel, so the "more" menu on `friend`'s post offers fold, which must be
        // confirmed before it is sent.
        rowWith(list, "fold me").findViewById(R.id.mRlTitle2).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tv_fold_sense)).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_title_confirm_ok)).performClick();
        PostScreens.await("the fold on the server", () -> get(me, "/sense/" + folded).get("is_folded").getAsInt() == 1);
        // The folded post must leave the page as well as be marked `is_folded` on the server.
        PostScreens.await("the folded row gone", () -> !shown(page).contains("fold me"));

        // `me` wrote this post, so the same menu offers delete, again behind a confirmation.
        rowWith(list, "delete me").findViewById(R.id.mRlTitle2).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_del_sense)).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
        // Only the deleted post remains in the channel after the fold, so the channel's post list
        // must become empty.
        PostScreens.await("the post deleted on the server", () -> get(me, "/channel/" + ch + "/senses")
                .getAsJsonArray("results").size() == 0);
        PostScreens.await("the deleted row gone", () -> !shown(page).contains("delete me"));
        JsonObject gone = get(me, "/sense/" + deleted);
        // Fetching the deleted post may return nothing or an object without its text; either
        // passes.
        assertTrue(gone == null || !gone.has("txt"));
    }

    /** After a switch of account on the phone, the new account's own post offers delete. */
    @Test
    public void anotherAccountSignedInOnThePhoneDeletesItsOwnPost() throws Exception {
        Application app = PostScreens.signedIn();
        long ch = channel(me, "switch", 1, null);
        sense(friend, ch, "friends words");
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(page, "friends words");
        rowWith(page.findViewById(R.id.rv_senses), "friends words").findViewById(R.id.mRlTitle2).performClick();
        // As the channel's owner, `me` sees the fold entry in the menu on `friend`'s post; the
        // dialog is then dismissed so the next lookup finds the new menu.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tv_fold_sense));
        ShadowDialog.getLatestDialog().dismiss();

        // After switching the phone's account to `friend`, the reopened page must treat the same
        // post as the user's own and offer delete.
        ServerSession.signIn("86", friend.phone, "secret1");
        ChannelInfoActivity again = open(ChannelInfoActivity.class, new Intent().putExtra("channel_id", ch));
        awaitShown(again, "friends words");
        rowWith(again.findViewById(R.id.rv_senses), "friends words").findViewById(R.id.mRlTitle2).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_del_sense));
    }

    /** The action buttons (like, chat, share ...) of a post row, as shown. */
    private static List<SenseActionView> actions(View row) {
        List<SenseActionView> shownButtons = new ArrayList<>();
        // Buttons are searched only inside the row's action pack, so views elsewhere in the row
        // are not collected.
        ViewGroup pack = row.findViewById(R.id.ll_sense_action_pack);
        for (SenseActionView button : PostScreens.all(pack, SenseActionView.class)) {
            if (button.getVisibility() == View.VISIBLE) {
                shownButtons.add(button);
            }
        }
        return shownButtons;
    }
}
