/*
 * Shows the user's liked songs, or in audio mode only a header and an empty hint, with paging,
 * playback and multi-select removal. onLoadView builds the header, the adapter and the refresh and
 * load-more listeners; in music mode a refresh clears songs and fetches the first page, and
 * load-more follows nextPage. Every page, removal or event ends in applySongList or a direct
 * adapter update, which refreshes the count rows, the empty view and the rows. Edit mode is shared
 * state between the header bars, the adapter's selection map and the host's EditModeListener.
 * EventBus subscriptions are live only between onStart and onStop.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.request.RemoveMusicRequest;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.net.response.LikeMusicCountResponse;
import com.qualavan.android.net.response.LoveSongResponse;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.service.DownloadService;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import app.cache.ImageLoaderHolder;
import com.qualavan.android.app.SameUrlHandler;
import app.media.MyMediaUtils;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLikeMediaFragment extends BaseFragment implements View.OnClickListener {
    private static final String logTag = MyLikeMediaFragment.class.getSimpleName();
    /**
     * Bundle key for the isMusic flag, written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * True for music mode. It stays false when the fragment has no arguments, but defaults to true
     * when the arguments lack the key.
     */
    private boolean isMusic;
    private SwipeRefreshListView refreshLayout;
    private ListView listView;
    private MusicWidgetView musicWidget;
    private View headerView;
    private View countDivider;
    private View likeAudioRow;
    private TextView likeAudioCountText;
    private View publishMusicRow;
    private TextView publishCountText;
    private View countLayout;
    private View normalBar;
    private View editBar;
    private View bottomBar;
    private CheckBox selectAllBox;
    private View emptyView;
    private LikeSongAdapter adapter;
    private boolean isEditing = false;
    /**
     * Backing list for the adapter, playback and removal. Refresh clears it, each page is appended
     * to it, and removals take items out of it.
     */
    private final List<MusicInfoBean> songs = new ArrayList<>();
    private EditModeListener listener;
    private BaseActivity activity;
    /**
     * Relative URI of the next page, taken from the last non-empty response; empty or null turns
     * load-more off.
     */
    private String nextPage = null;
    /**
     * Both counts are filled by loadLikeCounts and drive the header rows in updateCountViews.
     */
    private int audioLikeCount = 0;
    private int songReleaseCount = 0;
    private TextView shuffleButton;

    /**
     * Stores the mode flag in the arguments so it is restored with the fragment instead of passed
     * through a constructor.
     */
    public static MyLikeMediaFragment newInstance(boolean isMusic) {
        MyLikeMediaFragment fragment = new MyLikeMediaFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isMusic);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host is cast to BaseActivity unconditionally and must also implement EditModeListener;
     * otherwise attaching throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
        if (activity instanceof EditModeListener) {
            listener = (EditModeListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Handles the header rows and buttons registered in createHeaderView, plus the delete button
     * registered in onLoadView. Shuffle starts the whole list at index 0; cancel does nothing
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_audio_row:
                LogUtils.logDebug(logTag, "goto my like audio");
                MyLikeAudioActivity.launchActivity(activity, false);
                break;
            case R.id.publish_music_row:
                LogUtils.logDebug(logTag, "goto my publish music");
                CommonSenseFlowActivity.startFromSenseUrl(activity, "/sense/create/list/3");
                break;
            case R.id.shuffle_btn:
                playSongList(true, 0);
                break;
            case R.id.edit_btn:
                enterEditMode();
                break;
            case R.id.btn_cancel:
                break;
            case R.id.btn_delete: {
                LogUtils.logDebug(logTag, "click delete media");
                removeSelectedSongs();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMusic = getArguments().getBoolean(ARG_PARAM1, true);
            if (isMusic) {
                mRefrencePath = SameUrlHandler.INSTANCE.getSameMyLikeMusicUriString();
            } else {
                mRefrencePath = SameUrlHandler.INSTANCE.getSameMyLikeAudioUriString();
            }
        }
    }

    @Override
    public void onDetach() {
        // Dropping the listener is why exitEditMode null-checks it; enterEditMode does not.
        super.onDetach();
        listener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        LogUtils.logDebug(logTag, "PlaybackService.PlayingTrackChangedEvent");
        updatePlayingIndicator();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.like_music_fragment_container, container, false);

        refreshLayout = (SwipeRefreshListView) rootView.findViewById(R.id.lv_mylike);
        listView = refreshLayout.getRefreshableView();

        musicWidget = (MusicWidgetView) rootView.findViewById(R.id.musicWidget);
        musicWidget.setRefrencePath(mRefrencePath);
        updatePlayingIndicator();

        View v = createHeaderView();
        // Because of this header, every list position is one ahead of its index in songs.
        listView.addHeaderView(v);
        bottomBar = rootView.findViewById(R.id.bottom_bar);

        adapter = new LikeSongAdapter();
        listView.setAdapter(adapter);
        refreshLayout.setHasLoadMore(true);
        // Load-more reads nextPage at the moment it fires: no URI switches paging off, otherwise
        // that page is fetched and appended.
        refreshLayout.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                final String uri = nextPage;
                if (TextUtils.isEmpty(uri)) {
                    refreshLayout.setHasLoadMore(false);
                } else {
                    loadLikeSongs(uri);
                }
            }
        });
        // Only music mode fetches anything; songs is cleared and load-more re-enabled first, so
        // the first page replaces the old list instead of being appended to it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.logDebug(logTag, "onLoadData request http");
                if (isMusic) {
                    songs.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setHasLoadMore(true);
                    loadLikeSongs("/song/user/play/list");
                }
            }
        });
        refreshLayout.doRefreshing(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LogUtils.logDebug(logTag, "mLvMylike onitem click " + position);
                // Tapping the header gives a null item from the header-wrapping adapter, which the
                // check below ignores.
                final MusicInfoBean item = (MusicInfoBean) listView.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                // In edit mode a tap toggles that song's selection and syncs the select-all box,
                // e.g. selecting the last unselected song ticks it.
                if (isEditing) {
                    adapter.setSelected(item, !adapter.isSelected(item));
                    adapter.notifyDataSetChanged();
                    selectAllBox.setChecked(adapter.isAllSelected());
                } else {
                    LogUtils.logDebug(logTag, "click to play item " + (position - 1));
                    // The position counts the list header added in onLoadView, so the song index is
                    // position - 1; the first song is at position == 1 and index 0. A song whose meta.isPlayable
                    // is 0 is ignored on tap, even though the row is still shown.
                    if (((MusicInfoBean)listView.getAdapter().getItem(position)).song.meta.isPlayable == 0) {
                        return;
                    }
                    // If another source is playing, this list replaces it starting at the tapped
                    // song; e.g. position 3 starts at index 2.
                    if (!isPlayingSameList()) {
                        playSongList(true, position - 1);
                        LogUtils.logDebug(logTag, "click to play sequence");
                    } else {
                        // When this list is already playing and the manager holds the same item at
                        // that index, setPlayMode is called instead of rebuilding the playlist;
                        // otherwise the list is replaced.
                        if (item.equals(PlaybackManager.getInstance().getItemAt(position - 1))) {
                            PlaybackManager.getInstance().setPlayMode(position - 1);
                        } else {
                            playSongList(true, position - 1);
                        }
                    }
                }
            }
        }); //always use header view.
        emptyView = rootView.findViewById(R.id.view_empty);
        TextView hintText = (TextView) rootView.findViewById(R.id.empty_video_hint);
        // The hint text depends on the mode; updateEmptyView decides when it is shown.
        if (isMusic) {
            hintText.setText(R.string.no_like_music_hint);
        } else {
            hintText.setText(R.string.no_like_audio_hint);
        }
        rootView.findViewById(R.id.btn_delete).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLikeCounts();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
        LogUtils.logDebug(logTag, "PlaybackService.PlayStateChangedEvent");
        updatePlayingIndicator();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.qualavan.android.service.music.MyMediaUtils.MyLikeAudioChangeBackendEvent event) {
        LogUtils.logDebug(logTag, "MyMediaUtils.MyLikeAudioChangeBackendEvent");
        refreshLayout.setRefreshing(false);
        applySongList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyMediaUtils.LikeEvent event) {
        LogUtils.logDebug(logTag, "MyMediaUtils.MyLikeMusicChangeBackendEvent");
        refreshLayout.setRefreshing(false);
        applySongList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StatusEvent event) {
        applySongList();
    }

    public boolean isEditingState() {
        return isEditing;
    }

    /**
     * With nothing selected this only leaves edit mode. Otherwise the selected songs' song.id
     * values go to the server in one request, and the local list changes only if the HTTP call
     * succeeds, a body is returned and its code is 0.
     */
    private void removeSelectedSongs() {
        if (adapter.getSelectedSongs().size() == 0) {
            exitEditMode();
            return;
        }
        final RemoveMusicRequest request = new RemoveMusicRequest();
        for (MusicInfoBean bean : adapter.getSelectedSongs()) {
            request.songIds.add(String.valueOf(bean.song.id));
        }

        Api.getApiService().removeMusic(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse body = response.body();
                if (!response.isSuccessful() || body == null || body.code != 0) {
                    ToastUtils2.showToast(activity, R.string.like_remove_failed_notice);
                    return;
                }
                ToastUtils2.showToast(activity, R.string.like_remove_success_notice);
                // removeAll runs before exitEditMode because exitEditMode clears the selection
                // this call reads. On failure the user stays in edit mode with the selection kept.
                songs.removeAll(adapter.getSelectedSongs());
                applySongList();
                exitEditMode();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ToastUtils2.showToast(activity, R.string.like_remove_failed_notice);
            }
        });
    }

    private boolean isPlayingSameList() {
        return PlaybackManager.getInstance().isCurrentSource(mRefrencePath);
    }

    /**
     * Called from network callbacks, so it returns if the fragment has no activity. Example in
     * music mode: audio 3 and releases 0 show the layout and the audio row but hide the publish
     * row and divider; both zero hides the whole layout.
     */
    private void updateCountViews() {
        if (getActivity() == null) {
            return; //when fragment detached from activity.
        }
        if (isMusic) {
            if (audioLikeCount <= 0 && songReleaseCount <= 0) {
                countLayout.setVisibility(View.GONE);
            } else {
                countLayout.setVisibility(View.VISIBLE);

                if (audioLikeCount > 0) {
                    likeAudioRow.setVisibility(View.VISIBLE);
                    likeAudioCountText.setText(getActivity().getString(R.string.template_like_audio, audioLikeCount));
                } else {
                    likeAudioRow.setVisibility(View.GONE);
                }

                if (songReleaseCount > 0) {
                    publishMusicRow.setVisibility(View.VISIBLE);
                    publishCountText.setText(getActivity().getString(R.string.template_publish_music, songReleaseCount));
                } else {
                    publishMusicRow.setVisibility(View.GONE);
                }

                countDivider.setVisibility(audioLikeCount > 0 && songReleaseCount > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            countLayout.setVisibility(View.GONE);
        }
        // While editing, a non-empty list leaves normalBar as updateEditUi set it.
        if (songs == null || songs.isEmpty()) {
            normalBar.setVisibility(View.GONE);
        } else if (!isEditing){
            normalBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null bodies and network failures are ignored, so the previous counts stay on screen.
     */
    private void loadLikeCounts() {
        Api.getApiService().requestAudioCount().enqueue(new Callback<LikeMusicCountResponse>() {
            @Override
            public void onResponse(Call<LikeMusicCountResponse> call, Response<LikeMusicCountResponse> response) {
                LikeMusicCountResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                audioLikeCount = resp.data.audioLikeCount;
                songReleaseCount = resp.data.songReleaseCount;
                updateCountViews();
                updateEmptyView();
            }

            @Override
            public void onFailure(Call<LikeMusicCountResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Appends one page to songs. nextPage is replaced only when the page has items, so an empty
     * page changes neither songs nor nextPage. Every path stops the refresh indicator.
     */
    private void loadLikeSongs(String uri) {
        Api.getApiService().requestLikeMusic(uri).enqueue(new Callback<LoveSongResponse>() {
            @Override
            public void onResponse(Call<LoveSongResponse> call, Response<LoveSongResponse> response) {
                // An error response with no body only stops the refresh indicator.
                LoveSongResponse resp = response.body();
                if (resp == null) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                List<MusicInfoBean> newItems = resp.data.results;
                if (newItems != null && newItems.size() > 0) {
                    nextPage = resp.data.next;
                    songs.addAll(resp.data.results);
                    applySongList();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<LoveSongResponse> call, Throwable t) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Inflated without a parent because the ListView owns the header. The like-audio row starts
     * visible only in audio mode with a positive local count; in music mode updateCountViews takes
     * it over.
     */
    private View createHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_header_like_song, null);

        int audioCount = MyMediaUtils.countLikedAudio();
        countLayout = headerView.findViewById(R.id.count_layout);
        likeAudioRow = headerView.findViewById(R.id.like_audio_row);
        likeAudioCountText = (TextView) headerView.findViewById(R.id.like_audio_count);
        likeAudioRow.setOnClickListener(this);
        countDivider = headerView.findViewById(R.id.count_divider);
        publishMusicRow = headerView.findViewById(R.id.publish_music_row);
        publishCountText = (TextView) headerView.findViewById(R.id.publish_music_count);
        publishMusicRow.setOnClickListener(this);
        if (audioCount > 0 && !isMusic) {
            likeAudioRow.setVisibility(View.VISIBLE);
            likeAudioCountText.setText(activity.getString(R.string.template_like_audio, audioCount));
        } else {
            likeAudioRow.setVisibility(View.GONE);
        }

        normalBar = headerView.findViewById(R.id.normal_bar);
        editBar = headerView.findViewById(R.id.removable_bar);
        normalBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);

        shuffleButton = (TextView) headerView.findViewById(R.id.shuffle_btn);
        shuffleButton.setOnClickListener(this);
        headerView.findViewById(R.id.edit_btn).setOnClickListener(this);
        selectAllBox = (CheckBox) headerView.findViewById(R.id.check_select_all);
        // The box's new checked state selects every song or clears the selection.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllBox.isChecked()) {
                    LogUtils.logDebug(logTag, "selectAll");
                    adapter.selectAll();
                } else {
                    LogUtils.logDebug(logTag, "unSelectedAll");
                    adapter.deselectAll();
                }
            }
        });
        return headerView;
    }

    /**
     * An empty list ends edit mode. The count rows, empty view and rows are then refreshed in that
     * order.
     */
    private void applySongList() {
        if (!songs.isEmpty()) {
            final ArrayList<PlayItemBean> playitems = new ArrayList<>();
            for (MusicInfoBean item : songs) {
                playitems.add(PlayItemBean.playItemWithSearchItemDto(item));
            }
        } else if(isEditing){
            exitEditMode();
        }
        updateCountViews();
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Converts every song to a play item and hands the manager a new playlist tagged with
     * mRefrencePath, so later taps can recognise it. index picks the starting song.
     */
    private void playSongList(boolean fromBegin, int index) {
        final ArrayList<PlayItemBean> songBeans = new ArrayList<>();
        for (MusicInfoBean item : songs) {
            songBeans.add(PlayItemBean.playItemWithSearchItemDto(item));
        }

        final String title = getString(isMusic ? R.string.play_all : R.string.like_audios);
        MusicPlayList musicPlayList = new MusicPlayList(songBeans, title, mRefrencePath, -1L, fromBegin);
        musicPlayList.setIndex(index);
        musicPlayList.setTitle(activity.getBaseTitle());
        PlaybackManager.getInstance().playPlayList(musicPlayList);
        LogUtils.logDebug(logTag, "start play, isMusic = " + isMusic + ", random = " + fromBegin);
    }

    /**
     * Tells the host and switches the bars; updateEditUi also clears any old selection, so each
     * edit session starts empty.
     */
    private void enterEditMode() {
        isEditing = true;
        listener.onEditModeChanged(true);
        updateEditUi();
    }

    /**
     * Safe to call after detach because the listener is null-checked.
     */
    public void exitEditMode() {
        isEditing = false;
        if (listener != null) {
            listener.onEditModeChanged(false);
        }
        updateEditUi();
    }

    /**
     * The normal bar comes back only when there are songs. Both branches clear the selection and
     * rebind rows so checkboxes appear or disappear.
     */
    private void updateEditUi() {
        if (isEditing) {
            normalBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            normalBar.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
            editBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            selectAllBox.setChecked(false);
        }
        adapter.clearSelection();
    }

    private void updatePlayingIndicator() {
        if (PlaybackManager.getInstance().isCurrentSource(mRefrencePath)) {
            musicWidget.setVisibility(View.VISIBLE);
        } else {
            musicWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Returns when detached because it runs from network callbacks and needs resources.
     */
    private void updateEmptyView() {
        if (getContext() == null) {
            return; //fragment not attached.
        }
        if (isMusic) {
            refreshLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = refreshLayout.getLayoutParams();
            // The height is reset to wrap content on each call so a header-only height from an
            // earlier empty state does not linger.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            refreshLayout.setLayoutParams(lp);
            if (songs.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_white));

                // post defers the resize until after layout, when headerView has a measured
                // height; the list then shrinks to just the header.
                emptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp = refreshLayout.getLayoutParams();
                        lp.height = headerView.getHeight();
                        refreshLayout.setLayoutParams(lp);
                    }
                });

            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // In audio mode the list is hidden and the empty view is always shown, whatever songs
            // holds.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity, which is told each time edit mode starts or ends.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean isEdit);
    }

    /**
     * Rows for songs, with the current edit-mode selection held in a map.
     */
    private class LikeSongAdapter extends BaseAdapter {

        /**
         * Keys are a mode prefix plus item.id, e.g. id 42 in music mode gives "m42", so selecting
         * the same item twice adds one entry.
         */
        private final HashMap<String, MusicInfoBean> selectedSongs = new HashMap<>();
        private final Drawable emptyDrawable = null;
        /**
         * Shared by all row action buttons; the tapped row's song comes from the tag set in
         * getView. A confirmation dialog with one button sends the removal, and on success only
         * that song leaves the list and the empty view is updated.
         */
        private final View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                final MusicInfoBean bean = (MusicInfoBean) v.getTag();

                final DialogUtils.DialogButton dialogButton = new DialogUtils.DialogButton() {
                    @Override
                    public void onClick(Dialog dialog) {
                        LogUtils.logDebug(logTag, "remove from my song");
                        final RemoveMusicRequest request = new RemoveMusicRequest();
                        request.songIds.add(String.valueOf(bean.song.id));
                        Api.getApiService().removeMusic(request).enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                BaseResponse body = response.body();
                                if (!response.isSuccessful() || body == null || body.code != 0) {
                                    ToastUtils2.showToast(activity, R.string.like_remove_failed_notice);
                                    return;
                                }
                                ToastUtils2.showToast(activity, R.string.like_remove_success_notice);
                                songs.remove(bean);
                                adapter.notifyDataSetChanged();
                                updateEmptyView();
                            }

                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                ToastUtils2.showToast(activity, R.string.like_remove_failed_notice);
                            }
                        });
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.cancel_like);
                    }

                    @Override
                    public int getTextColor() {
                        return R.color.alert_text_red;
                    }
                };

                DialogUtils.showDialog(activity, getString(R.string.cancel_like_alert_tips),
                        null, new DialogUtils.DialogButton[]{dialogButton});
            }
        };

        /**
         * Returns a new list each call, in HashMap order rather than list order.
         */
        public ArrayList<MusicInfoBean> getSelectedSongs() {
            ArrayList<MusicInfoBean> array = new ArrayList<>();

            if (selectedSongs.isEmpty()) {
                return array;
            }

            for (String key : selectedSongs.keySet()) {
                array.add(selectedSongs.get(key));
            }
            return array;
        }

        /**
         * Compares sizes only, so an empty list with no selection counts as all selected.
         */
        public boolean isAllSelected() {
            return selectedSongs.size() == songs.size();
        }

        private boolean isSelected(MusicInfoBean item) {
            String key = (isMusic ? "m" : "s") + item.id;
            return selectedSongs.containsKey(key);
        }

        public void clearSelection() {
            selectedSongs.clear();
            notifyDataSetChanged();
        }

        /**
         * Each song is added through setSelected, then all rows are rebound at once.
         */
        public void selectAll() {
            for (MusicInfoBean item : songs) {
                setSelected(item, true);
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            selectedSongs.clear();
            notifyDataSetChanged();
        }

        /**
         * The map is not rebound here; callers call notifyDataSetChanged.
         */
        public void setSelected(MusicInfoBean item, boolean select) {
            String key = (isMusic ? "m" : "s") + item.id;

            if (select) {
                if (!isSelected(item)) {
                    selectedSongs.put(key, item);
                }
            } else {
                selectedSongs.remove(key);
            }
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids move when songs are removed.
            return position;
        }

        /**
         * Views are recycled: the holder and the shared remove listener are set only on inflation,
         * and everything else is set on each bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mylike_music_item, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.coverImage = (NetworkImageView) convertView.findViewById(R.id.im_mylike_item);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.artistText = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                viewHolder.actionButton = convertView.findViewById(R.id.btn_action);
                viewHolder.actionButton.setOnClickListener(removeClickListener);
                viewHolder.playingIndicator = convertView.findViewById(R.id.imv_music_playing);

                viewHolder.coverImage.setDefaultImageResId(R.drawable.default_user_icon);
                viewHolder.coverImage.setErrorImageResId(R.drawable.default_user_icon);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            MusicInfoBean item = songs.get(position);
            final MusicInfoBean.Song song = item.song;
            // A song whose meta.isPlayable is 0 gets a templated title and disabled text, matching
            // the tap rule in onItemClick.
            boolean isPlayable = song.meta.isPlayable != 0;
            // The cover is requested at 55dp square in pixels for this screen's density.
            String picUrl = ImageUtils.buildCloudImageUrlSized(song.cover, DensityUtils.dpToPx(activity, 55.0F),
                    DensityUtils.dpToPx(activity, 55.0F));
            viewHolder.coverImage.setImageUrl(picUrl, ImageLoaderHolder.getInstance(activity).getImageLoader());
            String songTitle = item.song.title;
            viewHolder.titleText.setText(isPlayable ? songTitle : String.format(getString(R.string.template_unstream_song), songTitle));
            viewHolder.titleText.setEnabled(isPlayable);

            // Joins singer and album with " | " only when both exist, e.g. singer A and album B
            // give "A | B", and a missing singer gives just "B".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(item.song.singerName)) {
                builder.append(item.song.singerName);
            }
            if (!TextUtils.isEmpty(item.song.albumName)) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append(item.song.albumName);
            }

            viewHolder.artistText.setText(builder.toString());
            viewHolder.artistText.setEnabled(isPlayable);

            // Tags are reset each bind because recycled views would otherwise carry the previous
            // song into the remove dialog.
            viewHolder.actionButton.setTag(item);
            viewHolder.checkBox.setTag(item);

            // Edit mode swaps the playing marker and action button for a checkbox that reflects
            // the selection map.
            if (isEditing) {
                viewHolder.playingIndicator.setVisibility(View.GONE);
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(isSelected(item));
            } else {
                viewHolder.playingIndicator.setVisibility(PlaybackManager.getInstance().isCurrentSong(item) ? View.VISIBLE : View.GONE);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        private class ViewHolder {
            NetworkImageView coverImage;
            TextView titleText;
            TextView artistText;
            CheckBox checkBox;
            View actionButton;
            View playingIndicator;
        }
    }
}
