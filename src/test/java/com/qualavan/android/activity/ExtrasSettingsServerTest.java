/*
 * Drives the settings, update check, year summary, music list, migration and morning-card screens
 * under Robolectric, and checks each against a test server reached through ServerSession: what a
 * screen saves must reach the server, and what the server returns must be shown. Every test first
 * calls signUp, which starts the app, registers a new phone number and keeps the token and user id
 * that the private readers config, nearby and getQuietly use to query the server again. Answers
 * arrive asynchronously, so conditions are polled with ServerSession.await rather than asserted at
 * once. Tests that start playback end by stopping it, because the player state outlives the test.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.bean.RegisterResultDto;
import com.qualavan.android.bean.MorningCardCheckInDto;
import com.qualavan.android.bean.MorningCardHistoryItemDto;
import com.qualavan.android.dao.GreenDaoManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;
import com.qualavan.latest.migrate.MigrateExportActivity;
import com.qualavan.latest.migrate.MigrateMainActivity;
import com.qualavan.latest.migrate.MigratePacker;
import com.qualavan.latest.settings.FunctionSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import app.share.PreferencesUtils;

import static com.qualavan.android.testing.ServerSession.data;
import static com.qualavan.android.testing.Views.shownWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings, the update check, the year summary and the music lists against the server stand-in,
 * through their screens: what a screen saves is what the server holds, and what the server holds
 * is what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasSettingsServerTest {

    /**
     * Token of the account made by signUp; passed to every direct ServerSession call and to
     * getQuietly.
     */
    private String token;
    private String phone;
    /**
     * Local user id of the signed-up account, used to build the profile and download-permission
     * paths.
     */
    private long me;

    /**
     * Must run before anything else in a test. The phone is the prefix plus the last eight digits
     * of System.nanoTime, zero-padded: prefix "161" and nanoTime 1234567890123 give 67890123 and
     * so "16167890123". Tests that reuse a prefix are kept apart only by those time digits.
     */
    private void signUp(String prefix) {
        ServerSession.startApp();
        phone = String.format(prefix + "%08d", System.nanoTime() % 100000000L);
        token = ServerSession.register("86", phone, "secret1", "set" + phone).user.token;
        // Read from local user info rather than from the register answer, so it relies on register
        // having left the new account signed in locally.
        me = LocalUserInfoUtils.getInstance().getUserId();
    }

    /** The switches show the user's config on the server, and are saved there. */
    @Test
    public void notificationSwitchesAreKeptOnTheServer() throws Exception {
        signUp("161");
        Activity notify = Robolectric.buildActivity(NotifySettingsActivity.class).setup().get();
        // a new account's config holds no switch on: sound, on by default here, turns off
        CompoundButton sound = notify.findViewById(R.id.cb_push_sound);
        // The screen first shows local defaults and applies the server's config later, so the test
        // waits for sound to go off before clicking; clicking earlier would act on the default
        // state.
        ServerSession.await("the account's switches", () -> !sound.isChecked());
        // The rows are clicked, not the check boxes themselves: feature is turned on and sound on,
        // while vibrate is left alone.
        notify.findViewById(R.id.row_push_feature).performClick();
        notify.findViewById(R.id.row_push_sound).performClick();
        // config() fetches the profile again on every poll, so the wait ends only once the server
        // holds voice = 1.
        ServerSession.await("the saved switches", () -> config().has("voice") && config().get("voice").getAsInt() == 1);
        // push is 1 from the feature row, and shock stays 0 because the vibrate row was never
        // touched.
        assertEquals(1, config().get("push").getAsInt());
        assertEquals(0, config().get("shock").getAsInt());

        // another phone's defaults (vibrate on), then the screen shows the account's switches
        PreferencesUtils.getPreferences(notify).edit().clear().commit();
        // With the local preferences cleared, this second screen can show the account's values
        // only by reading them from the server, so vibrate must come back off.
        Activity again = Robolectric.buildActivity(NotifySettingsActivity.class).setup().get();
        CompoundButton vibrate = again.findViewById(R.id.cb_push_vibrate);
        ServerSession.await("the account's switches", () -> !vibrate.isChecked());
        // Read only after the await, so the server's answer has already been applied to these
        // boxes as well.
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_push_feature)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_push_sound)).isChecked());
    }

    /** The avatar download switch shows and changes the server's setting. */
    @Test
    public void avatarDownloadSwitchFollowsTheServer() throws Exception {
        signUp("162");
        Activity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        SwitchCompat allow = privacy.findViewById(R.id.sw_allow_download);
        // A new account starts with downloads allowed; the wait covers the delay before the
        // server's answer sets the switch.
        ServerSession.await("allowed at first", allow::isChecked);
        // The button toggles the setting. The server value is then read straight from its own
        // path, not from the switch.
        privacy.findViewById(R.id.button_download).performClick();
        ServerSession.await("not allowed", () -> !allow.isChecked());
        assertEquals(0, data(ServerSession.get("/user/" + me + "/download/allow", token)).get("is_download").getAsInt());
    }

    /** "check update" reads the server config and finds this version the latest. */
    @Test
    public void checkUpdateFindsTheLatestVersion() {
        signUp("163");
        // SettingsActivity is given a user_name extra when it is built.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("user_name", "me"))
                .setup().get();
        settings.findViewById(R.id.check_update_tv).performClick();
        // showedToast looks through every toast shown so far, so the test passes once any toast
        // carrying the latest-version text has appeared.
        ServerSession.await("the answer", () -> ShadowToast.showedToast(settings.getString(R.string.lastest_version)));
    }

    /** The find-friend switch shows the server's config and saves its change there. */
    @Test
    public void findFriendSwitchIsKeptOnTheServer() throws Exception {
        signUp("164");
        // The server config is set before the screen opens (gender 2, enabled), so the switch
        // should start checked.
        ServerSession.post("/user/find/friend/config/edit", "gender=2&enabled=1", token);
        // the device's last location (the screen asks for the config only with one)
        LocalUserInfoUtils.getMyLocation()[0] = 31.2f;
        LocalUserInfoUtils.getMyLocation()[1] = 121.5f;
        // A latitude and longitude are written into the array from getMyLocation first, because
        // the screen asks for the config only when it has a location.
        Activity function = Robolectric.buildActivity(FunctionSettingsActivity.class).setup().get();
        SwitchCompat find = function.findViewById(R.id.findFriend);
        ServerSession.await("the server's switch", find::isChecked);
        find.performClick();
        // nearby() queries the server on each poll, and the wait ends when enabled reads 0.
        ServerSession.await("the switch saved", () -> nearby().get("enabled").getAsInt() == 0);
        // Turning the switch off keeps the other stored fields, so gender is still the 2 set
        // above.
        assertEquals(2, nearby().getAsJsonObject("config").get("gender").getAsInt());
    }

    /** The year summary shows the counts the server makes of the user's year, and who liked whom most. */
    @Test
    public void yearSummaryShowsTheUsersCounts() throws Exception {
        signUp("165");
        // A second number, with prefix 166 and the same time digits, so the friend's phone differs
        // from the user's.
        String friend = String.format("166%08d", System.nanoTime() % 100000000L);
        RegisterResultDto other = ServerSession.register("86", friend, "secret2", "f" + friend);
        long friendId = other.user.id;
        // The user blocks the friend; the sixth page later expects a block count of one person.
        ServerSession.post("/contact/block/" + friendId, "", token);
        long ch = data(ServerSession.post("/channel/create", "name=year&cate=1&description=d", token)).get("channel_id").getAsLong();
        // One post each in the same channel, by the user and by the friend, so that each can like
        // the other's.
        String mine = data(ServerSession.post("/sense/create", "channel_id=" + ch + "&cate=1&txt=mine", token)).get("id").getAsString();
        String theirs = data(ServerSession.post("/sense/create", "channel_id=" + ch + "&cate=1&txt=theirs", other.user.token)).get("id").getAsString();
        // The friend likes the user's post and the user likes the friend's, so the friend is both
        // the one the user liked most and the one who liked the user most.
        ServerSession.post("/sense/" + mine + "/like", "", other.user.token);
        ServerSession.post("/sense/" + theirs + "/like", "", token);
        // The second register changed the local session, so the user signs in again before the
        // screens are opened as that account.
        ServerSession.signIn("86", phone, "secret1");

        // its way in: the summary channel opens it
        Activity channel = Robolectric.buildActivity(ChannelInfoActivity.class,
                new Intent().putExtra("channel_id", 1739954L)).create().get();
        // Only create() runs on the channel page; its started intent is taken from the shadow and
        // must point at YearSummaryActivity.
        Intent summary = Shadows.shadowOf(channel).getNextStartedActivity();
        assertEquals(YearSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The summary is built from that intent, so it keeps any extras the channel page put on
        // it.
        Activity year = Robolectric.buildActivity(YearSummaryActivity.class, summary).setup().get();
        ViewPager pages = year.findViewById(R.id.vp_summary);
        // The pager gets its adapter only after the server's data arrives, so the text is checked
        // only after that.
        ServerSession.await("the pages", () -> pages.getAdapter() != null);
        ServerSession.await("the first page", () -> shownWithText(pages, "我的年度总结") != null);
        // Page index 5 is the sixth page, and false skips the scroll animation. Its views exist
        // only once the page is made, hence the wait for a non-null view.
        pages.setCurrentItem(5, false);
        ServerSession.await("the sixth page", () -> year.findViewById(R.id.tv_block_count) != null);
        assertEquals("1人", ((TextView) year.findViewById(R.id.tv_block_count)).getText().toString());
        assertEquals("1人", ((TextView) year.findViewById(R.id.tv_follows)).getText().toString());
        assertNotNull(shownWithText(pages, "你关注了"));
        pages.setCurrentItem(6, false);
        ServerSession.await("the seventh page", () -> year.findViewById(R.id.tv_like_most) != null);
        assertEquals("f" + friend, ((TextView) year.findViewById(R.id.tv_like_most)).getText().toString());
        assertEquals("f" + friend, ((TextView) year.findViewById(R.id.tv_who_like_most)).getText().toString());
        // the post made just now: its day (in the account's time zone), and its part of the day
        pages.setCurrentItem(2, false);
        ServerSession.await("the third page", () -> year.findViewById(R.id.tv_time) != null);
        // Today's date is formatted in Asia/Shanghai, so the expected day does not depend on the
        // JVM's own time zone.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy年M月d日");
        day.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        String today = day.format(new java.util.Date());
        // startsWith, so that any text after the date still matches.
        assertTrue(((TextView) year.findViewById(R.id.tv_time)).getText().toString().startsWith(today));
        // The text must name exactly one of the four parts of the day, followed by the posting
        // word.
        assertTrue(((TextView) year.findViewById(R.id.tv_slice_count)).getText().toString().matches("(凌晨|上午|下午|晚上)发帖"));
        // the day the account was made, that the days count from
        pages.setCurrentItem(1, false);
        ServerSession.await("the second page", () -> year.findViewById(R.id.tv_birthday) != null);
        // The account was made during this test, so its creation day is the same date as today.
        assertEquals(today, ((TextView) year.findViewById(R.id.tv_birthday)).getText().toString());
        // the keyword (the server's first) in its own colour, none of the other five's
        pages.setCurrentItem(7, false);
        // The wait also needs the drawable, because the image view can exist before its picture is
        // set.
        ServerSession.await("the keyword page", () -> year.findViewById(R.id.keywordImage) != null
                && ((ImageView) year.findViewById(R.id.keywordImage)).getDrawable() != null);
        // The shown keyword picture is a GradientDrawable, and its fill colour is compared below
        // with the other keyword drawables.
        int keyword = ((GradientDrawable) ((ImageView) year.findViewById(R.id.keywordImage)).getDrawable()).getColor().getDefaultColor();
        // None of these five drawables may share that fill colour, so the picture shown belongs to
        // the server's first keyword.
        for (int another : new int[]{R.drawable.icon_summary_keyword_worship, R.drawable.icon_summary_keyword_school,
                R.drawable.icon_summary_keyword_hero, R.drawable.icon_summary_keyword_warmth, R.drawable.icon_summary_keyword_beauty}) {
            assertNotEquals(keyword, ((GradientDrawable) year.getDrawable(another)).getColor().getDefaultColor());
        }
    }

    /**
     * My liked music lists the songs I played, last played first, under the rows of my
     * liked audio and my published music.
     */
    @Test
    public void likedMusicListsThePlayedSongs() throws Exception {
        signUp("167");
        // Listens to songs 1001 and then 1002 are reported through the app's own API, and each
        // answer must carry code 0.
        assertEquals(0, Api.getApiService().uploadListenMusic(1001).execute().body().code);
        assertEquals(0, Api.getApiService().uploadListenMusic(1002).execute().body().code);
        // A music channel (cate=3) with one post for song 1003, which the user then favourites;
        // these give the published-music and liked-audio rows their counts of one.
        long channel = data(ServerSession.post("/channel/create", "name=songs" + phone + "&cate=3&description=d", token)).get("channel_id").getAsLong();
        String sense = data(ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=3&txt=mine&songId=1003", token)).get("id").getAsString();
        ServerSession.post("/user/favorite/add/sense/" + sense, "", token);
        Activity liked = Robolectric.buildActivity(MyLikeMusicActivity.class, new Intent().putExtra("ismusic", true))
                .setup().get();
        ListView list = ((SwipeRefreshListView) liked.findViewById(R.id.lv_mylike)).getRefreshableView();
        // rows() drops header rows, so a count of 2 means exactly the two songs listened to, not
        // the post or the count rows.
        ServerSession.await("two songs", () -> list.getAdapter() != null && rows(list).getCount() == 2);
        // With last played first, row 0 should be the song reported second.
        assertEquals("Ode to Joy", ((MusicInfoBean) rows(list).getItem(0)).song.title);
        View root = liked.getWindow().getDecorView();
        assertNotNull(shownWithText(root, "Canon in D"));
        // Both count rows must show their template filled with 1, from the one post and the one
        // favourite.
        ServerSession.await("the count rows", () -> shownWithText(root, liked.getString(R.string.template_like_audio, 1)) != null
                && shownWithText(root, liked.getString(R.string.template_publish_music, 1)) != null);
        // A height above zero means each row was laid out, which a row hidden as GONE would not
        // be.
        assertTrue(liked.findViewById(R.id.like_audio_row).getHeight() > 0);
        assertTrue(liked.findViewById(R.id.publish_music_row).getHeight() > 0);
    }

    /** My published music, opened from its row, is named so and lists my song posts. */
    @Test
    public void publishedMusicListsMySongPosts() throws Exception {
        signUp("172");
        long channel = data(ServerSession.post("/channel/create", "name=tunes" + phone + "&cate=3&description=d", token)).get("channel_id").getAsLong();
        ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=3&txt=mine&songId=1003", token);
        Activity liked = Robolectric.buildActivity(MyLikeMusicActivity.class, new Intent().putExtra("ismusic", true))
                .setup().get();
        // isShown is true only once the row and all its parents are visible.
        ServerSession.await("the published row", () -> liked.findViewById(R.id.publish_music_row).isShown());
        liked.findViewById(R.id.publish_music_row).performClick();
        // The click starts CommonSenseFlowActivity, and nextStarted gives the intent it was
        // started with.
        Activity published = Robolectric.buildActivity(CommonSenseFlowActivity.class, ServerSession.nextStarted(liked)).setup().get();
        View root = published.getWindow().getDecorView();
        // the list's first load starts a moment after the screen opens
        ServerSession.await("my song", () -> {
            // Every poll moves the main looper forward 50 ms, so the first load, posted with a
            // delay, gets to run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shownWithText(root, "Moonlight Sonata") != null;
        });
        assertNotNull(shownWithText(root, "我发布的音乐"));
    }

    /** My liked audio lists what I liked, without the words of an empty list or the edit bar's delete. */
    @Test
    public void likedAudioListsTheLikedPosts() throws Exception {
        signUp("173");
        long channel = data(ServerSession.post("/channel/create", "name=voices" + phone + "&cate=3&description=d", token)).get("channel_id").getAsLong();
        String sense = data(ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=3&txt=hear&songId=1002", token)).get("id").getAsString();
        // The user likes their own music post, the one post the liked-audio list should hold.
        ServerSession.post("/sense/" + sense + "/like", "", token);
        Activity liked = Robolectric.buildActivity(MyLikeAudioActivity.class, new Intent().putExtra("ismusic", false))
                .setup().get();
        ListView list = ((SwipeRefreshListView) liked.findViewById(R.id.music_list)).getRefreshableView();
        // One row, counted without headers, is the liked post.
        ServerSession.await("the liked post", () -> list.getAdapter() != null && rows(list).getCount() == 1);
        View root = liked.getWindow().getDecorView();
        // Neither the empty-list text nor the delete label may be shown while the list holds a
        // post.
        assertNull(shownWithText(root, liked.getString(R.string.no_like_audio_yet)));
        assertNull(shownWithText(root, "删除音频"));
    }

    /** The music player, opened from the liked songs' shuffle, shows a picture on each button. */
    @Test
    public void theMusicPlayerShowsAPictureOnEachControl() throws Exception {
        signUp("170");
        assertEquals(0, Api.getApiService().uploadListenMusic(1001).execute().body().code);
        assertEquals(0, Api.getApiService().uploadListenMusic(1002).execute().body().code);
        // the playback service binds as on a device
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // Robolectric hands this binder to the app when it binds PlaybackService, so the app gets
        // a real service instance.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlaybackService.class), service.onBind(new Intent()));
        Activity liked = Robolectric.buildActivity(MyLikeMusicActivity.class, new Intent().putExtra("ismusic", true))
                .setup().get();
        View root = liked.getWindow().getDecorView();
        ServerSession.await("the song", () -> shownWithText(root, "随机播放") != null);
        shownWithText(root, "随机播放").performClick();
        // Once the service is bound and holds a playlist, the shuffle has handed it the liked
        // songs.
        ServerSession.await("the playing list", () -> PlaybackManager.getInstance().getPlaybackService() != null
                && PlaybackManager.getInstance().getPlaybackService().getPlaylist() != null);

        // Built without extras: the player takes what it shows from PlaybackManager's current
        // service.
        Activity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        View screen = player.findViewById(android.R.id.content);
        // blankControls must return an empty list for the player's content.
        assertEquals(List.of(), Views.blankControls(screen));
        player.findViewById(R.id.player_play_list_btn).performClick();
        ServerSession.await("the play list", () -> shownWithText(screen, "关闭") != null);
        // getChildCount counts the rows laid out, one for each of the two songs listened to.
        assertEquals(2, ((ListView) player.findViewById(R.id.play_list)).getChildCount());
        // the app's player is one for the whole JVM: the next test starts with nothing playing
        PlaybackManager.getInstance().stopPlayback();
    }

    /** A music channel's shuffle list loads on past a batch of 30 songs that were all deleted. */
    @Test
    public void shuffleListLoadsPastADeletedBatch() throws Exception {
        signUp("172");
        long channel = data(ServerSession.post("/channel/create", "name=songs&cate=3&description=d", token)).get("channel_id").getAsLong();
        // 61 posts in one music channel, one more than two batches of 30.
        for (int i = 0; i < 61; i++) {
            ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=3&txt=s" + i + "&songId=1003", token);
        }
        // the shuffle asks for the songs 30 at a time, in the order of this list: the second 30 are deleted
        JsonArray ids = data(ServerSession.get("/music/random/channel/" + channel, token)).getAsJsonArray("sense_ids");
        // Deleting indexes 30 to 59 leaves indexes 0 to 29 and index 60 alive, 31 songs in all.
        for (int i = 30; i < 60; i++) {
            ServerSession.post("/sense/" + ids.get(i).getAsString() + "/destroy", "", token);
        }
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlaybackService.class), service.onBind(new Intent()));
        Activity page = Robolectric.buildActivity(ChannelInfoActivity.class, new Intent().putExtra("channel_id", channel)).setup().get();
        ServerSession.await("the shuffle button", () -> page.findViewById(R.id.fl_music_play).isShown());
        page.findViewById(R.id.fl_music_play).performClick();
        // The first batch gives 30 songs, all of them still alive.
        ServerSession.await("the first 30 songs", () -> PlaybackManager.getInstance().getPlaybackService() != null
                && PlaybackManager.getInstance().getPlaybackService().getPlaylist() != null
                && PlaybackManager.getInstance().getPlaybackService().getPlaylist().size() == 30);
        // The list object is kept, so the later size check needs further batches added to this
        // same object.
        MusicPlayList songs = PlaybackManager.getInstance().getPlaybackService().getPlaylist();

        Activity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        player.findViewById(R.id.player_play_list_btn).performClick();
        // After two taps the size must be 30 + 0 + 1 = 31: the deleted batch adds nothing and the
        // post at index 60 adds one.
        for (int tap = 0; tap < 2; tap++) {
            player.findViewById(R.id.load_more_text).performClick();
            // Each tap waits for the progress view to stop showing, so the second request starts
            // only after the first has been answered.
            ServerSession.await("the batch answered", () -> player.findViewById(R.id.load_more_progress).getVisibility() != View.VISIBLE);
        }
        assertEquals(31, songs.size());
        PlaybackManager.getInstance().stopPlayback();
    }

    /** The settings rows say what they open; the migrate row leads to screens whose buttons say theirs. */
    @Test
    public void settingsAndMigrateScreensShowAWordOnEachControl() {
        signUp("171");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("user_name", "me"))
                .setup().get();
        View root = settings.findViewById(android.R.id.content);
        // blankControls must find nothing on the settings screen.
        assertEquals(List.of(), Views.blankControls(root));
        assertNotNull(shownWithText(root, "通知设置"));
        assertNotNull(shownWithText(root, "青少年模式"));

        shownWithText(root, "聊天记录迁移").performClick();
        // The migrate screen is built from the intent the settings row started.
        Activity migrate = Robolectric.buildActivity(MigrateMainActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(List.of(), Views.blankControls(migrate.findViewById(android.R.id.content)));
        shownWithText(migrate.findViewById(android.R.id.content), "我是旧手机，发送聊天记录").performClick();
        // The export screen is built from the intent started by the old-phone button.
        Activity export = Robolectric.buildActivity(MigrateExportActivity.class,
                Shadows.shadowOf(migrate).getNextStartedActivity()).setup().get();
        View stages = export.findViewById(android.R.id.content);
        assertEquals(List.of(), Views.blankControls(stages));
        // only the first step's button shows
        assertNotNull(shownWithText(stages, "生成二维码"));
        // The button for the later step must not be shown yet.
        assertNull(shownWithText(stages, "完成"));
        // the chat store as GreenDaoManager opens it (its kept helper may write an earlier test's folder) is among the files sent
        new GreenDaoManager.SameOpenHelper(export, "cache-db").getWritableDb();
        assertTrue(new MigratePacker(export).discoverDbFiles().contains(export.getDatabasePath("cache-db")));
    }

    /** The morning card's song is kept in the user's morning-card songs. */
    @Test
    public void morningCardSongsListTheCheckInSongs() throws Exception {
        signUp("168");
        // A cate=4 channel and a post for song 1003; the check-in below should name this song.
        long channel = data(ServerSession.post("/channel/create", "name=music&cate=4&description=d", token)).get("channel_id").getAsLong();
        ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=4&txt=good+morning&songId=1003", token);

        // as the morning punch does after it is posted
        ServerSession.Result<MorningCardCheckInDto> checkin = new ServerSession.Result<>();
        // getDTO answers asynchronously into the Result, and await blocks until the answer comes.
        new HttpAPI.HttpAPIShortcuts().getDTO("/checkin", MorningCardCheckInDto.class, checkin);
        assertEquals("Moonlight Sonata", checkin.await("check-in").getMedia().getMusic().getTitle());

        Activity history = Robolectric.buildActivity(MorningCardHistoryActivity.class).setup().get();
        ListView list = ((SwipeRefreshListView) history.findViewById(R.id.slv_history)).getRefreshableView();
        // The history list should hold exactly one row, not counting headers.
        ServerSession.await("the morning song", () -> list.getAdapter() != null && rows(list).getCount() == 1);
        assertEquals("Moonlight Sonata", ((MorningCardHistoryItemDto) rows(list).getItem(0)).getTitle());
    }

    /** On Wi-Fi the morning card's song, opened as the morning punch opens it, plays by itself. */
    @Test
    public void aMorningCardSongPlaysByItselfOnWifi() {
        signUp("167");
        // A connected Wi-Fi network is set on the shadow ConnectivityManager, so the screen sees
        // Wi-Fi.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the playback service binds as on a device
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlaybackService.class), service.onBind(new Intent()));
        // The title carries the phone, so the wait below matches only this test's item; the source
        // path is built from the same.server system property.
        Robolectric.buildActivity(MorningCardPlayMusicActivity.class, new Intent().putExtra("title", "morning" + phone)
                .putExtra("src", System.getProperty("same.server") + "/files/x.mp3").putExtra("sense_id", "1")).setup();
        // The wait ends when the bound service's current item has that title.
        ServerSession.await("the song playing", () -> PlaybackManager.getInstance().getPlaybackService() != null
                && PlaybackManager.getInstance().getPlaybackService().getCurrentItem() != null
                && ("morning" + phone).equals(PlaybackManager.getInstance().getPlaybackService().getCurrentItem().title));
        PlaybackManager.getInstance().stopPlayback();
    }

    // ---------------------------------------------------------------------------------------

    /** A list's own rows, without its header and footer rows. */
    private static ListAdapter rows(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added,
        // so the inner adapter is unwrapped to count only data rows; any other adapter is returned
        // as it is.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * A new request on every call, with no caching, so await conditions see each change the server
     * makes.
     */
    private JsonObject config() {
        return data(getQuietly("/user/" + me + "/profile")).getAsJsonObject("user").getAsJsonObject("config");
    }

    /**
     * Reads the find-friend config as the server holds it now; it has enabled at top level and
     * gender under config.
     */
    private JsonObject nearby() {
        return data(getQuietly("/user/find/friend/config"));
    }

    /**
     * IOException is turned into an AssertionError, so config() and nearby() need no throws clause
     * and can be called from the await conditions.
     */
    private String getQuietly(String path) {
        try {
            return ServerSession.get(path, token);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
