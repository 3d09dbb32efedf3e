/*
 * Exercises writing posts end to end under Robolectric against the StubServer. Each test signs in
 * and creates a channel, then does one of two things: it queues a PostDraftBean on
 * SendDraftService's handler, or it drives the channel screen's controls. It then starts the
 * service with runDraftService and polls until the server shows the post. Results are checked
 * twice, once by reading the server's JSON through get or senseTexts and once by waiting for text
 * on screen. Screens that a click starts are taken from the shadow's next started intent and built
 * with open. Every test uses the tall screen qualifier except the two check-in tests, which use a
 * phone-sized one.
 */
package com.qualavan.android.service;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelCardHistoryActivity;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.SearchMovieActivity;
import com.qualavan.android.activity.SearchMusicActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.NewChannelInfoDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.http.DraftDatas;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.posts.PostScreens;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.v2.module.draft.DraftConvertor;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.qualavan.android.posts.PostScreens.awaitShown;
import static com.qualavan.android.posts.PostScreens.channel;
import static com.qualavan.android.posts.PostScreens.get;
import static com.qualavan.android.posts.PostScreens.me;
import static com.qualavan.android.posts.PostScreens.open;
import static com.qualavan.android.posts.PostScreens.runDraftService;
import static com.qualavan.android.posts.PostScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Writing posts ("senses") against the server stand-in: a text draft handed to SendDraftService as
 * the channel screen hands it; then, from a channel's page, its post bar: a text post, a check-in,
 * a vote and a song post (with the music search), and the movie search. The draft service is run
 * as Android runs a started service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SendDraftServiceServerTest {

    @Test
    public void postListAndReadASense() throws Exception {
        Application app = PostScreens.signedIn();
        long channelId = channel(me, "posts", 1, null);

        // create: the text draft of the channel's input bar, sent by the draft service
        DraftDatas.SenseDraft draft = new DraftDatas.SenseDraft();
        draft.channelId = channelId;
        draft.cate = 1;
        draft.txt = "hello from " + me.phone;
        // The SenseDraft is turned into the bean the service sends, and the assertion stops a null
        // conversion before it can be queued.
        PostDraftBean post = DraftConvertor.INSTANCE.convertToPostDraft(draft);
        assertNotNull(post);
        // runWhenReady defers the task until the service's handler exists, so the message is only
        // delivered once runDraftService below has started the service.
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
            @Override
            public void onHandlerReady(Handler h) {
                // The post rides as the message's obj; both draft tests pass the same what and arg
                // values.
                h.sendMessage(h.obtainMessage(1, 10, -1, post));
            }
        });
        runDraftService(app);
        // The send completes asynchronously, so the test polls isFinished rather than waiting a
        // fixed time.
        PostScreens.await("draft sent", () -> post.isFinished());

        // list: the channel's sense list, as ChannelInfoSensesFragment asks for it
        HttpAPI.HttpAPIShortcuts http = new HttpAPI.HttpAPIShortcuts();
        ServerSession.Result<NewChannelInfoDto> list = new ServerSession.Result<>();
        // The path template is passed to getDTO as it stands; the reply or the failure lands in
        // the Result listener.
        http.getDTO(String.format(":same02-api:/channel/%s/senses", channelId), NewChannelInfoDto.class, list);
        ChannelSenseDto listed = null;
        // Every result is scanned, so other senses in the channel do not matter; if two share the
        // text, the last one wins.
        for (ChannelSenseDto sense : list.await("channel senses").getResults()) {
            if (draft.txt.equals(sense.txt)) {
                listed = sense;
            }
        }
        assertNotNull("the new sense is in the channel's list", listed);

        // read: the sense detail request
        ServerSession.Result<ChannelSenseDto> detail = new ServerSession.Result<>();
        // This runs only after the assertion above, so listed is non-null here.
        http.getDTO(String.format(":same02-api:/sense/%s", listed.id), ChannelSenseDto.class, detail);
        ChannelSenseDto sense = detail.await("sense detail");
        assertEquals(listed.id, sense.id);
        assertEquals(draft.txt, sense.txt);
        assertEquals(channelId, sense.channel.getId());
        // Checks the OTHER_HOSTS record kept by ServerSession's proxy selector: no connection has
        // gone to a host other than 127.0.0.1.
        ServerSession.assertNoOtherHost();
    }

    /** A post to a channel closed meanwhile fails and stays a draft; logging out drops it. */
    @Test
    public void aLogoutDropsAFailedDraft() throws Exception {
        Application app = PostScreens.signedIn();
        long channelId = channel(me, "closed", 1, null);
        // The channel is destroyed before the draft is queued, which is what makes the server
        // refuse the post.
        PostScreens.post(me, "/channel/" + channelId + "/destroy", "");

        DraftDatas.SenseDraft draft = new DraftDatas.SenseDraft();
        draft.channelId = channelId;
        draft.cate = 1;
        draft.txt = "too late " + me.phone;
        PostDraftBean post = DraftConvertor.INSTANCE.convertToPostDraft(draft);
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
            @Override
            public void onHandlerReady(Handler h) {
                h.sendMessage(h.obtainMessage(1, 10, -1, post));
            }
        });
        runDraftService(app);
        // is_failed turns nonzero once the refusal comes back, and the post is not finished.
        PostScreens.await("the refused draft", () -> post.is_failed != 0);
        // getDrafts takes the channel id as a string; exactly one entry shows the refused post was
        // kept, neither dropped nor duplicated.
        assertEquals(1, SendDraftService.getDrafts(null, channelId + "").size());

        ((SameApplication) app).doLogout();
        // After doLogout the same query must return an empty list.
        assertTrue(SendDraftService.getDrafts(null, channelId + "").isEmpty());
    }

    /** The post bar refuses an empty text, then sends the text; the channel lists it. */
    @Test
    public void writesATextPostFromTheChannelBar() throws Exception {
        Application app = PostScreens.signedIn();
        long channelId = channel(me, "words", 1, null);
        ChannelInfoActivity screen = open(ChannelInfoActivity.class, channelIntent(channelId));
        // The post bar may not exist yet when open returns, so the test waits for its input field.
        PostScreens.await("post bar", () -> screen.findViewById(R.id.send_et) != null);
        TextView send = screen.findViewById(R.id.send_button_tv);

        // With the field empty the click sends nothing and shows the input_media_unsupported
        // toast.
        send.performClick();
        assertEquals(app.getString(R.string.input_media_unsupported), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.send_et)).setText("first words " + me.phone);
        send.performClick();
        // The click only queues the text; runDraftService is what sends it.
        runDraftService(app);
        // senseTexts joins all texts with newlines, so contains finds the new text wherever it
        // sits in the list.
        PostScreens.await("the text post on the server", () -> senseTexts(channelId).contains("first words " + me.phone));
        // the sent post's row: its author (this channel's page names the author) and its text
        awaitShown(screen, me.name);
        awaitShown(screen, "first words " + me.phone);
    }

    /**
     * A check-in channel's button checks in; the row shows today's count, and the history
     * (the bar's calendar button) on a phone-sized screen names itself and lists the check-in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void checksInFromTheChannelBar() throws Exception {
        Application app = PostScreens.signedIn();
        // The mode 0 config gives a button that checks in on a single click, with no input dialog,
        // unlike the mode 1 channel of the next test.
        long channelId = channel(me, "checkin", 7, "{\"mode\":0}");
        ChannelInfoActivity screen = open(ChannelInfoActivity.class, channelIntent(channelId));
        PostScreens.await("check-in bar", () -> screen.findViewById(R.id.punchButton) != null);

        screen.findViewById(R.id.punchButton).performClick();
        runDraftService(app);
        // The server's punch state reports today_total; a value of 1 means exactly this check-in
        // was recorded.
        PostScreens.await("the check-in on the server", () -> get(me,
                "/user/" + me.id + "/channel/" + channelId + "/punch/state").get("today_total").getAsInt() == 1);
        awaitShown(screen, "今日已打 1 次");

        // The calendar button starts ChannelCardHistoryActivity, whose intent is taken from the
        // shadow and built with open.
        screen.findViewById(R.id.iv_morning_cards).performClick();
        ChannelCardHistoryActivity history = open(ChannelCardHistoryActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity());
        // A positive width for the right button of the custom action bar shows that the bar is
        // laid out at this screen size.
        assertTrue(history.getSupportActionBar().getCustomView().findViewById(R.id.layout_right_button).getWidth() > 0);
        // the calendar starts below the action bar, not under it
        assertTrue(Views.belowTheBar(history, R.id.cal_wrap));
        ListView rows = history.findViewById(R.id.list_history);
        // One child row stands for the single check-in; the positive height below shows the list
        // is not collapsed to nothing.
        PostScreens.await("the check-in's row", () -> rows.getChildCount() == 1);
        assertTrue(rows.getHeight() > 0);
    }

    /**
     * Distance check-ins of 5.5 and 3 km read as such in the history, whose month sums them;
     * the month before shows none of them. A third that day, past the channel's limit of 2, is refused.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void checkInHistoryReadsEachDistance() throws Exception {
        Application app = PostScreens.signedIn();
        // The config sets mode 1 with the unit km and a limit of 2 check-ins a day, so the third
        // distance in the loop is refused.
        long channelId = channel(me, "runs", 7, "{\"mode\":1,\"unit\":\"km\",\"limit_times\":2}");
        ChannelInfoActivity screen = open(ChannelInfoActivity.class, channelIntent(channelId));
        PostScreens.await("check-in bar", () -> screen.findViewById(R.id.punchButton) != null);
        // Each pass clicks, fills the distance dialog, submits and runs the service, so each
        // check-in is sent before the next starts.
        for (String km : new String[]{"5.5", "3", "1"}) {
            screen.findViewById(R.id.punchButton).performClick();
            // getLatestDialog returns the dialog that the click just opened.
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.editText)).setText(km);
            input.findViewById(R.id.submitButton).performClick();
            runDraftService(app);
        }
        // the third is past the day's limit of 2: the server's refusal shows and the check-in is dropped
        PostScreens.await("the refusal", () -> ShadowToast.showedToast("今天的打卡次数已用完"));
        // The refused check-in is dropped rather than kept as a failed draft, unlike the post to
        // the closed channel in aLogoutDropsAFailedDraft.
        PostScreens.await("the dropped check-in", () -> SendDraftService.getDrafts(null, channelId + "").isEmpty());
        PostScreens.await("both check-ins on the server", () -> get(me,
                "/user/" + me.id + "/channel/" + channelId + "/punch/state").get("today_total").getAsInt() == 2);
        screen.findViewById(R.id.iv_morning_cards).performClick();
        ChannelCardHistoryActivity history = open(ChannelCardHistoryActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity());
        // The month total is 5.5 + 3 = 8.5 km; the refused 1 km is not counted.
        awaitShown(history, "本月共 8.5 km");
        List<String> rows = PostScreens.shown(history.findViewById(R.id.list_history));
        // Counting the rows that end in " km" rules out a duplicated or a leftover row;
        // containsAll checks both distances.
        assertEquals(rows.toString(), 2, rows.stream().filter(t -> t.endsWith(" km")).count());
        assertTrue(rows.toString(), rows.containsAll(List.of("5.5 km", "3 km")));

        // 上个月 lists none of this month's check-ins; 下个月 brings them back
        history.findViewById(R.id.prev).performClick();
        // In the previous month the total reads 0 and no row ends in " km".
        PostScreens.await("the month before, empty", () -> PostScreens.shown(history).contains("本月共 0 km")
                && PostScreens.shown(history.findViewById(R.id.list_history)).stream().noneMatch(t -> t.endsWith(" km")));
        history.findViewById(R.id.next).performClick();
        awaitShown(history, "本月共 8.5 km");
        PostScreens.await("this month's rows again", () -> PostScreens.shown(history.findViewById(R.id.list_history))
                .containsAll(List.of("5.5 km", "3 km")));
    }

    /** The vote form refuses a vote without a title, then sends it (the pending row shows first). */
    @Test
    public void writesAVoteFromTheChannelBar() throws Exception {
        Application app = PostScreens.signedIn();
        long channelId = channel(me, "votes", 6, null);
        // A vote from another account is created straight on the server, so the channel already
        // has a row when the screen opens.
        PostScreens.post(PostScreens.friend, "/sense/create", "channel_id=" + channelId + "&txt=cats+or+dogs&vote={\"choices\":[\"cats\",\"dogs\"]}");
        ChannelInfoActivity screen = open(ChannelInfoActivity.class, channelIntent(channelId));
        PostScreens.await("vote bar", () -> screen.findViewById(R.id.channel_bottom_iv_entry) != null);
        awaitShown(screen, "cats or dogs");

        screen.findViewById(R.id.channel_bottom_iv_entry).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // With the form empty the submit shows the show_error_info_for_title toast and sends
        // nothing.
        form.findViewById(R.id.vote_tb_submit).performClick();
        assertEquals(app.getString(R.string.show_error_info_for_title), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.vote_et_title)).setText("tea or coffee " + me.phone);
        ((EditText) form.findViewById(R.id.vote_et_choice_one)).setText("tea");
        ((EditText) form.findViewById(R.id.vote_et_choice_two)).setText("coffee");
        RecyclerView list = screen.findViewById(R.id.rv_senses);
        // The item count is taken before submitting, so that one more row afterwards, before the
        // service runs, shows the pending vote.
        int rows = list.getAdapter().getItemCount();
        form.findViewById(R.id.vote_tb_submit).performClick();
        // the pending row is in the list as soon as the vote is submitted
        assertEquals(rows + 1, list.getAdapter().getItemCount());

        runDraftService(app);
        PostScreens.await("the vote on the server", () -> senseTexts(channelId).contains("tea or coffee " + me.phone));
        // The first entry of the channel's results is read, and its vote media must carry the two
        // choices.
        JsonObject vote = get(me, "/channel/" + channelId + "/senses").getAsJsonArray("results").get(0)
                .getAsJsonObject().getAsJsonObject("media").getAsJsonObject("vote");
        assertEquals(2, vote.getAsJsonArray("choices").size());
        // the sent vote's row: its author sees the choices' shares
        awaitShown(screen, "0%");
    }

    /** A music channel shows its post bar; a song found by the search is posted. */
    @Test
    public void postsASongFoundByTheMusicSearch() throws Exception {
        Application app = PostScreens.signedIn();
        long channelId = channel(me, "songs", 3, null);
        ChannelInfoActivity screen = open(ChannelInfoActivity.class, channelIntent(channelId));
        PostScreens.await("music channel's post bar", () -> screen.findViewById(R.id.send_type_iv) != null);

        // send_type_iv starts SearchMusicActivity for a result; its intent is kept so that the
        // result can be routed back below.
        screen.findViewById(R.id.send_type_iv).performClick();
        Intent toSearch = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchMusicActivity search = open(SearchMusicActivity.class, toSearch);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("beethoven");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "Moonlight Sonata");
        ListView songs = ((SwipeRefreshListView) search.findViewById(R.id.refreshlistview)).getRefreshableView();
        // Subtracting header and footer views leaves only the songs: 2 for "beethoven".
        assertEquals(2, songs.getAdapter().getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount());
        View ode = PostScreens.rowWith(songs, "Ode to Joy");
        // Clicking the row at its own position picks that song, and the search screen sets its
        // result intent.
        songs.performItemClick(ode, songs.getPositionForView(ode), 0);
        // receiveResult hands the search's result to the channel screen, keyed by the intent that
        // started the search; settle lets the screen apply it.
        Shadows.shadowOf(screen).receiveResult(toSearch, Activity.RESULT_OK, Shadows.shadowOf(search).getResultIntent());
        settle();

        screen.findViewById(R.id.send_button_tv).performClick();
        runDraftService(app);
        // The channel must hold exactly one post, and its media.music.title must be the picked
        // song.
        PostScreens.await("the song post on the server", () -> {
            JsonArray results = get(me, "/channel/" + channelId + "/senses").getAsJsonArray("results");
            return results.size() == 1 && "Ode to Joy".equals(results.get(0).getAsJsonObject()
                    .getAsJsonObject("media").getAsJsonObject("music").get("title").getAsString());
        });
        awaitShown(screen, "Ode to Joy");
    }

    /** The movie search lists what the stand-in holds; nothing for an unknown title. */
    @Test
    public void movieSearchFindsAMovie() throws Exception {
        PostScreens.signedIn();
        SearchMovieActivity search = open(SearchMovieActivity.class, new Intent());
        EditText keyword = search.findViewById(R.id.search_keyword);
        keyword.setText("metropolis");
        search.findViewById(R.id.search_btn).performClick();
        awaitShown(search, "Metropolis");
        ListView movies = ((SwipeRefreshListView) search.findViewById(R.id.result_list)).getRefreshableView();
        // Without header and footer views exactly one movie is listed.
        assertEquals(1, movies.getAdapter().getCount() - movies.getHeaderViewsCount() - movies.getFooterViewsCount());

        keyword.setText("no such film");
        search.findViewById(R.id.search_btn).performClick();
        // An unknown title hides the result list rather than emptying it.
        PostScreens.await("an empty result", () -> search.findViewById(R.id.result_list).getVisibility() == View.GONE);
    }

    private static Intent channelIntent(long channelId) {
        // The channel id is stored as a long extra under the key channel_id.
        return new Intent().putExtra("channel_id", channelId);
    }

    private static String senseTexts(long channelId) {
        // Each result's txt is followed by a newline, and no results give an empty string; a
        // result without txt fails on getAsString.
        StringBuilder texts = new StringBuilder();
        for (JsonElement sense : get(me, "/channel/" + channelId + "/senses").getAsJsonArray("results")) {
            texts.append(sense.getAsJsonObject().get("txt").getAsString()).append('\n');
        }
        return texts.toString();
    }
}
