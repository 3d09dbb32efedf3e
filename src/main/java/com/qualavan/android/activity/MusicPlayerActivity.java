/*
 * Shows the item that the shared PlaybackManager is playing (title, subtitle, album art, progress,
 * play/pause and play-mode icons, like state and offline status) and sends user actions back to
 * PlaybackManager. There are two bottom panels behind one overlay: the play list with load-more,
 * and the sleep timer. Views are filled from the service by refreshAll on create and resume.
 * Between onStart and onStop they are kept current by EventBus events. The field currentItem is
 * shared by the like, download and dialog actions, the seek check and the list's playing
 * highlight. A Handler polls the sleep timer's stop time to drive the countdown text.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.service.DownloadService;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.imageview.HighlightImageButton;

import app.cache.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.MyMediaUtils;
import app.share.BitmapUtils;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.Logger;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every clickable view uses this activity as its listener, and onClick tells them apart by view
 * id.
 */
public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = MusicPlayerActivity.class.getSimpleName();

	/**
	 * Message code for the countdown handler. It is sent on resume and after a timer is set or
	 * cancelled, and it is removed in onStop.
	 */
	private static final int HANDLE_UPDATE_TIMER = 1001;

	private ImageView backButton;
	private HighlightImageButton toggleLikeAction;
	private TextView titleTextView;
	private TextView subTitleTextView;
	private NetworkImageView albumBg;
	private TextView elapsedTimeTextView;
	private SeekBar progressSeekBar;
	private TextView totalDurationTextView;
	private HighlightImageButton previousButton;
	private HighlightImageButton playPauseButton;
	private HighlightImageButton nextButton;
	private HighlightImageButton likeButton;
	private HighlightImageButton playModeButton;
	private HighlightImageButton playListButton;
	private HighlightImageButton senseImageBtn;
	private HighlightImageButton moreImageBtn;
	private HighlightImageButton stopTimerImageBtn;
	private TextView countDownTimeTextView;
	private View stopTimerView;

	private ListView playListView;
	private TextView playListTitleTextView;
	private TextView loadMoreTextView;

	private View footerLayoutView;
	private ProgressBar loadMoreProgressBar;
	private TextView closePlayListView;
	private ListView mTimeListView;

	private View listBottomPopupView;
	private View overlayView;
	private View stopTimerLayout;
	private View stopTimerListLyout;

	/**
	 * True from the start of a load-more request until the list callback's onDone.
	 * updateLoadMoreState uses it to show the progress bar instead of the load-more text.
	 */
	private boolean loadingMore = false;
	/**
	 * Item shown on screen. updateCurrentItem replaces it only when the service's current item is
	 * a different reference, and updateProgress fills it when it is still null.
	 */
	private PlayItemBean currentItem;
	/**
	 * Reference to the service's playlist, refreshed in refreshPlayList. While it is null,
	 * showPanel returns without opening either panel.
	 */
	private MusicPlayList musicPlayList;
	private PlayListAdapter playListAdapter;

	/**
	 * The four dialog buttons are built once in initMoreActions. On each call, showMoreDialog
	 * picks which of them to show from the current offline and liked state.
	 */
	private DialogUtils.DialogButton likeActionDialogButton;
	private DialogUtils.DialogButton deleteActionDialogButton;
	private DialogUtils.DialogButton unlikeActionDialogButton;
	private DialogUtils.DialogButton dislikeActionDialogButton;
	/**
	 * Cached lazily in updateDownloadIcon with bounds set, because setCompoundDrawables draws
	 * nothing for a drawable without bounds.
	 */
	private Drawable downloaded;

	/**
	 * Sleep timer choices in minutes. A row's position in the timer list is used directly as the
	 * index into this array.
	 */
	public static final int[] SLEEP_TIMER_MINUTES = {10, 15, 30, 45,60};

	/**
	 * Opens the player screen from any context.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, MusicPlayerActivity.class));
	}
	//定时器
	private final Handler timerHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLE_UPDATE_TIMER) {
				long time = PlaybackManager.getInstance().getStopTime();
				if (time > System.currentTimeMillis()) {
					countDownTimeTextView.setText(StringUtils.formatSeconds((time - System.currentTimeMillis()) / 1000));
					countDownTimeTextView.setVisibility(View.VISIBLE);
					stopTimerImageBtn.setVisibility(View.GONE);
					sendEmptyMessageDelayed(HANDLE_UPDATE_TIMER, 500);
				} else {
					countDownTimeTextView.setVisibility(View.GONE);
					stopTimerImageBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Must run after setContentView. It binds every view, registers the listeners, and ends by
	 * building the timer list and the dialog buttons, which need mTimeListView and the string
	 * resources.
	 */
	private void initViews() {
		backButton = findViewById(R.id.action_back);

		moreImageBtn = findViewById(R.id.player_more_btn);
		titleTextView = findViewById(R.id.player_title);
		subTitleTextView = findViewById(R.id.player_sub_title);

		albumBg = findViewById(R.id.player_album_img);
		elapsedTimeTextView = findViewById(R.id.elapsed_time);
		progressSeekBar = findViewById(R.id.progress_seek_bar);
		totalDurationTextView = findViewById(R.id.duration);
		previousButton = findViewById(R.id.player_previous_btn);
		playPauseButton = findViewById(R.id.player_play_pause_btn);
		nextButton = findViewById(R.id.player_next_btn);
		likeButton = findViewById(R.id.player_like_btn);
		playModeButton = findViewById(R.id.player_play_mode_btn);
		playListButton = findViewById(R.id.player_play_list_btn);
		senseImageBtn = findViewById(R.id.player_sense_btn);

		stopTimerImageBtn = findViewById(R.id.timer_btn);
		countDownTimeTextView = findViewById(R.id.count_down_time);

		stopTimerLayout = findViewById(R.id.bottom_stop_list_container);
		stopTimerListLyout = findViewById(R.id.stop_timer_list_layout);
		stopTimerView = findViewById(R.id.stop_timer_view);
		overlayView = findViewById(R.id.overlayView);
		listBottomPopupView = findViewById(R.id.list_bottom_popup);//播放列表布局
		playListTitleTextView = (TextView) findViewById(R.id.play_list_title);
		loadMoreTextView = (TextView) findViewById(R.id.load_more_text);
		closePlayListView = (TextView) findViewById(R.id.navbar_close_button);
		footerLayoutView = findViewById(R.id.list_refresh_view_foot);
		playListView = findViewById(R.id.play_list);
		loadMoreProgressBar = (ProgressBar)findViewById(R.id.load_more_progress);
		mTimeListView = findViewById(R.id.stop_timer_list);

		backButton.setOnClickListener(this);
		moreImageBtn.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		playModeButton.setOnClickListener(this);
		playListButton.setOnClickListener(this);
		stopTimerImageBtn.setOnClickListener(this);
		senseImageBtn.setOnClickListener(this);
		loadMoreTextView.setOnClickListener(this);
		closePlayListView.setOnClickListener(this);
		overlayView.setOnClickListener(this);
		countDownTimeTextView.setOnClickListener(this);
		stopTimerView.setOnClickListener(this);
		findViewById(R.id.cancle_timer_view).setOnClickListener(this);  // 取消按钮

		// Only the release of a drag seeks. Progress changes during the drag are ignored.
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The bar's max is set from the duration in milliseconds, so the progress is a
			// position in ms. Seeking is skipped while max is 0 (duration not yet known) or when
			// the service's current item is not the one shown.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logger.logDebug(TAG, "onStopTrackingTouch, seek to " + seekBar.getProgress());
				if (progressSeekBar.getMax() > 0 && PlaybackManager.getInstance().isCurrentItem(currentItem)) {
					PlaybackManager.getInstance().seekTo(progressSeekBar.getProgress());
				}else{
					Logger.logError(TAG, "onProgressChanged 无效");
				}
			}
		});
		playListAdapter = new PlayListAdapter();
		playListView.setAdapter(playListAdapter);
		// A tap plays the tapped index. Positions outside the playlist's size, such as a footer
		// row, are ignored.
		playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Logger.logDebug(TAG, "click list item " + position + " and change");
				//点击切歌
				if(musicPlayList == null)
					return;
				if (position >= 0 && position < musicPlayList.size()) {
					PlaybackManager.getInstance().playAt(position);
				}
			}
		});
		// Returning false leaves the long press unconsumed.
		playListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				return false;
			}
		});

		initTimerList();
		initMoreActions();
	}

	// 跳转到情景详情
	private void openSenseDetail() {
		if (currentItem != null && currentItem.senseId > 0) {
			SenseDetailInfoAvtivity.launchDetail(this, "" + currentItem.senseId, true);
		}
	}

	/**
	 * The save-offline action downloads at once if the item is already liked. Otherwise it likes
	 * the item first and starts the download only inside the like's success callback.
	 */
	private void initMoreActions() {
		likeActionDialogButton = new DialogUtils.TitledButton(getString(R.string.media_dialog_save_offline), R.color.skin_text_color) {
			@Override
			public void onClick(Dialog dialog) {
				if (MyMediaUtils.isLiked(currentItem)) {
					MyMediaUtils.downloadBean(MusicPlayerActivity.this, currentItem);
				} else {
					MyMediaUtils.likeMedia(mHttp, currentItem, new HttpAPI.Listener<BaseDto>() {
						@Override
						public void onSuccess(BaseDto obj, String recordId) {
							super.onSuccess(obj, recordId);
							likeSense();
							MyMediaUtils.downloadBean(MusicPlayerActivity.this, currentItem);
						}
					});
				}
			}
		};
		deleteActionDialogButton = new DialogUtils.TitledButton(getString(R.string.offline_delete), R.color.skin_text_color) {
			@Override
			public void onClick(Dialog dialog) {
				MyMediaUtils.deleteOfflineByBean(currentItem);
				updateDownloadIcon();
				ToastUtils2.showToast(MusicPlayerActivity.this, R.string.toast_delete_offline_success);
			}
		};
		unlikeActionDialogButton = new DialogUtils.TitledButton(getString(R.string.media_dialog_follow), R.color.skin_action_text_color) {
			@Override
			public void onClick(Dialog dialog) {
				MyMediaUtils.likeMedia(mHttp, currentItem, new HttpAPI.Listener<BaseDto>() {
					@Override
					public void onSuccess(BaseDto obj, String recordId) {
						super.onSuccess(obj, recordId);
						likeSense();
					}

					@Override
					public void onFail(HttpError error) {
						ToastUtils2.showToast(MusicPlayerActivity.this, R.string.toast_follow_fail);
					}
				});
			}
		};
		dislikeActionDialogButton = new DialogUtils.TitledButton(getString(R.string.media_dialog_unlike), R.color.skin_action_text_color) {
			@Override
			public void onClick(Dialog dialog) {
				MyMediaUtils.disLikeBean(mHttp, currentItem, new HttpAPI.Listener<BaseDto>() {
					@Override
					public void onSuccess(BaseDto obj, String recordId) {
						super.onSuccess(obj, recordId);
						updateLikeState();
					}

					@Override
					public void onFail(HttpError error) {
						ToastUtils2.showToast(MusicPlayerActivity.this, R.string.toast_disfollow_fail);
					}
				});
			}
		};

	}

	/**
	 * Builds one label per minute value, e.g. 30 becomes "30分钟", bound to R.id.stop_time. A tap
	 * starts the timer with the minutes at that position, sends the countdown message right away
	 * so the text appears without delay, then closes the panel.
	 */
	private void initTimerList() {
		List<Map<String, Object>> timeList = new ArrayList<>();
		for (int i = 0; i < SLEEP_TIMER_MINUTES.length; i++) {
			Map<String, Object> timeItem = new HashMap<>();
			timeItem.put("time", SLEEP_TIMER_MINUTES[i] + "分钟");
			timeList.add(timeItem);
		}
		SimpleAdapter mTimeListAdapter = new SimpleAdapter(this, timeList, R.layout.item_stop_timer,
				new String[]{"time"}, new int[]{R.id.stop_time});
		mTimeListView.setAdapter(mTimeListAdapter);
		mTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				PlaybackManager.getInstance().startStopTimer(SLEEP_TIMER_MINUTES[position]);
				timerHandle.sendEmptyMessage(HANDLE_UPDATE_TIMER);
				hidePanel();
			}
		});
	}

	/**
	 * Does nothing when no item is shown. A liked item is disliked and the like button refreshed.
	 * Otherwise the item is liked, and likeSense refreshes the button and also likes its sense.
	 */
	private void toggleLike() {
		if (currentItem != null) {
			if (MyMediaUtils.isLiked(currentItem)) {
				MyMediaUtils.disLikeBean(mHttp, currentItem, new HttpAPI.Listener<BaseDto>() {
					@Override
					public void onSuccess(BaseDto obj, String recordId) {
						super.onSuccess(obj, recordId);
						updateLikeState();
					}

					@Override
					public void onFail(HttpError error) {
						super.onFail(error);
					}
				});
			} else {
				MyMediaUtils.likeMedia(mHttp, currentItem, new HttpAPI.Listener<BaseDto>() {
					@Override
					public void onSuccess(BaseDto obj, String recordId) {
						super.onSuccess(obj, recordId);
						likeSense();
					}
				});
			}
		}
	}

	//播放列表加载更多
	private void loadMoreList() {
		Logger.logDebug(TAG, "loadMusicListMore start");
		if (musicPlayList != null && musicPlayList.hasMore()) {
			loadingMore = true;
			updateLoadMoreState();
			PlaybackManager.getInstance().addPlayListListener(new MusicPlayList.PlayListCallback() {
				@Override
				public void onDone() {
					loadingMore = false;
					updateLoadMoreState();
				}

				@Override
				public void onError() {
					Logger.logDebug(TAG, "load list more fail");
					ToastUtils2.showToast(MusicPlayerActivity.this, R.string.toast_load_list_fail);
				}

				@Override
				public void onLoaded() {
					refreshPlayList();
				}
			});
		}
	}

	// 点赞Sense
	private void likeSense() {
		updateLikeState();
		Logger.logDebug(TAG, "onLikeMediaSuccess id = " + currentItem.id + ", sense id = " + currentItem.senseId + ", " + currentItem);
		if (currentItem != null && currentItem.id > 0 && currentItem.senseId > 0) {
			Api.getApiService().requestLikeSense(currentItem.senseId).enqueue(new Callback<BaseResponse>() {
				@Override
				public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

				}

				@Override
				public void onFailure(Call<BaseResponse> call, Throwable t) {

				}
			});
		}
	}

	/**
	 * Called after an item change so the previous track's position is not shown until the next
	 * progress event arrives.
	 */
	private void resetProgress() {
		progressSeekBar.setProgress(0);
		elapsedTimeTextView.setText("00:00");
	}

	private void showMoreDialog() {
		Logger.logDebug(TAG, "showMoreDialog");
		String title = getString(R.string.dialog_title_action);

		boolean showDownloadAction = currentItem != null && !currentItem.hasCopyrighRestrict();
		if (showDownloadAction) {
			DialogUtils.DialogButton offlineButton = MyMediaUtils.isOffline(currentItem) ? deleteActionDialogButton : likeActionDialogButton;
			DialogUtils.DialogButton followButton = MyMediaUtils.isLiked(currentItem) ? dislikeActionDialogButton : unlikeActionDialogButton;
			DialogUtils.showDialog(this, title, null, new DialogUtils.DialogButton[]{offlineButton, followButton});
		} else {
			DialogUtils.DialogButton followButton = MyMediaUtils.isLiked(currentItem) ? dislikeActionDialogButton : unlikeActionDialogButton;
			DialogUtils.showDialog(this, title, null, new DialogUtils.DialogButton[]{followButton});
		}
	}

	/**
	 * Puts the downloaded icon at the left of the subtitle while the current item is stored
	 * offline, and clears it otherwise.
	 */
	private void updateDownloadIcon() {
		if (MyMediaUtils.isOffline(currentItem)) {
			if (downloaded == null) {
				downloaded = getResources().getDrawable(R.drawable.ic_downloaded);
				downloaded.setBounds(0, 0, downloaded.getMinimumWidth(), downloaded.getMinimumHeight());
			}
			subTitleTextView.setCompoundDrawables(downloaded, null, null, null);
		}else{
			subTitleTextView.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Chooses which bottom panel showPanel opens.
	 */
	private enum PanelType {
		PLAY_LIST, STOP_TIMER
	}

	//播放列表、定时器面板动画
	private void showPanel(PanelType panelType) {
		Logger.logDebug(TAG, "animListBottomIn");
		if (musicPlayList == null) {
			Logger.logDebug(TAG, "mMusicPlayList == null");
			return;
		}
		overlayView.setVisibility(View.VISIBLE);

		if (panelType.equals(PanelType.PLAY_LIST)) {//播放列表
			listBottomPopupView.setVisibility(View.VISIBLE);
			stopTimerLayout.setVisibility(View.GONE);

			// If the current item is off screen, the list scrolls to two rows above it so it is
			// not pinned to the top edge. For example, index 7 selects row 5, while index 1
			// selects row 1 itself.
			int index = musicPlayList.indexOf(currentItem);
			if (index >= 0) {
				if (index < playListView.getFirstVisiblePosition() || index > playListView.getLastVisiblePosition()) {
					if (index >= 2)
						index -= 2;
					playListView.setSelection(index);
				}
			}

			listBottomPopupView.clearAnimation();
			listBottomPopupView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
		} else if (panelType.equals(PanelType.STOP_TIMER)) {//定时关闭
			listBottomPopupView.setVisibility(View.GONE);
			stopTimerLayout.setVisibility(View.VISIBLE);

			// The cancel row and the timer list layout are shown only while a stop time lies in
			// the future, and are hidden otherwise.
			if (PlaybackManager.getInstance().getStopTime() > System.currentTimeMillis()) {
				stopTimerView.setVisibility(View.VISIBLE);
				stopTimerListLyout.setVisibility(View.VISIBLE);
			} else {
				stopTimerView.setVisibility(View.GONE);
				stopTimerListLyout.setVisibility(View.GONE);
			}

			stopTimerLayout.clearAnimation();
			stopTimerLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
		}

	}

	//隐藏面板
	private void hidePanel() {
		Logger.logDebug(TAG, "animListBottomOut");
		Animation animOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		animOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				overlayView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		if (listBottomPopupView.getVisibility() == View.VISIBLE) {
			listBottomPopupView.clearAnimation();
			listBottomPopupView.startAnimation(animOut);
		} else {
			stopTimerLayout.clearAnimation();
			stopTimerLayout.startAnimation(animOut);
		}
	}

	//当前播放的歌曲，喜爱状态的变化
	private void updateLikeState() {
		likeButton.setSelected(MyMediaUtils.isLiked(currentItem));
	}

	//刷新加载更多状态
	private void updateLoadMoreState() {
		if (musicPlayList == null) {
			return;
		}
		if (loadingMore) {
			loadMoreProgressBar.setVisibility(View.VISIBLE);
			loadMoreTextView.setVisibility(View.GONE);
			footerLayoutView.setVisibility(View.VISIBLE);
		} else if (musicPlayList.hasMore()) {
			loadMoreTextView.setVisibility(View.VISIBLE);
			footerLayoutView.setVisibility(View.VISIBLE);
			loadMoreProgressBar.setVisibility(View.GONE);
		} else {
			loadMoreTextView.setVisibility(View.GONE);
			footerLayoutView.setVisibility(View.GONE);
			loadMoreProgressBar.setVisibility(View.GONE);
		}
	}

	//刷新播放列表
	public void refreshPlayList() {
		if (musicPlayList != PlaybackManager.getInstance().getPlaybackService().getPlaylist()) {
			musicPlayList = PlaybackManager.getInstance().getPlaybackService().getPlaylist();
		}
		if (musicPlayList != null) {
			playModeButton.setEnabled(!musicPlayList.isEnded());
			playListButton.setEnabled(musicPlayList.size() > 1);

			if (!TextUtils.isEmpty (musicPlayList.getTitle()))
				playListTitleTextView.setText(musicPlayList.getTitle() + "(" + musicPlayList.size() + ")");
			else
				playListTitleTextView.setText(getString(R.string.title_play_list) + "(" + musicPlayList.size() + ")");

			updateLoadMoreState();
		}
		// Passed even when null so that the adapter reports zero rows.
		playListAdapter.setPlayList(musicPlayList);
	}

	//刷新播放、播放模式按钮
	public void updatePlayStateIcons() {
		PlaybackService musicPlayer = PlaybackManager.getInstance().getPlaybackService();
		if (musicPlayer == null) {
			return;
		}
		if (musicPlayer.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.ic_player_pause);
		} else {
			playPauseButton.setImageResource(R.drawable.ic_player_play);
		}

		// Each play mode of the service has its icon; other values leave the current icon.
		if (musicPlayer.getPlayMode() == PlaybackService.PLAY_MODE_LOOP) {
			playModeButton.setImageResource(R.drawable.play_mode_list_circle);
		} else if (musicPlayer.getPlayMode() == PlaybackService.PLAY_MODE_SHUFFLE) {
			playModeButton.setImageResource(R.drawable.play_mode_favorite);
		} else if (musicPlayer.getPlayMode() == PlaybackService.PLAY_MODE_REPEAT_ONE) {
			playModeButton.setImageResource(R.drawable.play_mode_repeat);
		} else if (musicPlayer.getPlayMode() == PlaybackService.PLAY_MODE_DISABLED) {
			playModeButton.setImageResource(R.drawable.play_mode_list_circle_disable);
		}
	}

	//更新进度条
	private void updateProgress() {
		if (PlaybackManager.getInstance().getPlaybackService() != null) {
			if (currentItem == null) {
				currentItem = PlaybackManager.getInstance().getPlaybackService().getCurrentItem();
			}
			if (currentItem == null) {
				progressSeekBar.setProgress(0);
			} else {
				int durationMsec = (int) PlaybackManager.getInstance().getPlaybackService().getDuration();
				if (currentItem.durationMsec <= 0) {
					if (progressSeekBar.getMax() != durationMsec) {
						progressSeekBar.setMax(durationMsec);
						totalDurationTextView.setText("- " + StringUtils.formatSeconds(PlaybackManager.getInstance().getPlaybackService().getDuration() / 1000));
					}
				}
				int progressMsec = (int) PlaybackManager.getInstance().getPlaybackService().getPosition();
				elapsedTimeTextView.setText(StringUtils.formatSeconds(progressMsec / 1000));
				progressSeekBar.setProgress(progressMsec);
			}
		} else {
			progressSeekBar.setProgress(0);
		}
	}

	//更新专辑图片，歌名、歌手
	private void updateCurrentItem() {
		if (PlaybackManager.getInstance().getPlaybackService() == null) {
			finish();
		}
		if (currentItem == PlaybackManager.getInstance().getPlaybackService().getCurrentItem()) {
			return;
		}
		currentItem = PlaybackManager.getInstance().getPlaybackService().getCurrentItem();
		if (currentItem != null) {
			titleTextView.setText(currentItem.title);
			// Joins the non-empty artist and album names, giving "Artist | Album", or just one
			// name when the other is empty.
			StringBuilder subTitleBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(currentItem.artist_name)) {
				subTitleBuilder.append(currentItem.artist_name);
			}
			if (!TextUtils.isEmpty(currentItem.album_name)) {
				if (subTitleBuilder.length() > 0) {
					subTitleBuilder.append(" | ");
				}
				subTitleBuilder.append(currentItem.album_name);
			}
			subTitleTextView.setText(subTitleBuilder.toString());

			updateDownloadIcon();

			albumBg.setDefaultImageResId(R.drawable.ic_default_album_art_big);
			albumBg.setErrorImageResId(R.drawable.ic_default_album_art_big);
			// Requests album art sized to 240dp square, with a default image shown while loading
			// and on error.
			albumBg.setImageUrl(BitmapUtils.buildCloudImageUrlSized(currentItem.album_art_url, DensityUtils.dpToPx(this, 240f), DensityUtils.dpToPx(this, 240f)), ImageLoaderHolder.getInstance(this).getImageLoader());
			// Prefers the item's own duration and falls back to the service's, e.g. 215,000 ms
			// shows "- " followed by formatSeconds(215) and sets the max to 215000.
			long totalDuration = currentItem.durationMsec > 0 ? currentItem.durationMsec : PlaybackManager.getInstance().getPlaybackService().getDuration();
			totalDurationTextView.setText("- " + StringUtils.formatSeconds(totalDuration / 1000));
			progressSeekBar.setMax((int) totalDuration);
			Logger.logDebug(TAG, "updateSeekProgressBarView set max = " + totalDuration);
			// The sense button needs a positive senseId. The more button needs a positive id or
			// soundId.
			senseImageBtn.setEnabled(currentItem.senseId > 0);
			moreImageBtn.setEnabled(currentItem.id > 0 || currentItem.soundId > 0);
			updateLikeState();
		}
	}

	// 刷新所有状态
	public void refreshAll() {
		updateCurrentItem();
		refreshPlayList();
		updatePlayStateIcons();
		updateProgress();
		updateLikeState();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.action_back) {
			Logger.logDebug(TAG, "click back to finish");
			finish();
		} else if (id == R.id.player_more_btn) {
			showMoreDialog();
		} else if (id == R.id.player_previous_btn) {
			Logger.logDebug(TAG, "click previous");
			PlaybackManager.getInstance().playPrevious();
		} else if (id == R.id.player_play_pause_btn) {
			Logger.logDebug(TAG, "click play or pause");
			PlaybackManager.getInstance().togglePlayPause();
		} else if (id == R.id.player_next_btn) {
			Logger.logDebug(TAG, "click next");
			PlaybackManager.getInstance().playNext();
		} else if (id == R.id.player_like_btn) {
			Logger.logDebug(TAG, "click like");
			toggleLike();
		} else if (id == R.id.player_play_mode_btn) {
			Logger.logDebug(TAG, "click play mode");
			PlaybackManager.getInstance().switchPlayMode();
		} else if (id == R.id.player_play_list_btn) {
			showPanel(PanelType.PLAY_LIST);
		} else if (id == R.id.player_sense_btn) {   //情景按钮
			openSenseDetail();
		} else if (id == R.id.navbar_close_button || id == R.id.cancle_timer_view) {
			hidePanel();
		} else if (id == R.id.load_more_text) {
			loadMoreList();    // 加载更多播放歌曲
		} else if (id == R.id.overlayView) {
			hidePanel();
		} else if (id == R.id.timer_btn || id == R.id.count_down_time) {
			showPanel(PanelType.STOP_TIMER);  // 打开定时关闭
		} else if (id == R.id.stop_timer_view) {  // 关闭定时器
			PlaybackManager.getInstance().cancelSleepTimer();
			timerHandle.sendEmptyMessage(HANDLE_UPDATE_TIMER);
			hidePanel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);

		initViews();

		if (PlaybackManager.getInstance().getPlaybackService() != null) {
			if (PlaybackManager.getInstance().getPlaybackService().getPlaylist() != null) {
				PlaybackManager.getInstance().getPlaybackService().getCurrentItem();
			}

			initViews();

			refreshAll();
		}

		// Requests the user's liked music when the local count of liked media is zero.
		if (MyMediaUtils.countLikedMedia() == 0) {
			MyMediaUtils.requestMyLikeMusic(null, mHttp);
		}
	}

	/**
	 * Progress events from the service arrive on the main thread and move the seek bar and the
	 * elapsed time.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PlaybackService.ProgressEvent event) {
		updateProgress();
	}

	/**
	 * While a panel is open (overlay visible), back closes the panel instead of the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (overlayView.getVisibility() == View.VISIBLE) {
				Logger.logDebug(TAG, "KEYCODE_BACK to animListBottomOut");
				hidePanel();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Finishes when there is no playback service. Otherwise it refreshes everything, since events
	 * are not received while stopped, and starts the countdown polling.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (PlaybackManager.getInstance().getPlaybackService() == null) {
			finish();
			return;
		}
		refreshAll();
		timerHandle.sendEmptyMessage(HANDLE_UPDATE_TIMER);
	}

	/**
	 * Registered only between onStart and onStop, so events update views only while the screen is
	 * visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// Removes any pending countdown message so the handler stops reposting itself while the
		// screen is not shown.
		timerHandle.removeMessages(HANDLE_UPDATE_TIMER);
	}

	/*---------------------------EventBus----------------------------*/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
		updatePlayStateIcons();
	}

	/**
	 * Resets progress after the new item and playlist are shown, so the old position is cleared.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
		updateCurrentItem();
		refreshPlayList();
		resetProgress();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PlaybackService.PlayModeChangedEvent event) {
		updatePlayStateIcons();
	}

	/**
	 * Refreshes the subtitle icon on download status changes, and shows a save toast naming the
	 * title when the current item is stored offline.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadService.StatusEvent event) {
		updateDownloadIcon();
		if (MyMediaUtils.isOffline(currentItem)) {
			ToastUtils2.showLongToast(this, getString(R.string.toast_save_success, currentItem.title));
		}
	}

	/*------------------------------Inner Classes------------------------------*/
	public class PlayListAdapter extends BaseAdapter {
		private MusicPlayList playList;

		public void setPlayList(MusicPlayList musicPlayList) {
			this.playList = musicPlayList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return playList == null ? 0 : playList.size();
		}

		@Override
		public Object getItem(int position) {
			return playList == null ? null : playList.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_play_list_for_player, viewGroup, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.item_title);
				holder.artistView = (TextView) view.findViewById(R.id.item_sub_title);
				holder.playingIndicator = view.findViewById(R.id.item_playing_indicator);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			if (musicPlayList != null) {
				PlayItemBean item = musicPlayList.getItem(position);
				// An empty artist gives empty text. Otherwise the artist is shown as " - Artist"
				// after the title.
				holder.artistView.setText(TextUtils.isEmpty(item.artist_name) ? "" : " - " + item.artist_name);
				boolean hasCopyrightRestrict = item.hasCopyrighRestrict();
				holder.titleView.setText(hasCopyrightRestrict ?
						String.format(getString(R.string.song_name_zf), item.title) : item.title);
				holder.titleView.setEnabled(!hasCopyrightRestrict);
				holder.artistView.setEnabled(!hasCopyrightRestrict);
				if (item.equals(currentItem)){
					holder.playingIndicator.setVisibility(View.VISIBLE);
					holder.titleView.setSelected(true);
					holder.artistView.setSelected(true);
				} else {
					holder.playingIndicator.setVisibility(View.GONE);
					holder.titleView.setSelected(false);
					holder.artistView.setSelected(false);
				}
			}
			return view;
		}

		/**
		 * Caches the three row views so getView does not look them up again for recycled rows.
		 */
		private class ViewHolder {
			private TextView titleView;
			private TextView artistView;
			private View playingIndicator;
		}
	}
}
