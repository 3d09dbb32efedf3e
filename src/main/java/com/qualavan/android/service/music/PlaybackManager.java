package com.qualavan.android.service.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.qualavan.android.app.SameUrlHandler;

import app.share.Logger;
import app.share.ToastUtils2;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.RadioSessionDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.service.radio.HeyRadioService;
import com.qualavan.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**客户端播放单入口
 */
public class PlaybackManager {
	public static final String TAG = "a";

	/**
	 * Created eagerly; getInstance returns this same object, including from the sleep timer's
	 * task.
	 */
	public static final PlaybackManager INSTANCE = new PlaybackManager();

	/**
	 * Non-null only between onServiceConnected and a disconnect or unbindPlaybackService;
	 * pendingPlayback holds at most one deferred action.
	 */
	public PlaybackService playbackService;
	public boolean playbackBound = false;
	public Runnable pendingPlayback = null;

	public HeyRadioService radioService;
	public boolean radioBound = false;
	public Runnable pendingRadio = null;

	/**
	 * playlistId and currentUrl describe what was last started; stopPlayback, releasePlayback and
	 * a playback-service disconnect reset them to 0 and null.
	 */
	public long playlistId;
	public String currentUrl;
	/**
	 * Together with playlistLoading, lets playPlayList ignore repeated requests for the same URL
	 * while its first load is still running.
	 */
	public String currentPlaylistKey;

	public boolean playlistLoading = false;

	/**
	 * Wall-clock time in milliseconds at which the sleep timer fires; 0 means no timer is set.
	 */
	public long sleepDeadline;
	public Timer sleepTimer = null;

