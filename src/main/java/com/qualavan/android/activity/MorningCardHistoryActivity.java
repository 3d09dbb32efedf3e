/*
 * Shows the list of past morning check-in songs and lets the user play one song or the whole list
 * as a playlist. onCreate builds the request object first, then initUI wires the list, the footer,
 * the refresh handler and the right-hand toggle, and fires the first load. requestListener
 * receives the response, and the parsed list is stored in items and handed to the adapter. The
 * play buttons read that same items list. Playback events from EventBus, received only between
 * onStart and onStop, keep the playing row, the music widget and the toggle text in step with
 * whether the morning-card list is the current playback source.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.MorningCardHistoryItemDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MorningCardHistoryAdapter;
import com.qualavan.android.app.SameUrlHandler;
import app.share.LogUtils;
import app.util.NetworkUtils;

import app.http.request.CheckinSongsRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorningCardHistoryActivity extends BaseActivity implements View.OnClickListener {

    public MusicWidgetView musicWidget;
    public SwipeRefreshListView refreshListView;
    public View footerView;
    public MorningCardHistoryAdapter adapter;
    public CheckinSongsRequest dataLoader;
    public List<MorningCardHistoryItemDto> items;

    public TextView rightTextView;

    public static final String TAG = MorningCardHistoryActivity.class.getSimpleName();

    /**
     * Marks the playing row only while the morning-card list is the active source and an item is
     * loaded. In every other case it clears the mark, so no row stays highlighted after playback
     * moves to another source. The id is turned into a string with the empty-string concatenation.
     */
    public final void updateCurrentPlayingId() {
        if (PlaybackManager.getInstance().isCurrentSource(SameUrlHandler.INSTANCE.getSameMorningCardSongListUriString())) {

            if (PlaybackManager.getInstance().getCurrentItem() != null) {
                LogUtils.logInfo(TAG,"早起打卡当前播放的歌曲为：" + PlaybackManager.getInstance().getCurrentItem().id + " " + PlaybackManager.getInstance().getCurrentItem().senseId);
                adapter.setCurrentPlayId("" + PlaybackManager.getInstance().getCurrentItem().id);
            } else {
                adapter.setCurrentPlayId(null);
            }
        } else {
            adapter.setCurrentPlayId(null);
        }
    }

    /**
     * The widget is shown only while playback comes from this list and is removed from layout
     * (GONE) otherwise.
     */
    public final void updateWidgetVisibility() {
        if (PlaybackManager.getInstance().isCurrentSource(SameUrlHandler.INSTANCE.getSameMorningCardSongListUriString())) {
            musicWidget.setVisibility(View.VISIBLE);
        } else {
            musicWidget.setVisibility(View.GONE);
        }
    }

    /**
     * rightTextView is null until initUI has run, so the null check lets playback events arriving
     * earlier do nothing.
     */
    public final void updateRightText() {
        if (rightTextView != null) {
            if (PlaybackManager.getInstance().isCurrentSource(SameUrlHandler.INSTANCE.getSameMorningCardSongListUriString())) {
                rightTextView.setText(R.string.cancel_auto_play);
            } else {
                rightTextView.setText(R.string.morning_card_auto_play);
            }
        }
    }

    /**
     * items is still null here, so the adapter starts empty and is filled later through setItems
     * in requestListener.
     */
    public final void initUI() {
        rightTextView = getBaseRightTextView();
        rightTextView.setOnClickListener(this);
        rightTextView.setText(R.string.morning_card_auto_play);
        rightTextView.setTextColor(getResources().getColor(R.color.white));

        musicWidget = (MusicWidgetView) findViewById(R.id.vw_history_music);
        musicWidget.setRefrencePath(SameUrlHandler.INSTANCE.getSameMorningCardSongListUriString());

        adapter = new MorningCardHistoryAdapter(this, items);

        refreshListView = (SwipeRefreshListView) findViewById(R.id.slv_history);

        footerView = LayoutInflater.from(this).inflate(R.layout.view_footer_loadmore,null);
        // The footer is added with isSelectable false, so it is not clickable as a list item.
        refreshListView.getRefreshableView().addFooterView(footerView,null,false);
        refreshListView.getRefreshableView().setAdapter(adapter);

        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh reissues the same request as the first load. The spinner is
                // stopped in both onSuccess and onError.
                dataLoader.connectionHttp(65);
            }
        });

        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Playing needs the network, so with no connection the tap only shows a toast.
                if(!NetworkUtils.isConnected(MorningCardHistoryActivity.this)) {
                    Toast.makeText(MorningCardHistoryActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
                    return;
                }

                // items stays null until a load succeeds, and onError sets it back to null.
                if (items == null){
                    return;
                }
                // Each tap plays that one song on its own instead of queueing the list.
                PlayItemBean item = PlayItemBean.playItemFromMorningCardHistoryItem(items.get(position), 1702L);
                PlaybackManager.getInstance().playSingleItem(item);
            }
        });
        // The whole history comes in one response, so load-more is turned off.
        refreshListView.setHasLoadMore(false);

        dataLoader.connectionHttp(65);
        // Sets the first UI state before any playback event arrives.
        updateWidgetVisibility();
        updateCurrentPlayingId();

        updateRightText();
    }

    /**
     * The right button toggles playback. If the morning-card list is already playing it stops.
     * Otherwise it builds a playlist from every loaded item and starts it. The label changes
     * later, through the playback events.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_right_button:
                if (PlaybackManager.getInstance().isCurrentSource(SameUrlHandler.INSTANCE.getSameMorningCardSongListUriString())) {
                    PlaybackManager.getInstance().stopPlayback();
                } else {
                    // break leaves the switch, so with nothing loaded the tap does nothing.
                    if (items == null) {
                        break;
                    }
                    ArrayList<PlayItemBean> data = new ArrayList<>();
                    for (MorningCardHistoryItemDto morningCardHistoryItemDto : items) {
                        PlayItemBean item = PlayItemBean.playItemFromMorningCardHistoryItem(morningCardHistoryItemDto, 1702L);
                        // Entries that fail to convert are skipped, so the playlist can be shorter
                        // than the visible list.
                        if (item != null) {
                            data.add(item);
                        }
                    }
                    // The source URI given here is the one checked by isCurrentSource, which makes
                    // this playlist count as "this list" in the update methods.
                    MusicPlayList list = new MusicPlayList(data, null, SameUrlHandler.INSTANCE.getSameMorningCardSongListUriString(), 1702L, false);
                    PlaybackManager.getInstance().playPlayList(list);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.morning_card_show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wake_up_history);
        // Must run before initUI, which calls dataLoader.connectionHttp right away and whose
        // refresh handler uses dataLoader.
        initDataLoader();
        initUI();
    }

    public final void initDataLoader() {
        dataLoader = new CheckinSongsRequest(requestListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.ChannelChangedEvent event) {
        updateCurrentPlayingId();
        updateWidgetVisibility();
        updateRightText();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events that arrive while the activity is stopped are missed, so the state is read again
        // here before registering.
        updateCurrentPlayingId();
        updateWidgetVisibility();
        updateRightText();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with register in onStart, so events reach only an activity in the started state.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        LogUtils.logInfo(TAG, "Receive Playing track changed event");
        updateWidgetVisibility();
        updateRightText();
        updateCurrentPlayingId();
    }

    /**
     * As a field initializer it is set when the object is constructed, so it is already non-null
     * when initDataLoader passes it in.
     */
    public final RequestManager.RequestListener requestListener = new RequestManager.RequestListener(){

        @Override
        public void onRequest() {

        }

        @Override
        public void onSuccess(String content, String url, int tag) {
            if (dataLoader == null){
                return;
            }
            // The parsed list is read back from dataLoader, so parsePackage must run before
            // getHistoryItems.
            dataLoader.parsePackage(content);
            items = dataLoader.getHistoryItems();
            adapter.setItems(items);

            // The auto-play toggle is hidden when there is nothing to play.
            if (items == null || items.size() == 0) {
                rightTextView.setVisibility(View.GONE);
            } else {
                rightTextView.setVisibility(View.VISIBLE);
            }

            refreshListView.setRefreshing(false);

        }

        @Override
        public void onError(String url, int tag, String error, int rc) {
            // Because items is cleared first, this branch always hides the toggle after a failed
            // load, and the adapter keeps the rows it already had.
            items = null;

            if (items == null || items.size() == 0) {
                rightTextView.setVisibility(View.GONE);
            } else {
                rightTextView.setVisibility(View.VISIBLE);
            }

            refreshListView.setRefreshing(false);
        }
    };
}
