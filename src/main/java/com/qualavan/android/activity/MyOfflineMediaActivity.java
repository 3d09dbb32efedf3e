/*
 * Shows the user's offline music as a two-group expandable list: downloads still in progress
 * first, finished tracks second, both read from local storage by MyMediaUtils. Download events
 * from the EventBus update the two in-memory lists and move items between groups. Playback events
 * refresh the playing indicator and the mini player. Finished tracks can be played as one
 * playlist, keyed by playPath so PlaybackManager can tell when this list is the current source. An
 * edit mode swaps the play bar for a multi-select bar whose selection drives batch deletion. The
 * lists are reloaded in onResume, and the EventBus subscription lasts from onStart to onStop.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.db.MyMusic;
import com.qualavan.android.db.OfflineMusic;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.DownloadService;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicWidgetView;

import app.cache.ImageLoaderHolder;
import com.qualavan.android.app.SameUrlHandler;
import app.media.MyMediaUtils;
import app.share.DensityUtils;
import app.share.DialogUtils;
import com.qualavan.android.utils.FileUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的离线音乐
 */
public class MyOfflineMediaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Source key for the playlist built from finished tracks; isCurrentSource(playPath) checks
     * decide whether the mini player shows and whether a tap can reuse the current playlist.
     */
    private String playPath;
    /**
     * While true, finished rows show check boxes instead of the play indicator and more button,
     * and taps toggle selection instead of playing.
     */
    private boolean editMode = false;
    private static final String TAG = MyOfflineMediaActivity.class.getSimpleName();
    /**
     * Group indices used by the adapter; getChildrenCount, notifyDataSetChanged and onChildClick
     * use the literals 0 and 1, so these must stay 0 and 1.
     */
    private final int loadingGroup = 0;
    private final int loadedGroup = 1;
    private OfflineMusicAdapter adapter;
    private ExpandableListView listView;
    private MusicWidgetView musicWidget;
    /**
     * playBar, editBar, selectAllBox and randomPlayText are assigned only when the finished-group
     * header is first inflated in getGroupView.
     */
    private View playBar;
    private View editBar;
    private CheckBox selectAllBox;
    private TextView cancelAllText;
    private TextView randomPlayText;
    private View cancelBar;
    private View loadedHeaderView;
    private View loadingHeaderView;

    private TextView editText;

    /**
     * Downloads not yet finished (group 0) and finished tracks (group 1); both are filled by
     * loadData and changed on the main thread by the event handlers and dialogs.
     */
    private final ArrayList<OfflineMusic> loadingList = new ArrayList<OfflineMusic>();
    private final ArrayList<OfflineMusic> loadedList = new ArrayList<OfflineMusic>();
    private View emptyView;

    @Override
    public String getBaseTitle() {
        return getString(R.string.my_download);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_offline_media_layout);
        // Set before initViews, which hands it to the music widget and uses it in refreshPlayBar.
        playPath = SameUrlHandler.INSTANCE.getSameOfflineSoneUriString();
        initViews();
        // The list itself is not filled here; onResume calls loadData, which runs after onCreate.
        removeMissingFiles();
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // The right-hand action bar text is only made visible in edit mode by refreshViewsForMode,
        // and tapping it leaves edit mode.
        editText = getBaseRightTextView();
        editText.setText(R.string.edit);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
    }

    /**
     * Resets the bars through refreshViewsForMode, which also empties the selection.
     */
    public void exitEditMode() {
        editMode = false;
        refreshViewsForMode();
    }

    /**
     * Drops records of finished tracks whose file is gone from disk. The scan and deletion run off
     * the main thread, and the UI is touched only in onPostExecute. For example, with three
     * finished records and one missing file, count is 1, that record is deleted, and the list
     * reloads with a toast carrying 1.
     */
    private void removeMissingFiles() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                List<OfflineMusic> items = MyMediaUtils.getOfflineList(true);
                int count = 0;
                ArrayList<OfflineMusic> deletions = new ArrayList<OfflineMusic>();
                for (OfflineMusic item : items) {
                    if (!FileUtils.isFileExist(item.localPath)) {
                        count ++;
                        deletions.add(item);
                    }
                }
                if (count > 0) {
                    MyMediaUtils.deleteOfflineList(deletions);
                }
                return  count;
            }

            @Override
            protected void onPostExecute(Integer n) {
                // Nothing is reloaded when every file still exists; onResume has already filled
                // the lists.
                if (n > 0) {
                    loadData();
                    ToastUtils2.showToastText(MyOfflineMediaActivity.this, getString(R.string.clean_invalid_caches, n));
                }
            }
        }.execute();
    }


    /**
     * Cancels every download currently listed in group 0, then reloads both lists from storage so
     * cancelled entries disappear.
     */
    private void cancelAllDownloads() {
        MyMediaUtils.cancelDownloads(loadingList);
        loadData();
    }

    private void initViews() {
        listView = (ExpandableListView) findViewById(R.id.list_view);
        musicWidget = findViewById(R.id.music_widget);
        // The widget gets the same source key used for the playlist.
        musicWidget.setRefrencePath(playPath);
        refreshPlayBar();
        cancelBar = findViewById(R.id.cancel_bar);
        adapter = new OfflineMusicAdapter();
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                OfflineMusic target = (OfflineMusic) adapter.getChild(groupPosition, childPosition);
                LogUtils.logDebug(TAG, "onChildClick "+groupPosition +", " + childPosition);
                if (groupPosition == 0) {
                    LogUtils.logDebug(TAG, "click on item loading " + childPosition);
                    // failed download: start it again
                    if (target.offlineStatus == 3) {
                        MyMediaUtils.downloadBean(MyOfflineMediaActivity.this, target.data);
                    }
                } else if (groupPosition == 1) {
                    if (isEditMode()) {
                        adapter.setSelected(target, !adapter.isSelected(target));
                        adapter.notifyDataSetChanged();
                        // Keeps the header check box in step after each toggle, e.g. selecting the
                        // last of three unselected-then-selected rows makes all three selected and
                        // ticks it.
                        selectAllBox.setChecked(adapter.isAllSelected());
                    } else {
                        LogUtils.logDebug(TAG, "click to play item " + childPosition);
                        if (!isPlayingThisList() ) {
                            playOffline(true, childPosition);
                            LogUtils.logDebug(TAG, "click to play sequence");
                        } else {
                            PlayItemBean current = PlaybackManager.getInstance().getItemAt(childPosition);
                            if (target.data.equals(current)) {
                                PlaybackManager.getInstance().playAt(childPosition);
                            } else {
                                playOffline(true, childPosition);
                            }
                        }
                    }
                }
                // Returning false leaves the click unconsumed, so default list handling still
                // runs.
                return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks stops headers from collapsing their groups; the headers
                // carry their own buttons instead.
                return true;
            }
        });
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.remove_btn).setOnClickListener(this);
    }

    private boolean isPlayingThisList() {
        return PlaybackManager.getInstance().isCurrentSource(playPath);
    }

    /**
     * Relies on the finished-group header having been built, since playBar, editBar and
     * selectAllBox come from it. Both branches end by clearing the selection, so entering or
     * leaving edit mode always starts with nothing selected.
     */
    private void refreshViewsForMode() {
        if (editMode) {
            playBar.setVisibility(View.GONE);
            // The edit bar only appears when there is something to select.
            editBar.setVisibility(loadedList.size() > 0 ? View.VISIBLE : View.GONE);
            cancelBar.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
        } else {
            playBar.setVisibility(loadedList.size() > 0 ? View.VISIBLE : View.GONE);
            editBar.setVisibility(View.GONE);
            cancelBar.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            selectAllBox.setChecked(false);
        }
        adapter.clearSelection();
    }

    /**
     * Adapter over the two lists with a fixed group count of 2. It also owns the selection of
     * finished tracks for edit mode.
     */
    private class OfflineMusicAdapter extends BaseExpandableListAdapter {

        /**
         * Selection keyed by "m" + songId + "s" + soundId, e.g. songId 12 and soundId 7 give
         * "m12s7", so the same track can only be selected once. isSelected and setSelected build
         * the key the same way and must stay in sync.
         */
        private final HashMap<String, OfflineMusic> selectedMap = new HashMap<String, OfflineMusic>();

        /**
         * Returns a new list of the selected tracks in map iteration order, empty when nothing is
         * selected.
         */
        public  ArrayList<OfflineMusic> getSelectedMusic() {
            ArrayList<OfflineMusic> items = new ArrayList<OfflineMusic>();
            if (!selectedMap.isEmpty()) {
                for (String key : selectedMap.keySet()) {
                    items.add(selectedMap.get(key));
                }
            }
            return items;
        }

        private boolean isSelected(OfflineMusic music) {
            String key = "m" + music.songId + "s" + music.soundId;
            return selectedMap.containsKey(key);
        }

        /**
         * Compares counts only: with 3 finished tracks and 3 keys selected this is true.
         */
        public boolean isAllSelected() {
            return selectedMap.size() == loadedList.size();
        }

        /**
         * Does not touch the header check box; callers that need it unchecked do that themselves.
         */
        public void clearSelection() {
            selectedMap.clear();
            notifyDataSetChanged();
        }

        public void deselectAll() {
            selectedMap.clear();
            notifyDataSetChanged();
        }

        /**
         * Adds every finished track through setSelected, which skips keys already present, then
         * redraws once.
         */
        public void selectAll() {
            for (OfflineMusic music : loadedList) {
                setSelected(music, true);
            }
            notifyDataSetChanged();
        }

        public  void setSelected(OfflineMusic music, boolean selected) {
            String key = "m" + music.songId + "s" + music.soundId;
            if (selected) {
                if (!isSelected(music)) {
                    selectedMap.put(key, music);
                }
            } else {
                selectedMap.remove(key);
            }
        }

        /**
         * Every refresh re-expands non-empty groups, so items arriving in a group that was empty
         * become visible without a separate expand call.
         */
        @Override
        public void notifyDataSetChanged() {
            // keep non-empty groups expanded
            if (loadingList.size() > 0) {
                listView.expandGroup(0);
            }
            if (loadedList.size() > 0) {
                listView.expandGroup(1);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for any group other than the two known ones.
            if (groupPosition == loadingGroup) {
                return loadingList.get(childPosition);
            } else if (groupPosition == loadedGroup) {
                return loadedList.get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are not meaningful here; hasStableIds returns false.
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

            Context context = viewGroup.getContext();

            PlayItemBean item = null;
            OfflineMusic offline = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_item_offline_music_full, viewGroup, false );
                ChildViewHolder holder = new ChildViewHolder();
                holder.cover = convertView.findViewById(R.id.cover_image);
                holder.titleText = convertView.findViewById(R.id.title_text);
                holder.subtitleText = convertView.findViewById(R.id.subtitle_text);
                holder.checkBox = convertView.findViewById(R.id.check_box);
                holder.moreButton = convertView.findViewById(R.id.more_button);
                holder.playingView = convertView.findViewById(R.id.play_indicator);
                holder.progressText = convertView.findViewById(R.id.progress_text);
                holder.statusText = convertView.findViewById(R.id.status_text);
                holder.progressBar = convertView.findViewById(R.id.progress_bar);
                holder.cover.setDefaultImageResId(R.drawable.default_media_cover_cover);
                holder.cover.setErrorImageResId(R.drawable.default_media_cover_cover);
                holder.moreButton.setOnClickListener(deleteClickListener);
                convertView.setTag(holder);
            }
            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            if (groupPosition == loadingGroup) {
                offline = loadingList.get(childPosition);
                item = offline.data;
                holder.subtitleText.setVisibility(View.GONE);
                holder.playingView.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                // 0 waiting, 3 failed, 2 loading, 1 finished
                if (offline.offlineStatus == 0) {
                    holder.statusText.setText(R.string.download_waiting);
                } else if (offline.offlineStatus == 3) {
                    holder.statusText.setText(R.string.download_fail);
                } else if (offline.offlineStatus == 2) {
                    holder.statusText.setText(R.string.download_loading);
                } else if (offline.offlineStatus == 1) {
                    holder.statusText.setText(R.string.download_finished);
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                if (offline.loading_info_temp != null) {
                    int progress = 0;
                    // A total of zero or less leaves progress at 0 and avoids dividing by zero.
                    // Example: 2,500,000 of 5,000,000 loaded gives 250,000,000 / 5,000,000 = 50.
                    if (offline.loading_info_temp.getTotal_size() > 0) {
                        progress = (int) (offline.loading_info_temp.getLoaded_size() * 100 / offline.loading_info_temp.getTotal_size());
                    }
                    holder.progressBar.setProgress(progress);
                    holder.progressText.setText(StringUtils.formatFileSize(offline.loading_info_temp.getLoaded_size(), false) + "/"
                            + StringUtils.formatFileSize(offline.loading_info_temp.getTotal_size(), false));
                } else {
                    holder.progressBar.setProgress(0);
                    // Shown when no DownloadInfo has been attached yet by findLoadingMusic or a
                    // StartEvent.
                    holder.progressText.setText("--/--");
                }
            } else if (groupPosition == loadedGroup) {
                offline = loadedList.get(childPosition);
                item = offline.data;
                // Joins artist and album with " | " only when both are present, e.g. "Artist |
                // Album"; an empty artist gives just "Album".
                StringBuilder subtitle = new StringBuilder();
                if (!TextUtils.isEmpty(item.artist_name)) {
                    subtitle.append(item.artist_name);
                }
                if (!TextUtils.isEmpty(item.album_name)) {
                    if (subtitle.length() > 0) {
                        subtitle.append(" | ");
                    }
                    subtitle.append(item.album_name);
                }
                holder.subtitleText.setText(subtitle.toString());
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                if (editMode) {
                    holder.playingView.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Check state comes from the selection map, not the recycled view, so
                    // scrolling keeps it correct.
                    holder.checkBox.setChecked(isSelected(offline));
                } else {
                    // Marks the row that PlaybackManager reports as the current item.
                    holder.playingView.setVisibility(PlaybackManager.getInstance().isCurrentItem(item) ? View.VISIBLE : View.GONE);
                    holder.moreButton.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
            // Cover is requested at 55dp square, converted to pixels for this screen density.
            holder.cover.setImageUrl(ImageUtils.buildCloudImageUrlSized(item.album_art_url, DensityUtils.dip2px(context, 55), DensityUtils.dip2px(context, 55)), ImageLoaderHolder.getInstance(context).getImageLoader());
            holder.titleText.setText(item.title);

            holder.moreButton.setTag(offline);
            holder.checkBox.setTag(offline);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return loadingList.size();
            } else if (groupPosition == 1) {
                return loadedList.size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            if (groupPosition == loadingGroup) {
                if (loadingHeaderView == null) {
                    loadingHeaderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_header_widget_download_title, viewGroup, false);
                    cancelAllText = loadingHeaderView.findViewById(R.id.cancel_all);
                    cancelAllText.setOnClickListener(MyOfflineMediaActivity.this);
                }
                convertView = loadingHeaderView;
                if (getChildrenCount(groupPosition) == 0) {
                    loadingHeaderView.findViewById(R.id.bar_layout).setVisibility(View.GONE);
                } else {
                    loadingHeaderView.findViewById(R.id.bar_layout).setVisibility(View.VISIBLE);
                }
            } else if (groupPosition == loadedGroup) {
                if (loadedHeaderView == null) {
                    loadedHeaderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_header_widget_play_all, viewGroup, false);
                    playBar = loadedHeaderView.findViewById(R.id.bar_layout);
                    editBar = loadedHeaderView.findViewById(R.id.edit_bar);
                    randomPlayText = loadedHeaderView.findViewById(R.id.random_play_btn);
                    randomPlayText.setOnClickListener(MyOfflineMediaActivity.this);
                    loadedHeaderView.findViewById(R.id.edit_layout).setOnClickListener(MyOfflineMediaActivity.this);
                    selectAllBox = loadedHeaderView.findViewById(R.id.select_all_box);
                    selectAllBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The box has already toggled when this runs, so its new checked state
                            // decides between selecting and clearing everything.
                            if (selectAllBox.isChecked()) {
                                LogUtils.logDebug(TAG, "selectAll");
                                adapter.selectAll();
                            } else {
                                LogUtils.logDebug(TAG, "unSelectedAll");
                                adapter.deselectAll();
                            }
                        }
                    });
                }
                convertView = loadedHeaderView;
                if (editMode) {
                    playBar.setVisibility(View.GONE);
                    editBar.setVisibility(loadedList.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    playBar.setVisibility(loadedList.size() > 0 ? View.VISIBLE : View.GONE);
                    editBar.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Shared by every row's more button; the row's OfflineMusic is read from the view tag. The
         * dialog offers deleting the local offline copy, or removing the track from my music
         * through the server.
         */
        private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    final OfflineMusic offlineMusic = (OfflineMusic) v.getTag();
                    DialogUtils.showDialog(MyOfflineMediaActivity.this, getString(R.string.delete_media_alert), null, new DialogUtils.DialogButton[]{
                        new DialogUtils.DialogButton() {
                            @Override
                            public String getTitle() {
                                return getString(R.string.delete);
                            }

                            @Override
                            public int getTextColor() {
                                 return R.color.color_text_warning;
                            }

                            @Override
                            public void onClick(Dialog dialog) {
                                LogUtils.logDebug(TAG, "download song start");
                                MyMediaUtils.deleteOffline(offlineMusic);
                                // The list is edited directly instead of reloading, then the empty
                                // view is rechecked.
                                loadedList.remove(offlineMusic);
                                adapter.notifyDataSetChanged();
                                if (loadedList.size() == 0 && loadingList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                ToastUtils2.showToast(MyOfflineMediaActivity.this, R.string.delete_success);
                            }
                        }, new DialogUtils.DialogButton() {
                        @Override
                        public String getTitle() {
                            return getString(R.string.remove_from_my_music);
                        }

                        @Override
                        public int getTextColor() {
                            return R.color.color_text_second;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            LogUtils.logDebug(TAG, "remove from my song");
                            // Nothing happens when no MyMusic record matches the track's ids.
                            MyMusic myMusic = MyMediaUtils.getMyMusic(offlineMusic.songId, offlineMusic.soundId);
                            if (myMusic != null) {
                                MyMediaUtils.disLikeMusic(mHttp, myMusic, new HttpAPI.Listener<BaseDto>() {
                                    @Override
                                    public void onSuccess(BaseDto baseDto, String msg) {
                                        super.onSuccess(baseDto, msg);
                                        ToastUtils2.showToast(MyOfflineMediaActivity.this, R.string.delete_success);
                                        // The row is removed only after the server call succeeds;
                                        // on failure the list stays and a failure toast is shown.
                                        loadedList.remove(offlineMusic);
                                        adapter.notifyDataSetChanged();
                                        if (loadedList.size() == 0 && loadingList.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onFail(HttpError httpError) {
                                        ToastUtils2.showToast(MyOfflineMediaActivity.this, R.string.delete_fail);
                                    }
                                });
                            }
                        }
                    }
                    });
                }
            }
        };

        public class ChildViewHolder {
            NetworkImageView cover;
            TextView titleText;
            TextView subtitleText;
            CheckBox checkBox;
            View moreButton;
            View playingView;
            TextView progressText;
            TextView statusText;
            ProgressBar progressBar;
        }
    }
    /**
     * Rebuilds both lists from storage: getOfflineList(true) fills the finished group and
     * getOfflineList(false) the download group. Any DownloadInfo attached to old items is dropped
     * until the next event re-attaches it. The empty view shows only when both lists are empty.
     */
    private void loadData() {
        loadedList.clear();
        loadingList.clear();
        loadedList.addAll(MyMediaUtils.getOfflineList(true));
        loadingList.addAll(MyMediaUtils.getOfflineList(false));
        LogUtils.logDebug(TAG, "loadData loading = " + loadingList.size() + ", loaded = " + loadedList.size());
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); ++ i) {
            listView.expandGroup(i);
        }
        if (loadedList.size() == 0 && loadingList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so download and playback events only reach
        // the activity while it is visible; onResume reloads to catch up on anything missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
        LogUtils.logDebug(TAG, "PlaybackService.PlayStateChangedEvent");
        refreshPlayBar();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        LogUtils.logDebug(TAG, "PlaybackService.PlayingTrackChangedEvent");
        adapter.notifyDataSetChanged();
        refreshPlayBar();
    }

    /**
     * Builds a playlist from the finished tracks in their current order, starting at index, under
     * the playPath key. That key makes isCurrentSource(playPath) true afterwards. The random play
     * button calls this with seq true and index 0.
     */
    private void playOffline(boolean seq, int index) {
        ArrayList<PlayItemBean> items = new ArrayList<PlayItemBean>();
        for (OfflineMusic item : loadedList) {
            items.add(item.data);
        }
        MusicPlayList list = new MusicPlayList(items, getString(R.string.my_offline_music), playPath, -1L, seq);
        list.setIndex(index);
        list.setTitle(getBaseTitle());
        PlaybackManager.getInstance().playPlayList(list);
        LogUtils.logDebug(TAG, "start play offline, random = " + seq);
    }

    /**
     * The selection is read before exitEditMode, because exitEditMode clears the selection map
     * through refreshViewsForMode. The lists are then reloaded from storage so deleted tracks
     * disappear.
     */
    private void removeSelectedCaches() {
        ArrayList<OfflineMusic> items = adapter.getSelectedMusic();
        LogUtils.logDebug(TAG, "removeSelectedCaches " + items.size());
        MyMediaUtils.deleteOfflineList(items);
        exitEditMode();
        ToastUtils2.showToast(this, R.string.my_offline_delete_tips_done);
        loadData();
    }

    private void enterEditMode() {
        editMode = true;
        refreshViewsForMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.ProgressEvent event) {
        DownloadInfo downloadInfo = event.info;
        if (downloadInfo != null) {
            OfflineMusic targetOffline = findLoadingMusic(downloadInfo);
            if (targetOffline != null) {
                // 正在下载的，进度更新
                 adapter.notifyDataSetChanged();
            } else {
                LogUtils.logDebug(TAG, "下载曲目不见啦啦啦啦啦啦!!!");
            }
        }
    }

    /**
     * A known download is marked loading (2). An unknown one is built from the event's path and
     * URL and placed at the top of the download group, which also means the list is no longer
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StartEvent event) {
        DownloadInfo  downloadInfo= event.info;
        if (downloadInfo != null) {
            OfflineMusic targetOfflineMusic = findLoadingMusic(downloadInfo);
            if (targetOfflineMusic != null) {
                targetOfflineMusic.offlineStatus = 2;
                adapter.notifyDataSetChanged();
            } else {
                // 列表里面找不到，加到第一个
                OfflineMusic newItem = OfflineMusic.get(event.info.getPath(), event.info.getUrl());
                newItem.loading_info_temp = downloadInfo;
                loadingList.add(0, newItem);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
            // Moves any item whose status is finished (1) to the finished group.
            checkLoadingList();
        }
    }

    /**
     * Status 0 moves the download to the finished group, status 5 drops it, and any other status
     * marks it failed (3) so a tap in group 0 retries it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StatusEvent event) {
        DownloadInfo downloadInfo = event.info;
        if (downloadInfo != null) {
            // 0 success, 5 cancelled, anything else failed
            if (event.status == 0) {
                OfflineMusic finished = findLoadingMusic(downloadInfo);
                if (finished != null) {
                    finished.offlineStatus = 1;
                    loadingList.remove(finished);
                } else {
                    // 列表里面找不到，按路径和地址重新获取
                    finished = OfflineMusic.get(event.info.getPath(), event.info.getUrl());
                }
                LogUtils.logDebug(TAG, "DownloadFinishEvent SUCCESS");
                // addToLoadedList ignores the track if the same songId and soundId are already
                // finished.
                addToLoadedList(finished);
                adapter.notifyDataSetChanged();
            } else if (event.status == 5) {
                OfflineMusic cancel = findLoadingMusic(downloadInfo);
                if (cancel != null) {
                    loadingList.remove(cancel);
                    adapter.notifyDataSetChanged();
                }
            } else {
                LogUtils.logDebug(TAG, "DownloadFinishEvent FAIL");
                OfflineMusic fail = findLoadingMusic(downloadInfo);
                if (fail != null) {
                    fail.offlineStatus = 3;
                    adapter.notifyDataSetChanged();
                }
            }
            checkLoadingList();
        }
    }

    /**
     * Newest finished tracks go to the top. A track whose songId and soundId already appear in
     * loadedList is skipped, so repeated finish events add it once.
     */
    private void addToLoadedList(OfflineMusic offline) {
        if (!loadedList.isEmpty()) {
            for (OfflineMusic item : loadedList) {
                if (item.soundId == offline.soundId && item.songId == offline.songId) {
                    LogUtils.logDebug(TAG, "addToLoadedList ignore: " + offline.songId + ", " + offline.soundId);
                    return;
                }
            }
        }
        loadedList.add(0, offline);
        LogUtils.logDebug(TAG, "addToLoadedList : " + offline);
    }

    /**
     * Matches on both local path and source URL, returning the first hit or null. As a side effect
     * the matching item keeps this DownloadInfo, which getChildView uses for progress.
     */
    private  OfflineMusic findLoadingMusic(DownloadInfo downloadInfo) {
        if (downloadInfo != null && loadingList.size() > 0) {
            for (OfflineMusic item : loadingList) {
                if (downloadInfo.getPath().equals(item.localPath) && downloadInfo.getUrl().equals(item.sourceUrl)) {
                    item.loading_info_temp = downloadInfo;
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Moves every item with status 1 from downloads to finished. After a removal, i is stepped
     * back so the item that shifted into slot i is still checked. For example, with [A(1), B(1)],
     * A is removed at 0, B moves to 0, i becomes -1 then 0, and B is moved too.
     */
    private void checkLoadingList() {
        boolean needRefresh = false;
        if (!loadingList.isEmpty()) {
            for (int i = 0; i < loadingList.size(); ++ i) {
                OfflineMusic item = loadingList.get(i);
                if (item.offlineStatus == 1) {
                    loadingList.remove(i);
                    addToLoadedList(item);
                    i --;
                    needRefresh = true;
                    LogUtils.logDebug(TAG, "checkLoadingList move to loaded " + item);
                }
            }
        }
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode first and consumes the key; outside edit mode it falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isEditMode()) {
                exitEditMode();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The mini player is shown only while this activity's playlist is the playback source.
     */
    private void refreshPlayBar() {
        if (PlaybackManager.getInstance().isCurrentSource(playPath)) {
            musicWidget.setVisibility(View.VISIBLE);
        } else {
            musicWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the header buttons and the edit-mode remove button: random play starts at index 0,
     * edit enters edit mode, remove deletes the selection, and cancel-all stops every listed
     * download.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.random_play_btn) {
            playOffline(true, 0);
        } else if (id == R.id.edit_layout) {
           enterEditMode();
        } else if (id == R.id.remove_btn) {
            removeSelectedCaches();
        } else if (id == R.id.cancel_all) {
            LogUtils.logDebug(TAG, "cancel all downloading");
            cancelAllDownloads();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up downloads and deletions made while the activity was
        // hidden.
        loadData();
        refreshPlayBar();
    }
}