    //播放控制
	public final ServiceConnection playbackConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			// We've bound to PlaybackService, cast the IBinder and get
			// its instance
			PlaybackService.LocalBinder binder = (PlaybackService.LocalBinder) service;
			playbackService = binder.getService();
			// Installed before the pending Runnable runs, so even the first deferred playback goes
			// through the checker.
			playbackService.setResumeChecker(copyrightChecker); //判断是否可以播放
			playbackBound = true;
			Logger.logInfo(TAG, "Did start playback service");
			// Runs after playbackBound is set, so the re-invoked method takes its bound branch
			// instead of binding again; cleared afterwards so it runs once.
			if (pendingPlayback != null) {
				pendingPlayback.run();
				pendingPlayback = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			playbackBound = false;
			playbackService = null;
			// Unlike the radio disconnect, this also forgets what was playing, because the
			// playback state lived in the lost service.
			playlistId = 0;
			currentUrl = null;
			Logger.logInfo(TAG, "Did disconnect PlaybackService");
		}
	};

	//电台服务
	public final ServiceConnection radioConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			// We've bound to HeyRadioService, cast the IBinder and get
			// its instance
			HeyRadioService.LocalBinder binder = (HeyRadioService.LocalBinder) service;
			radioService = binder.getService();
			radioBound = true;
			Logger.logInfo(TAG, "Did start radio service");
			if (pendingRadio != null) {
				pendingRadio.run();
				pendingRadio = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			radioBound = false;
			radioService = null;
			Logger.logInfo(TAG, "Did disconnect RadioService");
		}
	};
    //播放歌曲回调
	public final ItemPlayableChecker copyrightChecker = new ItemPlayableChecker() {
		@Override
		public boolean checkPlayable(PlayItemBean item) {
			// A null item counts as playable. A known restriction blocks playback at once; an item
			// that still needs checking is allowed now and judged when the asynchronous result
			// arrives.
			if (item == null) {
				return true;
			}
			if (item.hasCopyrighRestrict()) {
				return false;
			}
			if (item.needCheckCopyright()) {
				checkCopyright(SameApplication.getApplicationInstance().httpShortcuts, item, new CopyrightCallback() {
					@Override
					public void onCopyrightResult(int result, String message) {
						item.setCopyrightState(result);
						// A result of 0 only reacts if the checked item is still current (compared
						// by id), so a late answer for an item the user already left does nothing.
						if (result == 0) {
							PlayItemBean nowItem = getCurrentItem();
							if (nowItem != null && item.id == nowItem.id) {
								handlePlayError(message);
							}
						}
					}
				});
			}
			return true;
		}
	};

	public interface ItemPlayableChecker {
		/**
		 * 如果有版权限制，返回false
		 */
		boolean checkPlayable(PlayItemBean item);
	}

	/**
	 * A null item or an id of 0 or below reports -1 with a null message straight away. Otherwise
	 * the request parameters take channel_id and sense_id only when positive, and session_id only
	 * when non-empty.
	 */
	public static void checkCopyright(HttpAPI.HttpAPIShortcuts service, PlayItemBean item, CopyrightCallback callback) {
		if (item == null || item.id <= 0) {
			if (callback != null) {
				callback.onCopyrightResult(-1, null);
			}
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		if (item.channelId > 0) {
			params.put("channel_id", String.valueOf(item.channelId));
		}
		if (item.senseId > 0) {
			params.put("sense_id", String.valueOf(item.senseId));
		}
		if (StringUtils.isNotEmpty(item.sessionId)) {
			params.put("session_id", item.sessionId);
		}
	}

	public interface CopyrightCallback { //播放回调
		/**
		 * @param status the copyright state of the item.
		 * @param message the error message which will be shown to user.
		 */
		void onCopyrightResult(int status, String message);
	}

	/**
	 * Check if the current radio playlist is the given channel.
	 */
	public boolean isPlayingChannel(long id) {
		// A radio channel plays as a repeat playlist whose key is the channel id, so for id 42
		// this is true only when the playlist repeats and its key is 42.
		if (getPlaybackService() == null) {
			return false;
		}
		if (getPlaybackService().getPlaylist() == null) {
			return false;
		}
		return getPlaybackService().getPlaylist().isRepeat() &&
				(id == getPlaybackService().getPlaylist().getKey());
	}

	public boolean isPlaying() {
		if (getPlaybackService() == null) {
            return false;
        }
        return getPlaybackService().isPlaying();
	}

	/**
	 * Whether the given item is the current one and is playing.
	 */
	public boolean isPlaying(PlayItemBean item) {
		return isCurrentItem(item) && isPlaying();
	}

	/**
	 * 判断是否是当前播放歌曲
	 */
	public boolean isCurrentItem(PlayItemBean item) {
		if (getPlaybackService() == null) {
			return false;
		}
		if (getCurrentItem() == null) {
			return false;
		}
		// Uses equals on the whole item, whereas isCurrentSong below compares only ids against
		// detailBean.song.
		return item != null && item.equals(getCurrentItem());
	}

	/**
	 * 判断是否是当前播放的歌曲
	 */
	public boolean isCurrentSong(MusicInfoBean detailBean) {
		if (getPlaybackService() == null) {
			return false;
		}
		if (getCurrentItem() == null) {
			return false;
		}
		// Requires detailBean.song to be non-null whenever detailBean is.
		return detailBean != null && getCurrentItem().id == detailBean.song.id;
	}
    //是否是电台播放状态
	public boolean isRadioPlaying() {
		if (getPlaybackService() == null || getPlaybackService().getPlaylist() == null) {
			return false;
		}
		return getPlaybackService().getPlaylist().isRepeat();
	}
   //判断电台
	public boolean isCurrentSource(String sourceType) {
		// In radio mode the source is the channel URI string, compared exactly. Otherwise it is
		// currentUrl, compared ignoring case; an empty currentUrl never matches.
		if (isRadioPlaying()) {
			return getCurrentUri().toString().equals(sourceType);
		}
		return (!TextUtils.isEmpty(currentUrl) && currentUrl.equalsIgnoreCase(sourceType));
	}
   //加载更多播放列表
	public void addPlayListListener(MusicPlayList.PlayListCallback callback) {
		if (getPlaybackService() == null) {
			return;
		}
		if (getPlaybackService().getCurrentItem() == null) {
			return;
		}
		// Needs a current item. The wrapper re-shuffles before forwarding onLoaded, so the caller
		// sees the new order; a null callback is allowed.
		getPlaybackService().getPlaylist().loadMore(new MusicPlayList.PlayListCallback() {
			@Override
			public void onLoaded() {
				// Shuffle mode regenerates the shuffle order so newly loaded items are included.
				if (getPlayMode() == PlaybackService.PLAY_MODE_SHUFFLE) {
					getPlaybackService().regenerateShuffle(true);
				}
				if (null != callback) {
					callback.onLoaded();
				}
			}

			@Override
			public void onDone() {
				if (null != callback) {
					callback.onDone();
				}
			}

			@Override
			public void onError() {
				if (null != callback) {
					callback.onError();
				}
			}
		});
	}
   //下一首
	public void playNext() {
		if (getPlaybackService() == null) {
			return;
		}
		getPlaybackService().playNext();
	}

	//上一首
	public void playPrevious() {
		if (getPlaybackService() == null) {
			return;
		}
		getPlaybackService().playPrevious();
	}

	//播放当前列表中指定位置的条目
	public void playAt(int position) {
		if (getPlaybackService() == null) {
			return;
		}
		getPlaybackService().playSongAt(position);
	}
   //当前播放条目
	public PlayItemBean getCurrentItem() {
		if (playbackService != null) {
			return playbackService.getCurrentItem();
		}
		return null;
	}

	/**
	 * Outside repeat-one, a playlist with more than one item moves on silently. A single item, or
	 * no bound service, gets the toast and a pause, and pause is a no-op when unbound.
	 */
	public final void handlePlayError(String message) {
		// In repeat-one mode an error always pauses with a message instead of skipping to the next
		// item.
		if (getPlayMode() == PlaybackService.PLAY_MODE_REPEAT_ONE) {
			ToastUtils2.showMessage(SameApplication.getAppContext(), message);
			pause();
			return;
		}
		PlaybackService service = getPlaybackService();
		if (service != null && service.getPlaylist().size() > 1) {
			playNext();
		} else {
			ToastUtils2.showMessage(SameApplication.getAppContext(), message);
			pause();
		}
	}
    //暂停

	public void pause() {
		if (getPlaybackService() == null) {
			return;
		}
		getPlaybackService().pause(false);
	}
    //播放歌单
	public void playPlayList(final MusicPlayList playList) {
		if (playList != null) {
			// A second request for the URL that is still loading is only logged; a different URL,
			// or the same one after loading finished, goes ahead.
			if (playList.getUrl().equals(currentPlaylistKey) && playlistLoading) {
				Logger.logInfo(TAG, "已经在准备播放 " + currentPlaylistKey);
			} else {
				if (playList.needsInitialLoad()) {
					// Key and flag are set before load starts, so a call that re-enters during the
					// load sees them.
					currentPlaylistKey = playList.getUrl();
					playlistLoading = true;
					playList.load(new MusicPlayList.PlayListCallback() {
						@Override
						public void onLoaded() {
							Logger.logDebug(TAG, "playMusicList init load finish to start");
							startPlayList(playList);
						}

						@Override
						public void onError() {
							Logger.logDebug(TAG, "playMusicList init load fail");
							ToastUtils2.show(SameApplication.getAppContext(),"播放列表为空，无法播放音乐", 0);
							stopPlayback();
						}

						@Override
						public void onDone() {
							// The loading flag is cleared only in onDone, which is assumed to
							// follow both success and failure.
							playlistLoading = false;
						}
					});
					Logger.logDebug(TAG, "playMusicList prepare to init load");
				} else {
					Logger.logDebug(TAG, "playMusicList star to play");
					startPlayList(playList);
				}
			}
		} else {
			ToastUtils2.show(SameApplication.getAppContext(),"播放列表为空，无法播放音乐", 0);
		}
	}
    //播放或停止
	public boolean playOrStop(final PlayItemBean item) {
		// Returns true only when it started playback; tapping the current item stops it and
		// returns false.
		if (item == null) {
			return false;
		} else if (isCurrentItem(item)) {
			stopPlayback();
			return false;
		} else {
			playSingleItem(item);
			return true;
		}
	}
    //播放电台频道
	public void playRadioChannel(final long channelId) {
		Logger.logInfo(TAG, "playRadioInChannel： " + channelId);
		// Unlike enterRadioChannel, a missing radio service is not bound here; the call just
		// returns.
		if (getRadioService() == null) {
			Logger.logInfo(TAG, "没有启动radioService，无法播放 " + channelId);
			return;
		}
		RadioSessionDto sessionDTO = getRadioService().getCurrentSession(channelId);
		if (sessionDTO == null) {
			Logger.logInfo(TAG, "获取不到现在应该播放的session");
			return;
		}
		final PlayItemBean item = PlayItemBean.playItemWithRadioSessionDTO(sessionDTO, channelId);
		// The session is looked up before the bind check, and the deferred retry looks it up again
		// after binding.
		if (!playbackBound) {
			bindPlaybackService(new Runnable() {
				@Override
				public void run() {
					playRadioChannel(channelId);
				}
			});
		} else {
			// Cleared because radio sources are identified by the playlist key through
			// getCurrentUri, not by currentUrl.
			currentUrl = null;
			playbackService.playItemAtTime(item, channelId);
		}
	}
    //设置播放方式
	public void setPlayMode(int mode) {
		if (getPlaybackService() == null) {
			return;
		}
		getPlaybackService().playSongAt(mode);
	}
    //跳过
	public void skipRadioTrack() {
		if (getPlaybackService() == null) {
			return;
		}
		// Skipping a radio track is the same request as playNext.
		getPlaybackService().playNext();
	}
    //退出电台
	public void exitRadioChannel(long channelId) {
		Logger.logInfo(TAG, "退出电台 " + channelId);
		if (getRadioService() != null) {
			getRadioService().leaveRadio(channelId);
		}
	}
    //播放或暂停切换
	public void playOrToggle(final PlayItemBean song) {
		if (song == null) {
			return;
		}
		if (getPlaybackService() != null) {
			final PlaybackService playback = getPlaybackService();
			// The same item toggles between pause and resume; a different item, or no bound
			// service, starts a new single-item playlist.
			if (playback.isSameItem(song)) {
				if (playback.isPlaying()) {
					playback.pause(false);
				} else {
					playback.resumePlayback();
				}
			} else {
				playSingleItem(song);
			}
		} else {
			playSingleItem(song);
		}
	}

	/**Pause current item if it can be paused, otherwise resume it.*/
	public void togglePlayPause() {
		if (getPlaybackService() == null) {
			return;
		}
		// Chooses by canPause rather than isPlaying, so any state that cannot be paused is treated
		// as a request to resume.
		if (getPlaybackService().canPause()) {
			getPlaybackService().pause(false);
		} else {
			getPlaybackService().resumePlayback();
		}
	}
   //播放器重来
	public void refresh() {
		if (getPlaybackService() != null) {
			getPlaybackService().autoResume();
		}
	}
    //指定进度播放
	public void seekTo(int pos) {
		if (getPlaybackService() == null) {
			return;
		}
		getPlaybackService().seekTo(pos);
	}
    //开始睡眠
	public void startSleepTimer(int minutes) {
		// Cancelling first keeps at most one timer scheduled.
		cancelSleepTimer();
		// For 30 minutes this is 30 * 60 * 1000 = 1,800,000 ms, and the deadline is now plus that.
		long milliseconds = minutes * 60 * 1000;
		sleepDeadline = System.currentTimeMillis() + milliseconds;
		sleepTimer = new Timer();
		sleepTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread and fades out only if a service is bound when the
				// timer fires.
				if (PlaybackManager.getInstance().getPlaybackService() != null) {
					PlaybackManager.getInstance().getPlaybackService().fadeOutAndPause();
				}
			}
		}, milliseconds);
	}

	public final void startPlayList(final MusicPlayList playList) {
		if (playList.size() > 0) {
			// Recorded before the bind check, so while binding the state already names the
			// requested list.
			currentUrl = playList.getUrl();
			playlistId = playList.getKey();
			if (!playbackBound) {
				bindPlaybackService(new Runnable() {
					@Override
					public void run() {
						startPlayList(playList);
					}
				});
			} else {
				if (getPlaybackService() != null) {
					Logger.logInfo(TAG, "Will play items: " + playList.size());
					playbackService.playPlaylist(playList);
				}
			}
		} else {
			//判断播放列表长度
			ToastUtils2.show(SameApplication.getAppContext(),"播放列表为空，无法播放音乐", 0);
			stopPlayback();
		}
	}
   //绑定播放服务
	public final void bindPlaybackService(Runnable runnable) {
		// When already bound the Runnable is neither stored nor run, so callers check
		// playbackBound first and act directly.
		if (!playbackBound) {
			Logger.logInfo(TAG, "Need start PlaybackService");
			Intent intent = new Intent(SameApplication.getAppContext(), PlaybackService.class);
			pendingPlayback = runnable;
			SameApplication.getAppContext().bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
		}
	}
   //绑定电台服务
	public final void bindRadioService(Runnable runnable) {
		if (!radioBound) {
			Logger.logInfo(TAG, "Need start RadioService");
			Intent intent = new Intent(SameApplication.getAppContext(), HeyRadioService.class);
			pendingRadio = runnable;
			SameApplication.getAppContext().bindService(intent, radioConnection, Context.BIND_AUTO_CREATE);
		}
	}
    //播放歌曲
	public void playSingleItem(final PlayItemBean item) {
		if (item != null) {
			// Prefers the item's refrence_url and falls back to the sense URI built from senseId.
			currentUrl = item.refrence_url != null ? item.refrence_url : SameUrlHandler.INSTANCE.getSameSenseUriString(item.senseId);
			if (!playbackBound) {
				bindPlaybackService(new Runnable() {
					@Override
					public void run() {
						playSingleItem(item);
					}
				});
			} else if (getPlaybackService() != null) {
				Logger.logInfo(TAG, "Will play single item: " + item.title);
				// A single song still plays as a one-item MusicPlayList.
				MusicPlayList playList = new MusicPlayList(item, currentUrl, item.channelId, false);
				playbackService.playPlaylist(playList);
			}
		} else {
			ToastUtils2.show(SameApplication.getAppContext(), "歌曲信息出错，无法播放音乐", 0);
			Logger.logDebug(TAG, "stopAndPlayItem item = null ");
		}
	}

   //取消绑定
	public final void unbindPlaybackService() {
		if (playbackBound) {
			// Cleared here because Android does not call onServiceDisconnected after an explicit
			// unbindService.
			playbackBound = false;
			SameApplication.getAppContext().unbindService(playbackConnection);
			playbackService = null;
		}
	}
    //停止歌曲播放
	public void stopPlayback() {
		if (getPlaybackService() != null) {
			getPlaybackService().stopPlayback();
		} else {
			// With no service, dropping the pending action stops a bind still in progress from
			// starting playback after the stop.
			pendingPlayback = null;
		}
		playlistId = 0;
		currentUrl = null;
		// Posted whether or not a service was bound, so listeners refresh in every case.
		EventBus.getDefault().post(new PlaybackService.ChannelChangedEvent());
	}
    //正在播放时暂停
	public void pauseIfPlaying() {
		if (getPlaybackService() != null && getPlaybackService().isPlaying()) {
			// Uses the call-specific pause rather than pause(false).
			getPlaybackService().pauseOnCall();
		} else {
			Logger.logInfo(TAG, "没有在播放任何音乐，不会自动暂停");
		}
	}
   //取消绑定播放服务
	public void releasePlayback() {
		// A no-op when unbound; otherwise it forgets the state and unbinds without calling
		// stopPlayback itself.
		if (getPlaybackService() == null) {
			return;
		}
		playlistId = 0;
		currentUrl = null;
		unbindPlaybackService();
	}
    //播放器重来
	public void restartCurrent() {
		if (getPlaybackService() != null) {
			getPlaybackService().cyclePlayMode(getPlaybackService().getPlayMode());
		}
	}
    //取消睡眠定时器
	public void cancelSleepTimer() {
		if (sleepTimer != null) {
			sleepTimer.cancel();
		}
		// Reset even when no timer exists, so getSleepDeadline reads 0 after any cancel.
		sleepDeadline = 0;
	}
   //进入电台频道
	public void enterRadioChannel(final long channelId) {
		// Binds the radio service on first use and then repeats the same request once it connects.
		if (!radioBound) {
			bindRadioService(new Runnable() {
				@Override
				public void run() {
					enterRadioChannel(channelId);
				}
			});
		} else {
			Logger.logInfo(TAG, "进入电台 " + channelId);
			getRadioService().enterRadio(channelId);
		}
	}

	public long getCurrentPosition() {
		if (getPlaybackService() != null) {
			return getPlaybackService().getCurrentPosition();
		}
		// -1 means no playback service, as it does for getPlayMode.
		return -1;
	}

	//指定位置播放歌曲条目
	public PlayItemBean getItemAt(final int position) {
		if (getPlaybackService() == null) {
			return null;
		}
		return getPlaybackService().getRawItem(position);
	}

	//当前播放方式
	public int getPlayMode() {
		// Returns -1 while unbound, like getCurrentPosition.
		if (getPlaybackService() == null) {
			return -1;
		}
		return getPlaybackService().getPlayMode();
	}

	// 获取当前播放的电台地址
	public Uri getCurrentUri() {
		if (getPlaybackService() == null) {
			return null;
		}

		// Only repeat playlists map to a channel URI built from their key; everything else gives
		// null.
		if (getPlaybackService().getPlaylist() != null &&
				getPlaybackService().getPlaylist().isRepeat()) {
			String url = SameUrlHandler.INSTANCE.getSameChannelUriString(getPlaybackService().getPlaylist().getKey());
			return Uri.parse(url);
		} else {
			return null;
		}
	}

	public static PlaybackManager getInstance() {
		return INSTANCE;
	}

	public HeyRadioService getRadioService() {
		return radioService;
	}

	public PlaybackService getPlaybackService() {
		return playbackService;
	}

	public boolean hasCurrentUrl() {
		return StringUtils.isNotEmpty(currentUrl);
	}

	public long getPlaylistId() {
		return playlistId;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public long getSleepDeadline() {
		return sleepDeadline;
	}

	/**
	 * Alias of getSleepDeadline.
	 */
	public long getStopTime() {
		return getSleepDeadline();
	}

	/**
	 * Alias of startSleepTimer, with the same cancel-then-schedule behaviour.
	 */
	public void startStopTimer(int minutes) {
		startSleepTimer(minutes);
	}

	//切换到下一种播放方式
	public void switchPlayMode() {
		if (getPlaybackService() == null) {
			return;
		}
		// Passes the current mode in, so the service picks the mode that follows it.
		getPlaybackService().cyclePlayMode(getPlaybackService().getPlayMode());
	}
}
