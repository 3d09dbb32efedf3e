/*
 * Shows the user's liked items as a pull-to-refresh, paged list under a header. It plays them
 * through the shared playback manager and lets items be unliked or removed. A refresh clears
 * musicList and loads the first page, and load-more follows the next-page path stored from the
 * last response until that path is empty. musicList is the one store that the adapter, the player
 * and both removal paths read, and refreshAdapter and updateEmptyView resync the views after each
 * change. enterEditMode and exitEditMode switch edit mode, tell the hosting activity and reset the
 * adapter's selection; event-bus events received between onStart and onStop redraw the rows and
 * the player widget.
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
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.request.RemoveMusicRequest;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.net.response.MyLikeAudioResponse;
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

/**
 * 我的歌曲列表
 */
public class MyLikeAudioFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyLikeAudioFragment";

    /**
     * Host activity, set in onAttach and cleared in onDetach; every edit-mode switch calls it
     * unconditionally, so switches must happen while the fragment is attached.
     */
    private EditModeListener listener;
    private boolean editMode = false;

    /**
     * Backing list for the adapter rows and for every playlist built in playMusic; because of the
     * list header, list position n maps to index n - 1 here.
     */
    private final List<MusicInfoBean> musicList = new ArrayList<>();

    /**
     * Relative path of the next page taken from the last response; when it is null or empty,
     * load-more is switched off instead of sending a request.
     */
    private String nextPage = null;
    private int pageIndex = 0;
    private BaseActivity baseActivity;

    private SwipeRefreshListView swipeRefreshList;
    private ListView listView;
    private MusicAdapter adapter;

    private View headerView;
    private TextView countText;
    private View hiddenTipView;
    private View publishEntry;
    private TextView publishText;
    private View likeEntry;
    private View headerDivider;

    private View normalActions;
    private TextView shuffleButton;
    private View editBar;
    private CheckBox selectAllBox;
    private View contentView;
    private View emptyView;
    private MusicWidgetView musicWidget;

    /**
     * Read from the "param1" argument (default true). It picks the reference path, the empty text
     * and the play path, and the "m"/"s" prefix of selection keys; it also keeps the local-liked
     * entry hidden when true.
     */
    private boolean isMusic;

    /**
     * Stores the flag under "param1", the same key onCreate reads back, so the flag survives
     * fragment recreation through its arguments.
     */
    public static MyLikeAudioFragment newInstance(boolean param1) {
        MyLikeAudioFragment fragment = new MyLikeAudioFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isEditing() {
        return editMode;
    }

    /**
     * Dereferences listener, so it needs an attached host; through updateEditViews it also clears
     * the adapter selection.
     */
    public void exitEditMode() {
        editMode = false;
        listener.onEditModeChanged(editMode);
        updateEditViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isMusic stays false and the inherited reference path is left as the
        // base class set it.
        if (getArguments() != null) {
            isMusic = getArguments().getBoolean("param1", true);
            if (isMusic) {
                mRefrencePath = SameUrlHandler.INSTANCE.getSameMyLikeMusicUriString();
            } else {
                mRefrencePath = SameUrlHandler.INSTANCE.getSameMyLikeAudioUriString();
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a BaseActivity host; any other host fails here with ClassCastException
        // before the listener check runs.
        baseActivity = (BaseActivity) activity;
        if (activity instanceof EditModeListener) {
            listener = (EditModeListener) activity;
        } else {
            // Fails fast when the host cannot receive edit-mode changes, since both enterEditMode
            // and exitEditMode call the listener without a null check.
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_like_music, container, false);
        swipeRefreshList = (SwipeRefreshListView) view.findViewById(R.id.music_list);
        listView = swipeRefreshList.getRefreshableView();
        musicWidget = (MusicWidgetView) view.findViewById(R.id.music_widget);
        // The widget gets the same path that isPlayingInService compares, so it matches whether
        // this list is the current playback source.
        musicWidget.setRefrencePath(mRefrencePath);
        updateWidgetVisibility();

        View header = createHeaderView();
        // Once a header is added, the ListView wraps the adapter, so list positions run one higher
        // than musicList indexes.
        listView.addHeaderView(header);
        editBar = view.findViewById(R.id.edit_bar);

        adapter = new MusicAdapter();
        listView.setAdapter(adapter);
        swipeRefreshList.setHasLoadMore(true);
        swipeRefreshList.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Reads the fragment field, which shadows nothing here; an empty value means the
                // last page gave no next path, so load-more is disabled.
                String nextPage = MyLikeAudioFragment.this.nextPage;
                if (TextUtils.isEmpty(nextPage)) {
                    swipeRefreshList.setHasLoadMore(false);
                } else {
                    loadLikeAudios(nextPage);
                }
            }
        });

        swipeRefreshList.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.logDebug(TAG, "onLoadData request http");
                // The list is cleared before the request, so a refresh briefly shows no rows;
                // loadLikeAudios then appends the new results.
                musicList.clear();
                adapter.notifyDataSetChanged();
                swipeRefreshList.setHasLoadMore(true);
                // Every refresh restarts from this fixed first-page path, whatever the isMusic
                // setting.
                loadLikeAudios("/sense/like/list/11");
            }
        });

        // Asks the list to start refreshing with no delay; the listeners are registered above so
        // the initial load has its handlers in place.
        swipeRefreshList.doRefreshing(0L);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logDebug(TAG, "mLvMylike onitem click " + position);
                // The wrapping adapter's getItem accounts for the header and returns null for the
                // header row, so a tap on the header does nothing.
                MusicInfoBean item = (MusicInfoBean) listView.getAdapter().getItem(position);
                if (item != null) {
                    if (editMode) {
                        // Toggles the item's membership; tapping the last unselected row makes
                        // isAllSelected true, and the select-all box follows.
                        adapter.setItemSelected(item, !adapter.containsItem(item));
                        adapter.notifyDataSetChanged();
                        selectAllBox.setChecked(adapter.isAllSelected());
                    } else {
                        // skip the header row
                        position -= 1;
                        LogUtils.logDebug(TAG, "click to play item " + position);
                        // When another list is the playback source, all of musicList is handed to
                        // the player starting at the tapped index. For example, list position 3
                        // starts at index 2.
                        if (!isPlayingInService()) {
                            playMusic(true, position);
                            LogUtils.logDebug(TAG, "click to play sequence");
                        } else {
                            // this list is already the service's source
                            if (item.equals(PlaybackManager.getInstance().getItemAt(position))) {
                                PlaybackManager.getInstance().setPlayMode(position);
                            } else {
                                playMusic(true, position);
                            }
                        }
                    }
                }
            }
        });

        emptyView = view.findViewById(R.id.empty_view);
        TextView emptyText = (TextView) view.findViewById(R.id.tv_no_shop_order);
        if (isMusic) {
            emptyText.setText(R.string.no_like_single_yet);
        } else {
            emptyText.setText(R.string.no_like_audio_yet);
        }
        // 删除收藏
        TextView deleteMyLike = (TextView) view.findViewById(R.id.delete_my_like_audios);
        deleteMyLike.setOnClickListener(this);
        // This fixed label replaces whatever text the layout gives the delete button.
        deleteMyLike.setText("删除音频");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach the subscribers below only between onStart and onStop; the MAIN thread mode
        // lets the handlers touch views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private View createHeaderView() {
        // Builds the header once and keeps its views in fields that updateEditViews and onClick
        // use; it relies on baseActivity having been set in onAttach.
        headerView = LayoutInflater.from(baseActivity).inflate(R.layout.header_mylike_music, null);
        int localAudiosCount = MyMediaUtils.countLikedAudio();
        hiddenTipView = headerView.findViewById(R.id.hidden_tip_view);
        hiddenTipView.setVisibility(View.GONE);
        likeEntry = headerView.findViewById(R.id.like_entry);
        countText = (TextView) headerView.findViewById(R.id.like_audios_count);
        likeEntry.setOnClickListener(this);
        headerDivider = headerView.findViewById(R.id.header_divider);

        publishEntry = headerView.findViewById(R.id.publish_entry);
        publishText = (TextView) headerView.findViewById(R.id.publish_text);
        publishEntry.setOnClickListener(this);
        // The local-liked entry shows only in audio mode when at least one local item exists. For
        // example, a count of 3 fills the count text with 3; a count of 0 hides the entry.
        if (localAudiosCount > 0 && !isMusic) {
            likeEntry.setVisibility(View.VISIBLE);
            // 本地的喜欢的音频的条数提示
            countText.setText(baseActivity.getString(R.string.local_like_audios_count, localAudiosCount));
        } else {
            likeEntry.setVisibility(View.GONE);
        }
        normalActions = headerView.findViewById(R.id.mylike_normal_actions);
        contentView = headerView.findViewById(R.id.mylike_edit_actions);

        // The header starts in normal mode, with the edit actions hidden until updateEditViews
        // swaps them.
        normalActions.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        shuffleButton = (TextView) headerView.findViewById(R.id.shuffle_button);
        shuffleButton.setOnClickListener(this);
        headerView.findViewById(R.id.edit_button).setVisibility(View.GONE);
        selectAllBox = (CheckBox) headerView.findViewById(R.id.select_all_box);
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's state after the click decides the action: checked selects every row in
                // musicList, and unchecked empties the selection.
                if (selectAllBox.isChecked()) {
                    LogUtils.logDebug(TAG, "selectAll");
                    adapter.selectAll();
                } else {
                    LogUtils.logDebug(TAG, "unSelectedAll");
                    adapter.deselectAll();
                }
            }
        });
        return headerView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.qualavan.android.service.music.MyMediaUtils.MyLikeAudioChangeBackendEvent event) {
        LogUtils.logDebug(TAG, "MyMediaUtils.MyLikeAudioChangeBackendEvent");
        // Stops any refresh spinner and redraws from the current musicList; no new page is
        // requested here.
        swipeRefreshList.setRefreshing(false);
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        LogUtils.logDebug(TAG, "PlaybackService.PlayingTrackChangedEvent");
        // A playback change can move the current source or song, so widget visibility and each
        // row's playing indicator are recomputed.
        updateWidgetVisibility();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
        LogUtils.logDebug(TAG, "PlaybackService.PlayStateChangedEvent");
        updateWidgetVisibility();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyMediaUtils.LikeEvent event) {
        // Handled the same way as the backend like-change event: stop the spinner and resync from
        // musicList.
        LogUtils.logDebug(TAG, "MyMediaUtils.MyLikeMusicChangeBackendEvent");
        swipeRefreshList.setRefreshing(false);
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StatusEvent event) {
        refreshAdapter();
    }

    /**
     * Resyncs views after musicList changes. An empty list also leaves edit mode, which clears the
     * selection before the empty view and rows are updated.
     */
    private void refreshAdapter() {
        if (!musicList.isEmpty()) {
            ArrayList<PlayItemBean> playlist = new ArrayList<>();
            for (MusicInfoBean item : musicList) {
                PlayItemBean playItemBean = PlayItemBean.playItemWithSearchItemDto(item);
                playlist.add(playItemBean);
            }
        } else {
            if (editMode) {
                exitEditMode();
            }
        }
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    /**
     * With rows, the list is shown at wrap-content height and the empty view is hidden. With no
     * rows, the list is hidden and the empty view is shown on the half_space background.
     */
    private void updateEmptyView() {
        int count = musicList.size();
        if (count > 0) {
            swipeRefreshList.setVisibility(View.VISIBLE);
            //  重置swipeRefresh高度
            ViewGroup.LayoutParams swipeRefreshParams = swipeRefreshList.getLayoutParams();
            // The height is reset because the layout may have been given a fixed height while the
            // list was hidden.
            swipeRefreshParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            swipeRefreshList.setLayoutParams(swipeRefreshParams);
            if (musicList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setBackgroundColor(getResources().getColor(R.color.transparent));
                emptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                        params.height = headerView.getHeight();
                        emptyView.setLayoutParams(params);
                    }
                });
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setBackgroundColor(getResources().getColor(R.color.half_space));
            swipeRefreshList.setVisibility(View.GONE);
        }
    }

    /**
     * Converts every musicList entry in order, so playlist indexes equal musicList indexes. It
     * then gives the shared manager a new playlist tagged with this fragment's reference path, the
     * tag isCurrentSource later compares.
     */
    private void playMusic(boolean sequence, int position) {
        ArrayList<PlayItemBean> playlist = new ArrayList<>();
        for (MusicInfoBean item : musicList) {
            PlayItemBean playItemBean = PlayItemBean.playItemWithSearchItemDto(item);
            playlist.add(playItemBean);
        }
        String path;
        if (isMusic) {
            path = getString(R.string.path_like_music);
        } else {
            path = getString(R.string.path_like_audio);
        }

        MusicPlayList musicPlayList = new MusicPlayList(playlist, path, mRefrencePath, -1L, sequence);
        // position is a musicList index; the shuffle button passes 0 to start at the first entry.
        musicPlayList.setIndex(position);
        musicPlayList.setTitle(baseActivity.getBaseTitle());
        PlaybackManager.getInstance().playPlayList(musicPlayList);
        LogUtils.logDebug(TAG, "start play, isMusic = " + isMusic + ", random = " + sequence);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Implemented by the host activity, so it can react when this fragment enters or leaves edit
     * mode.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean editMode);
    }

    /**
     * Dispatches clicks from the header entries, the shuffle button and the delete button by view
     * id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.like_entry) {
            LogUtils.logDebug(TAG, "goto my like audio");
            // 跳转到喜欢的音频页面
            MyLikeAudioActivity.launchActivity(baseActivity, false);
        } else if (id == R.id.publish_entry) {
            LogUtils.logDebug(TAG, "goto my publish music");
            // 跳转到我的作品页面
            CommonSenseFlowActivity.startFromSenseUrl(baseActivity, "/sense/create/list/3");
        } else if (id == R.id.shuffle_button) {
            // Starts the full list at its first entry with the same sequence flag that row taps
            // pass.
            playMusic(true, 0);
        } else if (id == R.id.edit_button) {
            enterEditMode();
        } else if (id == R.id.admin_button) {
            // no action for this button
        } else if (id == R.id.delete_my_like_audios) {
            LogUtils.logDebug(TAG, "click delete media");
            deleteSelected();
        }
    }

    private void enterEditMode() {
        editMode = true;
        listener.onEditModeChanged(editMode);
        updateEditViews();
    }

    /**
     * Swaps the header action rows and the bottom edit bar. Outside edit mode, the normal actions
     * stay hidden while musicList is empty. The selection is cleared on every switch, so each edit
     * session starts with nothing selected.
     */
    private void updateEditViews() {
        if (editMode) {
            normalActions.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.VISIBLE);
        } else {
            normalActions.setVisibility(musicList.isEmpty() ? View.GONE : View.VISIBLE);
            contentView.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            selectAllBox.setChecked(false);
        }
        adapter.clearSelected();
    }

    private void updateWidgetVisibility() {
        // Compares the inherited reference path with the manager's current source, so the widget
        // shows only while this list is what is playing.
        if (PlaybackManager.getInstance().isCurrentSource(mRefrencePath)) {
            musicWidget.setVisibility(View.VISIBLE);
        } else {
            musicWidget.setVisibility(View.GONE);
        }
    }

    private boolean isPlayingInService() {
        return PlaybackManager.getInstance().isCurrentSource(mRefrencePath);
    }

    /**
     * Sends one removal request carrying the song ids of all selected items as strings; with
     * nothing selected it only leaves edit mode. Edit mode is left as soon as the request is
     * queued, so the callback works from the captured list.
     */
    private void deleteSelected() {
        final ArrayList<MusicInfoBean> selected = adapter.getSelectedItems();
        if (selected.size() == 0) {
            exitEditMode();
            return;
        }
        RemoveMusicRequest request = new RemoveMusicRequest();
        for (MusicInfoBean item : selected) {
            request.songIds.add(String.valueOf(item.song.id));
        }
        Api.getApiService().removeMusic(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse body = response.body();
                // A non-successful status, a missing body or a non-zero code all count as failure
                // and leave musicList unchanged.
                if (!response.isSuccessful() || body == null || body.code != 0) {
                    ToastUtils2.show(baseActivity, R.string.delete_my_like_music_failed);
                    return;
                }
                ToastUtils2.show(baseActivity, R.string.delete_my_like_music_done);
                // the adapter selection is already cleared by exitEditMode()
                musicList.removeAll(selected);
                refreshAdapter();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ToastUtils2.show(baseActivity, R.string.delete_my_like_music_failed);
            }
        });
        exitEditMode();
    }

    /**
     * Fetches one page at the given relative path and appends its results to musicList, converting
     * each sense item first to a play item and then to a MusicInfoBean. A failure adds nothing but
     * still stops the refresh spinner.
     */
    private void loadLikeAudios(String nextPage) {
        Api.getApiService().requestLikeAudios(nextPage).enqueue(new Callback<MyLikeAudioResponse>() {
            @Override
            public void onResponse(Call<MyLikeAudioResponse> call, Response<MyLikeAudioResponse> response) {
                MyLikeAudioResponse body = response.body();
                if (body != null && body.code == 0) {

                    for (ChannelSenseDto senseDto : body.data.results) {
                        // nextPage is assigned inside the loop, so a page with no results leaves
                        // the previous value in place.
                        MyLikeAudioFragment.this.nextPage = body.data.next;
                        PlayItemBean item = PlayItemBean.playItemWithSenseItem(senseDto);
                        MusicInfoBean musicInfoBean = PlayItemBean.playItemBeanToMusicInfo(item);
                        musicList.add(musicInfoBean);
                    }
                }
                // Runs for any received response, even one with a non-zero code, so the empty view
                // and rows match musicList.
                refreshAdapter();
                swipeRefreshList.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<MyLikeAudioResponse> call, Throwable t) {
                swipeRefreshList.setRefreshing(false);
            }
        });
    }

    /**
     * Rows mirror musicList by index. Selection lives in a map keyed by a type prefix plus item
     * id, so two items with the same id count as one selection.
     */
    private class MusicAdapter extends BaseAdapter {
        private class ViewHolder {
            NetworkImageView cover;
            TextView titleText;
            TextView subtitleText;
            View moreButton;
            CheckBox checkBox;
            View playingIndicator;
        }

        /**
         * Keys are "m" or "s" followed by item.id; for example, id 42 in music mode gives "m42".
         * The values are the items that getSelectedItems returns.
         */
        private final HashMap<String, MusicInfoBean> selectedMap = new HashMap<>();
        private final Drawable placeholder = null;

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public Object getItem(int position) {
            return musicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given. Its child views are cached in
            // a ViewHolder tag, and the shared remove listener is attached once at that point.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_music, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.cover = (NetworkImageView) convertView.findViewById(R.id.cover);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.extra);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.moreButton = convertView.findViewById(R.id.more_button);
                holder.moreButton.setOnClickListener(removeClickListener);
                holder.playingIndicator = convertView.findViewById(R.id.play_indicator);
                holder.cover.setDefaultImageResId(R.drawable.right_arrow);
                holder.cover.setErrorImageResId(R.drawable.right_arrow);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            MusicInfoBean item = musicList.get(position);
            // The cover is requested as a 55dp square, converted to pixels for the device density
            // before the URL is built.
            holder.cover.setImageUrl(
                    ImageUtils.buildCloudImageUrlSized(item.song.cover,
                            DensityUtils.dp2px(baseActivity, 55.0F),
                            DensityUtils
                                    .dp2px(baseActivity, 55.0F)),
                    ImageLoaderHolder.getInstance(baseActivity).getImageLoader());

            holder.titleText.setText(item.song.title);
            holder.titleText.setEnabled(true);
            // The subtitle joins singer and album with " | ": singer A and album B give "A | B",
            // album B alone gives "B", and neither gives an empty string.
            StringBuilder trackDetails = new StringBuilder();
            if (!TextUtils.isEmpty(item.song.singerName)) {
                trackDetails.append(item.song.singerName);
            }
            if (!TextUtils.isEmpty(item.song.albumName)) {
                if (trackDetails.length() > 0) {
                    trackDetails.append(" | ");
                }
                trackDetails.append(item.song.albumName);
            }
            holder.subtitleText.setText(trackDetails.toString());
            holder.subtitleText.setEnabled(true);
            // The row's item is stored on the more button and the checkbox so the shared remove
            // listener knows which item was tapped; recycled rows have it rewritten here.
            holder.moreButton.setTag(item);
            holder.checkBox.setTag(item);
            // In edit mode, the checkbox replaces the more button and playing indicator and shows
            // membership in selectedMap. Otherwise the indicator appears only on the song the
            // manager reports as current.
            if (editMode) {
                holder.playingIndicator.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(containsItem(item));
            } else {
                holder.playingIndicator.setVisibility(PlaybackManager.getInstance().isCurrentSong(item) ? View.VISIBLE :
                        View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        private boolean containsItem(MusicInfoBean item) {
            // Uses the same key format as setItemSelected, so a lookup matches only items stored
            // under the current isMusic prefix.
            String key = (isMusic ? "m" : "s") + item.id;
            return selectedMap.containsKey(key);
        }

        public void clearSelected() {
            selectedMap.clear();
            notifyDataSetChanged();
        }

        public void selectAll() {
            for (MusicInfoBean item : musicList) {
                setItemSelected(item, true);
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            selectedMap.clear();
            notifyDataSetChanged();
        }

        /**
         * Compares counts only; an empty list with an empty selection returns true.
         */
        public boolean isAllSelected() {
            return selectedMap.size() == musicList.size();
        }

        /**
         * Returns a new list in the map's iteration order, which need not follow list order.
         */
        public ArrayList<MusicInfoBean> getSelectedItems() {
            ArrayList<MusicInfoBean> result = new ArrayList<>();
            if (!selectedMap.isEmpty()) {
                for (String key : selectedMap.keySet()) {
                    result.add(selectedMap.get(key));
                }
            }
            return result;
        }

        /**
         * Selecting an already selected key keeps the instance stored first; deselecting an absent
         * key does nothing.
         */
        public void setItemSelected(MusicInfoBean item, boolean checked) {
            String key = (isMusic ? "m" : "s") + item.id;
            if (checked) {
                if (!containsItem(item)) {
                    selectedMap.put(key, item);
                }
            } else {
                selectedMap.remove(key);
            }
        }

        /**
         * Opens a confirmation dialog with a single cancel-like button. Confirming asks the server
         * to unlike the item's senseId; on success, the item is removed from musicList and the
         * rows and empty view are resynced.
         */
        private final View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    final MusicInfoBean item = (MusicInfoBean) v.getTag();
                    PlayItemBean playItemBean = PlayItemBean.playItemWithSearchItemDto(item);
                    DialogUtils.DialogButton cancelLike = new DialogUtils.DialogButton() {
                        @Override
                        public String getTitle() {
                            return MyLikeAudioFragment.this.getString(R.string.cancel_like);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            LogUtils.logDebug(TAG, "remove from my song");
                            Api.getApiService().cancelLikeSense(item.senseId).enqueue(new Callback<BaseResponse>() {
                                @Override
                                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                    BaseResponse body = response.body();
                                    if (!response.isSuccessful() || body == null || body.code != 0) {
                                        ToastUtils2.show(baseActivity, R.string.cancel_like_failed);
                                        return;
                                    }
                                    ToastUtils2.show(baseActivity, R.string.cancel_like_success);
                                    // Removal uses item equality against the current list; a
                                    // success toast and removal happen only on a successful
                                    // response with a zero code.
                                    musicList.remove(item);
                                    adapter.notifyDataSetChanged();
                                    updateEmptyView();
                                }

                                @Override
                                public void onFailure(Call<BaseResponse> call, Throwable t) {
                                    ToastUtils2.show(baseActivity, R.string.cancel_like_failed);

                                }
                            });
                        }

                        @Override
                        public int getTextColor() {
                            // Returns a color resource id for the dialog helper, not a resolved
                            // color value.
                            return R.color.C1;
                        }
                    };
                    DialogUtils.showDialog(baseActivity, MyLikeAudioFragment.this.getString(R.string.confirm_cancel_like), null,
                            new DialogUtils.DialogButton[]{cancelLike});
                }
            }
        };
    }
}
