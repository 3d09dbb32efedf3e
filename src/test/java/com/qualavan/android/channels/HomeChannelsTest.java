/*
 * Drives the home screen and the channel screens around it under Robolectric against a live server
 * session, with tests that check what a user sees and where taps lead. The @Before step registers
 * a friend account, which creates two channels (alpha as category 1, beta as category 2), and then
 * registers the signed-in user. Each test starts from there, adds its own server state through
 * ServerSession posts with either account's token, opens screens with Screens.open and follows the
 * intents they start with Screens.next. It then reads the shown texts and rows through Screens and
 * Views. Each token is read from LocalUserInfoUtils straight after its account's registration, so
 * the order of the two registrations decides which account the app runs as.
 */
package com.qualavan.android.channels;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualavan.android.R;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.utils.ServerConfigUtils;
import com.qualavan.android.activity.ChannelCateActivity;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.MyBookChannelsActivity;
import com.qualavan.android.activity.MyCreateChannelsActivity;
import com.qualavan.android.activity.MyFollowChannelActivity;
import com.qualavan.latest.channel.ChannelRecommendActivity;
import com.qualavan.latest.channel.ChannelTagsActivity;
import com.qualavan.android.activity.SettingsActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.latest.channel.ChannelDetailActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.NewSearchActivity;
import com.qualavan.android.activity.ShareContactQRCodeActivity;
import com.qualavan.android.activity.UpdateActivity;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.v2.module.wwj.ui.TabPageIndicator;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home, discovery, search and profiles against the server stand-in: another account made two
 * channels, the signed-in user finds them on the discover tab and by search, from the home screen's
 * own controls.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelsTest {

    /**
     * Ids of the friend's two channels; the search test's category filter depends on alpha being
     * made as category 1 and beta as 2.
     */
    private long alpha;
    private long beta;
    /**
     * The friend's display name, id and token, used to post as the channel owner and to find the
     * friend in contact, nearby and profile screens.
     */
    private String friendName;
    private long friendId;
    private String friendToken;
    /**
     * Alpha's full name, including the run's number suffix, which beta's name shares after its own
     * prefix.
     */
    private String alphaName;
    /**
     * The signed-in user's name, token and phone; myPhone is also the seed for the third account
     * in the follow tab test.
     */
    private String myName;
    private String myToken;
    private String myPhone;

    /**
     * Runs before every test, so each test gets fresh accounts and channels whose names no earlier
     * run used.
     */
    @Before
    public void twoAccountsAndTheirChannels() throws Exception {
        ServerSession.startApp();
        // Builds an 11-digit number from the prefix and the last eight digits of
        // System.nanoTime(), zero-padded; a nanoTime of 1234567890123 gives 67890123.
        String friend = String.format("137%08d", System.nanoTime() % 100000000L);
        friendId = ServerSession.register("86", friend, "secret2", "friend" + friend).user.id;
        // Read right after the friend's registration, while the app still holds that account's
        // token, before the second registration replaces it.
        String token = LocalUserInfoUtils.getInstance().getToken();
        friendToken = token;
        alphaName = "alpha" + friend;
        // Both channels belong to the friend, since they are made with the friend's token.
        alpha = Screens.channel(token, alphaName, 1);
        beta = Screens.channel(token, "beta" + friend, 2);
        friendName = "friend" + friend;
        // A second nanoTime reading, taken later, so the user's number differs from the friend's.
        String phone = String.format("136%08d", System.nanoTime() % 100000000L);
        myName = "me" + phone;
        myPhone = phone;
        // Registered last, so the app stays signed in as this user for the tests.
        ServerSession.register("86", phone, "secret1", myName);
        myToken = LocalUserInfoUtils.getInstance().getToken();
    }

    /**
     * The me tab shows the user and leads to their own channels; a channel owner's
     * profile shows them. The 频道 tab of each lists the channel they wrote in by its name, with its
     * icon at 44 dp on a phone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void meTabAndAChannelOwnersProfile() throws Exception {
        // The user's own channel, category 1, so the me tab has a channel of theirs to list.
        long own = Screens.channel(myToken, "own" + myName, 1);
        // One post in each channel, because the 频道 tabs list the channels a user wrote in.
        ServerSession.post("/sense/create", "channel_id=" + own + "&cate=1&txt=mine", myToken);
        ServerSession.post("/sense/create", "channel_id=" + alpha + "&cate=1&txt=theirs", friendToken);
        // Opens the home screen straight on the user tab through the EXTRA_TAB extra.
        NewHomepageActivity home = Screens.open(NewHomepageActivity.class,
                new Intent().putExtra(NewHomepageActivity.EXTRA_TAB, NewHomepageActivity.TAB_USER));
        Screens.text(home.findViewById(R.id.home_action_bar_container), myName);
        View me = home.findViewById(R.id.home_fragment_container);
        Screens.text(me, home.getString(R.string.user_tab_channels)).performClick();
        Screens.settle();
        ServerSession.await("my channel's row", () -> Views.shownWithText(me, "own" + myName) != null);
        // At xxhdpi a dp is 3 px, so 44 dp reads as 132 px; the cover sits beside the name inside
        // the name's parent.
        assertEquals("a row's icon at its 44 dp", 132, ((View) Screens.text(me, "own" + myName).getParent()).findViewById(R.id.cover).getHeight());
        home.findViewById(R.id.actionbar_setting).performClick();
        // Settings is reached from the home action bar's settings button, and created channels
        // from there.
        SettingsActivity settings = Screens.open(SettingsActivity.class, Screens.next(home));
        settings.findViewById(R.id.my_create_channels_tv).performClick();
        MyCreateChannelsActivity created = Screens.open(MyCreateChannelsActivity.class, Screens.next(settings));
        Screens.text(created.findViewById(R.id.channel_listview), "own" + myName);

        // Opens alpha's detail screen, whose owner area leads to the friend's profile.
        ChannelDetailActivity info = Screens.open(ChannelDetailActivity.class,
                new Intent().putExtra(ChannelDetailActivity.CHANNEL_ID, alpha));
        info.findViewById(R.id.ownerLayout).performClick();
        UserInfoActivity profile = Screens.open(UserInfoActivity.class, Screens.next(info));
        Screens.text(profile.findViewById(R.id.user_name), friendName);
        // The send gift label marks this as another user's profile rather than the user's own.
        Screens.text(profile.getWindow().getDecorView(), profile.getString(R.string.send_gift));
        // The whole window is searched, since the channels tab sits outside the user_name view.
        View theirs = profile.getWindow().getDecorView();
        Screens.text(theirs, profile.getString(R.string.user_tab_channels)).performClick();
        Screens.settle();
        ServerSession.await("their channel's row", () -> Views.shownWithText(theirs, alphaName) != null);
        assertEquals("a row's icon at its 44 dp", 132, ((View) Screens.text(theirs, alphaName).getParent()).findViewById(R.id.cover).getHeight());
    }

    /**
     * The home screen's discover tab lists the channels under its action bar and opens
     * one; its first row reads as the search and opens it; its 发现 header opens 最新更新, whose rows
     * hold no blank buttons.
     */
    @Test
    public void discoverListsChannelsAndOpensOne() {
        // With no extra the home screen opens on its default tab, which holds the discover list.
        NewHomepageActivity home = Screens.open(NewHomepageActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.multi_list_view_new);
        assertTrue("the list has room under the action bar", list.getHeight() > home.findViewById(R.id.home_action_bar_container).getHeight());
        List<String> rows = Screens.rows(list);
        // Rows are matched by prefix because each name carries this run's number.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("alpha")) && rows.stream().anyMatch(r -> r.startsWith("beta")));

        String betaName = rows.stream().filter(r -> r.startsWith("beta")).findFirst().get();
        ((View) Screens.text(list, betaName).getParent().getParent().getParent()).performClick();
        Intent opened = Screens.next(home);
        assertEquals(ChannelInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The channel id travels in the "channel_id" extra; 0 is the default when it is missing.
        assertEquals(beta, opened.getLongExtra("channel_id", 0));

        // The list's first child is a TextView used as the search entry, known by its hint.
        TextView searchHeader = (TextView) list.getChildAt(0);
        assertEquals(home.getString(R.string.search_a_channel), String.valueOf(searchHeader.getHint()));
        searchHeader.performClick();
        assertEquals(NewSearchActivity.class.getName(), Screens.next(home).getComponent().getClassName());

        Screens.text(list, "发现").performClick();
        UpdateActivity updates = Screens.open(UpdateActivity.class, Screens.next(home));
        ListView updated = updates.findViewById(R.id.list_view);
        // The update list must be exactly as tall as its container, so it fills the space under
        // the bar.
        assertEquals("the list fills the room under the bar", updates.findViewById(R.id.fragment_container_view).getHeight(), updated.getHeight());
        Screens.text(updated, alphaName);
        assertEquals(List.of(), Views.blankControls(updated));
    }

    /** The home screen turned, so made anew from its saved state, shows one page, not a new one over the old. */
    @Test
    public void aTurnedHomeScreenShowsOnePage() {
        // setup() then recreate() rebuilds the activity from its saved state, as after a
        // configuration change.
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class, new Intent()).setup().recreate().get();
        Screens.settle();
        ViewGroup pages = home.findViewById(R.id.home_fragment_container);
        int shown = 0;
        // Counts the visible children; a page restored from saved state and added again would make
        // the count 2.
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** A category's channel list starts below the action bar on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCategorysChannelsStartBelowTheBar() {
        // The category travels as the string "1" in the "cate" extra.
        ChannelCateActivity cate = Screens.open(ChannelCateActivity.class, new Intent().putExtra("cate", "1"));
        assertTrue(Views.belowTheBar(cate, R.id.listView));
    }

    /**
     * The follow tab shows its tabs over their pages (its page config comes with /config),
     * its first page a card of each channel by its newest post (a song's with its cover and no blank
     * control), and 关注 the user's two contacts
     * and only the followed channels, each row as high as what it holds on a phone's screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void followTabShowsItsTabs() throws Exception {
        // A third account for a second contact; its phone swaps the user's first three digits for
        // 135, so 13612345678 gives 13512345678.
        String other = "other" + myPhone;
        long otherId = ServerSession.register("86", "135" + myPhone.substring(3), "secret3", other).user.id;
        // Both other accounts become the user's contacts, which 关注 must list.
        ServerSession.post("/contact/add/" + friendId, "", myToken);
        ServerSession.post("/contact/add/" + otherId, "", myToken);
        // Signs the user back in after the third registration, so the screens load as the user
        // with both contacts.
        ServerSession.signIn("86", myPhone, "secret1");
        // Alpha gets a text-only post (category 1), beta a song post (category 3 with a songId),
        // so the cards show both kinds.
        ServerSession.post("/sense/create", "channel_id=" + alpha + "&cate=1&txt=fresh+words", friendToken);
        ServerSession.post("/sense/create", "channel_id=" + beta + "&cate=3&songId=1002&txt=listen", friendToken);
        // Only beta is followed, so 关注 must show beta and not alpha.
        ServerSession.post("/channel/" + beta + "/book", "", myToken);
        NewHomepageActivity home = followTab();
        RecyclerView cards = home.findViewById(R.id.follow_info_pager).findViewById(R.id.recycler_view);
        assertTrue(Screens.rows(cards).toString(), Screens.rows(cards).contains(alphaName));
        // the text-only post reads as its text, without a music cover
        View card = Screens.row(cards, alphaName);
        assertTrue(Screens.shown(card).contains("fresh words") && !card.findViewById(R.id.item_music_cover).isShown());
        // Beta's name is read back from the server, which is what the card shows.
        View song = Screens.row(cards, Screens.get("/channel/" + beta, myToken).get("name").getAsString());
        assertTrue(song.findViewById(R.id.item_music_cover).isShown() && Views.blankControls(song).isEmpty());
        TabPageIndicator tabs = home.findViewById(R.id.indicator);
        assertTrue(Screens.shown(tabs).toString(), Screens.shown(tabs).containsAll(List.of("最新", "关注")));
        // The pager must be taller than the tab strip, so its pages are not squeezed under it.
        assertTrue(((ViewPager) home.findViewById(R.id.follow_info_pager)).getHeight() > tabs.getHeight());
        assertTrue(home.findViewById(R.id.home_search_btn).isShown());
        // page() taps the 关注 tab first; its first RecyclerView holds the contacts and followed
        // channels.
        List<String> followed = Screens.rows(Views.first(page(home, "关注"), RecyclerView.class));
        assertTrue(followed.toString(), followed.containsAll(List.of(friendName, other, Screens.get("/channel/" + beta, myToken).get("name").getAsString())));
        assertFalse(followed.toString(), followed.contains(alphaName));
    }

    /** 关注's 查看全部 opens 我关注的频道, which lists the followed channels, each once, and no other. */
    @Test
    public void seeAllListsTheFollowedChannelsOnce() throws Exception {
        // The friend posts in alpha but the user follows only beta, so the exact list shows
        // whether alpha leaks in.
        ServerSession.post("/sense/create", "channel_id=" + alpha + "&cate=1&txt=fresh+words", friendToken);
        ServerSession.post("/channel/" + beta + "/book", "", myToken);
        NewHomepageActivity home = followTab();
        Screens.text(page(home, "关注"), home.getString(R.string.label_see_all)).performClick();
        MyFollowChannelActivity mine = Screens.open(MyFollowChannelActivity.class, Screens.next(home));
        ServerSession.await("the followed channels", () -> !Screens.rows(mine.findViewById(R.id.recycler_view)).isEmpty());
        // Comparing with a one-element list checks both that beta appears once and that nothing
        // else does.
        assertEquals(List.of(Screens.get("/channel/" + beta, myToken).get("name").getAsString()),
                Screens.rows(mine.findViewById(R.id.recycler_view)));
    }

    /**
     * The follow tab's 附近的人 lists the located users nearby; a row opens that user's
     * profile; its 全部 opens the nearby settings, whose switch says what it does.
     */
    @Test
    public void nearbyTabListsNearbyUsersWhoseRowsOpenProfiles() throws Exception {
        // The friend's location is posted to the server, and both accounts turn finding friends
        // on, so each can see the other.
        ServerSession.post("/geo/user/0/update", "latitude=31.2304&longitude=121.4737", friendToken);
        ServerSession.post("/user/find/friend/config/edit", "enabled=1&gender=0", friendToken);
        ServerSession.post("/user/find/friend/config/edit", "enabled=1&gender=0", myToken);
        // Location permissions are granted so the app can read the simulated fix.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The user's simulated fix is 0.001 degrees of latitude north of the friend's, so the
        // friend counts as nearby.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2314);
        here.setLongitude(121.4737);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);

        NewHomepageActivity home = followTab();
        View nearby = page(home, "附近的人");
        // Waits for the nearby reply, which comes from another thread, before counting rows.
        ServerSession.await("nearby users", () -> Views.shownWithText(nearby, friendName) != null);
        Screens.settle();
        // The friend's name must appear exactly once, so a duplicated row would fail the test.
        assertEquals(1, Screens.shown(nearby).stream().filter(friendName::equals).count());
        View row = Views.shownWithText(nearby, friendName);
        // Climbs from the name view to the row that is a direct child of the RecyclerView, which
        // is the item that takes the tap.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        UserInfoActivity profile = Screens.open(UserInfoActivity.class, Screens.next(home));
        Screens.text(profile.findViewById(R.id.user_name), friendName);
        // The nearby page's 全部 link opens the nearby settings screen.
        Screens.text(nearby, "全部").performClick();
        com.qualavan.latest.nearby.NearbySettingsActivity settings =
                Screens.open(com.qualavan.latest.nearby.NearbySettingsActivity.class, Screens.next(home));
        Screens.text(settings.findViewById(R.id.findFriend), settings.getString(R.string.settings_find_friend));
    }

    /** Signing in sets the alarm of a followed channel whose alarm is on, for its time. */
    @Test
    public void aFollowedChannelsAlarmIsSetForItsTime() throws Exception {
        // The channel's config is URL-encoded JSON that turns its alarm on for 07:45.
        ServerSession.post("/channel/" + alpha + "/update", "config=" + URLEncoder.encode("{\"alarm_enable\":1,\"window\":\"07:45\"}", "UTF-8"), friendToken);
        ServerSession.post("/channel/" + alpha + "/book", "", myToken);
        // Signing in again is what makes the app read the followed channels and set their alarms.
        ServerSession.signIn("86", myPhone, "secret1");
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        ServerSession.await("the channel's alarm", () -> alarms.peekNextScheduledAlarm() != null);
        // The trigger time is read in the default time zone, so it must match 07:45 as hours and
        // minutes.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("07:45", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        // The alarm must repeat every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    /**
     * The "+" menu leads to search; an empty search is refused, a name finds its
     * channel, once though the user follows it too.
     */
    @Test
    public void searchFromTheMenuFindsAChannelByName() throws Exception {
        ServerSession.post("/sense/create", "channel_id=" + alpha + "&cate=1&txt=hi", friendToken);
        ServerSession.post("/channel/" + alpha + "/book", "", myToken);
        ServerSession.signIn("86", myPhone, "secret1");
        // Waits until the app has recorded alpha as followed, so the search sees both the followed
        // and the found channel.
        ServerSession.await("the followed channels", () -> BookChannelManager.isChannelBook(alpha));
        NewHomepageActivity home = Screens.open(NewHomepageActivity.class, new Intent());
        // The img_search button opens a popup menu rather than the search screen.
        home.findViewById(R.id.img_search).performClick();
        // The newest popup window is the menu that click just opened.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View items = menu.getContentView();
        Screens.text(items, home.getString(R.string.create_channel));
        Screens.text(items, home.getString(R.string.my_qrcode)).performClick();
        assertEquals(ShareContactQRCodeActivity.class.getName(), Screens.next(home).getComponent().getClassName());

        // The menu is opened again, since the QR code tap used up the first one.
        home.findViewById(R.id.img_search).performClick();
        menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.text(menu.getContentView(), home.getString(R.string.search)).performClick();
        Intent toSearch = Screens.next(home);
        assertEquals(NewSearchActivity.class.getName(), toSearch.getComponent().getClassName());

        NewSearchActivity search = Screens.open(NewSearchActivity.class, toSearch);
        // Before any choice the category selector shows the first category name.
        Screens.text(search.findViewById(R.id.cate_selector), NewSearchActivity.cateNames[0]);
        EditText input = search.findViewById(R.id.content);
        // Searching with an empty field must show the toast asking for a keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.need_search_keyword), ShadowToast.getTextOfLatestToast());

        input.setText("alpha");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        RecyclerView results = search.findViewById(R.id.result_list_access);
        List<String> rows = Screens.rows(results);
        // Alpha must appear exactly once, even though it can match both as followed and as found.
        assertEquals(rows.toString(), 1, rows.stream().filter(alphaName::equals).count());
        assertTrue(rows.toString(), rows.stream().noneMatch(r -> r.startsWith("beta")));
        // The results hold a row built from _an_entry with the query "alpha".
        assertTrue(rows.toString(), rows.contains(search.getString(R.string._an_entry, "alpha")));
        // alpha holds a post, so its row shows the play count, and its name still shows above it
        Screens.text(results, search.getString(R.string.played_times, "1"));
        assertTrue("the name has a height", Screens.text(results, alphaName).getHeight() > 0);

        // a category narrows the results: 图片 keeps beta (made as 2), not alpha (made as 1)
        input.setText(alphaName.substring("alpha".length()));
        search.findViewById(R.id.cate_selector).performClick();
        Screens.settle();
        ListView cates = search.findViewById(R.id.cate_list);
        View cate = Screens.row(cates, "图片");
        // performItemClick goes through the list's item click listener, as a tap on the category
        // would.
        cates.performItemClick(cate, cates.getPositionForView(cate), 0);
        Screens.settle();
        Screens.text(search.findViewById(R.id.cate_selector), "图片");
        rows = Screens.rows(results);
        // The chosen category keeps beta's row, whose name is the same suffix with the beta
        // prefix, and drops alpha.
        assertTrue(rows.toString(), rows.contains("beta" + alphaName.substring("alpha".length())) && !rows.contains(alphaName));
    }

    /**
     * A tag leads to its channels, the picked one is subscribed and then listed among the user's
     * channels (screens nothing in the app opens, started here directly).
     */
    @Test
    public void tagsLeadToChannelsThatGetSubscribedAndListed() throws Exception {
        ChannelTagsActivity tags = Screens.open(ChannelTagsActivity.class, new Intent());
        // Picks the 生活 tag chip, then continues to the recommended channels.
        Screens.text(tags.findViewById(R.id.chipGroup), "生活").performClick();
        tags.findViewById(R.id.next).performClick();
        ChannelRecommendActivity picks = Screens.open(ChannelRecommendActivity.class, Screens.next(tags));
        RecyclerView sections = picks.findViewById(R.id.recyclerView);
        // The first row starting with alpha; the name's grandparent is the row holding its
        // CheckBox.
        View row = (View) Screens.text(sections, Screens.rows(sections).stream().filter(r -> r.startsWith("alpha")).findFirst().get())
                .getParent().getParent();
        Views.first(row, android.widget.CheckBox.class).performClick();
        picks.findViewById(R.id.ok).performClick();
        Screens.settle();
        // The server now marks alpha as subscribed (1) for the user.
        assertEquals(1, Screens.get("/channel/" + alpha, myToken).get("subscribe").getAsInt());

        // Signs in again so the app reloads the user's channels before the list screen opens.
        ServerSession.signIn("86", myPhone, "secret1");
        Screens.settle();
        MyBookChannelsActivity mine = Screens.open(MyBookChannelsActivity.class, new Intent());
        Screens.text(mine.findViewById(R.id.pull_refresh_listview), Screens.get("/channel/" + alpha, myToken).get("name").getAsString());
    }

    /**
     * Opens the home screen on its follow tab, once the server's config has arrived.
     */
    private static NewHomepageActivity followTab() {
        NewHomepageActivity home = Screens.open(NewHomepageActivity.class, new Intent());
        // The follow tab's pages come from the config's android_2 part, so the tab is tapped only
        // once that field is set.
        ServerSession.await("the server's config", () -> ServerConfigUtils.getServerConfig().android_2 != null);
        home.findViewById(R.id.tab_follows).performClick();
        Screens.settle();
        return home;
    }

    /** The follow tab's page under the tab of that title, as the user sees it after tapping the tab. */
    private static View page(NewHomepageActivity home, String title) {
        ((View) Screens.text(home.findViewById(R.id.indicator), title).getParent()).performClick();
        // Lets the tab's paging and any server replies finish before looking for the page.
        Screens.settle();
        ViewPager pager = home.findViewById(R.id.follow_info_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager places page n at n times its width, so the page whose left edge is at
            // currentItem × width is the one shown.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown under " + title);
    }
}
