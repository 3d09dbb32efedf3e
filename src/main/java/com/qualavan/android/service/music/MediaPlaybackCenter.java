package com.qualavan.android.service.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.RadioSessionDto;
import com.qualavan.android.bean.SearchMusicItemDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.service.music.MusicPlayList.LoadMoreFinishListener;
import com.qualavan.android.service.radio.HeyRadioService;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MediaPlaybackCenter {

    private static final String TAG = "MediaPlaybackCenter";

    /**
     * Created eagerly when the class loads, so every caller shares this one instance and its
     * binding state.
     */
    private static final MediaPlaybackCenter ourInstance = new MediaPlaybackCenter();

    public static MediaPlaybackCenter getInstance() {
        return ourInstance;
    }

    private MediaPlaybackCenter() {
    }

    /**
     * Set only in mConnection's onServiceConnected and null before that or after disconnect or
     * unbind, which is why command methods check getService() first.
     */
    private PlaybackService mPlaybackService;
    /**
     * True from onServiceConnected until stopPlaybackService or a disconnect; play methods test it
     * to decide whether they must bind first.
     */
    private boolean mPlaybackBound = false;
    /**
     * Holds only one pending request, so a second request made while a bind is pending replaces
     * the first, and only the last one runs on connect.
     */
    private Runnable mStartCompltion = null;

    private HeyRadioService mRadioService;
    private boolean mRadioBound = false;
    private Runnable mRadioStartCompletion = null;

    /**
     * Reference path of the list or item last started; stopPlaying, radio playback, unbind and
     * disconnect set it back to null.
     */
    private String mRefrencePath;
	private long mChannelId;
	/**
	 * Path of the list whose initial load is in progress; together with mPreparingPlaylist it
	 * keeps playMusicList from starting the same list twice while it loads.
	 */
	private String mPrepareingReference;
	/**
	 * Reset to false only in the onDone callback of the list's initLoad.
	 */
	private boolean mPreparingPlaylist = false;
	/**
	 * Wall-clock milliseconds at which the sleep timer fires, or 0 when no timer is set.
	 */
	private long mAutoStopTime;
    private Timer mAutoStopTimer = null;

    public PlaybackService getService() {
        return mPlaybackService;
    }

    public HeyRadioService getRadioService() {
        return mRadioService;
    }

    public PlayItemBean nowPlayingItem() {
        if (mPlaybackService != null)
			return mPlaybackService.getCurrentItem();
		else
			return null;
    }

    public String nowPlayingReferencePath() {
        return mRefrencePath;
    }
    public String nowPreparingReferencePath() {
        return mPrepareingReference;
    }

	public long nowPlayingChannelId() {
		return mChannelId;
	}
	
    /**
     * Radio mode is read from the service's current play list, not from any field held here.
     */
    public boolean isPlayingRadio(){
        if (getService()!=null&&getService().getPlayList()!=null){
            return getService().getPlayList().isRadio();
        }else{
            return false;
        }
    }

    /**
     * Test to see if the given path is the one currently being played.
     * @param str_path
     * @return true if path is being played.
     */
    public boolean isPlayingWithRefrencePath(String str_path) {
        // In radio mode the path is compared, case-sensitively, with the channel URI built from
        // the service's list; that URI is non-null here because isPlayingRadio already holds.
        // Other paths are compared ignoring case.
        if (isPlayingRadio()){
            return getRadioPlayRefereceUrl().toString().equals(str_path);
        }else{
            return mRefrencePath != null && !TextUtils.isEmpty(mRefrencePath) && mRefrencePath.equalsIgnoreCase(str_path);
        }
    }

    /**
     * Test if the service has an association to any path.
     * @return Return true if any path is playing.
     */
    public boolean isPlayingWithPath() {
        // True after any list or single item was started, even if it is now paused.
        return StringUtils.isNotEmpty(mRefrencePath);
    }
    
	/**
	 * A restricted item is skipped with next when the list holds more than one item; otherwise msg
	 * is toasted and playback paused.
	 */
	private void onCopyrightRetrict(String msg) {
		// In repeat-one mode a restricted item only shows the message and pauses; it never skips
		// ahead.
		if (this.getPlayMode() == PlaybackService.PLAY_MODE_REPEAT_ONE) {
			ToastUtil.showToast(SameApplication.getAppContext(), msg);
			pause();
		} else {
			PlaybackService playService = getService();
			// A list of one item gives nothing to skip to, so it falls through to the toast and
			// pause.
			if(playService!=null && playService.getPlayList().size()>1){
				next();
			}else{
				ToastUtil.showToast(SameApplication.getAppContext(), msg);
				pause();
			}
		}
	}

	/**
	 * Handed to PlaybackService in onServiceConnected; its boolean returns say whether an item may
	 * start or resume.
	 */
	private final PlaybackListener mPlaybackListener = new PlaybackListener() {

		@Override
		public boolean beforePlayNewItem(final PlayItemBean bean) {
			// A restricted item is refused by returning false, and onCopyrightRetrict then pauses
			// or skips.
			if (bean != null && bean.hasCopyrighRestrict()) {
				onCopyrightRetrict(SameApplication.getAppContext().getString(
						R.string.toast_copyright_restrict_no_play));
				return false;
			} else {
				return true;
			}
		}

		@Override
		public boolean beforeResumeItem(final PlayItemBean itemBean) {
			// With no item there is nothing to vet, so resuming is allowed.
			if (itemBean == null) {
				return true;
			} else {
				if (itemBean.hasCopyrighRestrict()) {
					return false;
				} else {
					// An item whose state still needs checking may resume at once; the
					// asynchronous check result can stop it later.
					if (itemBean.needCheckCopyright()) {
						checkCopyright(SameApplication.getInstance().httpShortcuts,
								itemBean, new CopyrightCheckListener() {
									@Override
									public void onCheckOver(int newState,
															String msg) {
										itemBean.setCopyrightState(newState);
										if (newState == PlayItemBean.COPYRIGHT_NO) {
											PlayItemBean nowItem = nowPlayingItem();
											// Ids are compared because playback may have moved on
											// before the check answers, and only the item that is
											// still current is acted on.
											if (nowItem != null
													&& itemBean.id == nowItem.id) {
												onCopyrightRetrict(msg);
											}
										}
									}
								});
					}
					return true;
				}
			}
		}

		@Override
		public void onPrepared(final PlayItemBean itemBean) {
			// Same check as on resume, but started once the item has finished preparing.
			if (itemBean != null && itemBean.needCheckCopyright()) {
				checkCopyright(SameApplication.getInstance().httpShortcuts, itemBean,
						new CopyrightCheckListener() {
							@Override
							public void onCheckOver(int newState, String msg) {
								itemBean.setCopyrightState(newState);
								if (newState == PlayItemBean.COPYRIGHT_NO) {
									PlayItemBean nowItem = nowPlayingItem();
									if (nowItem != null
											&& itemBean.id == nowItem.id) {
										onCopyrightRetrict(msg);
									}
								}
							}
						});
			}
		}
	};
	
	/**
	 * Returns -1 when no service is bound.
	 */
	public int getPlayMode() {
		if (getService() == null) {
			return -1;
		} else {
			return getService().getPlayMode();
		}
	}

    public int getPlayState() {
        if (getService() == null) {
            return -1;
        } else {
            return getService().getPlayState();
        }
    }
	
    public boolean isPlaying() {
    	if (getService() == null) {
			return false;
		} else {
			return getService().isPlaying();
		}
    }

	/**
	 * True only for the radio list of exactly this channel id.
	 */
	public boolean isInRadioChannel(long channelId) {
		if (getService() != null
				&& getService().getPlayList() != null
				&& getService().getPlayList().isRadio()
				&& channelId == getService().getPlayList().getChannelId()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 when no service is bound.
	 */
	public long getCurrentPlayPos() {
		if (getService() != null) {
			return getService().getCurrentPos();
		} else {
			return -1;
		}
	}
    
    /**
     * Play may fail so we cannot be for sure this will start playing.
     * @param itemToStart If null, nothing happens. Otherwise, stop it if it is playing, else play it
     * @return true if started, false otherwise.
     */
    public boolean playOrStopIfPlayingOneItem(PlayItemBean itemToStart) {
    	// Toggle: an item equal to the one now playing is stopped and false returned. Any other
    	// item replaces playback and true is returned, though the play itself may still fail.
    	if (itemToStart == null) {
            return false;
        } else  {
            if (isPlayingItem(itemToStart)) {
            	stopPlaying();
                return false;
            } else {
                stopAndPlayItem(itemToStart);
                return true;
            }
        }
    }

    public void stopAndPlayItem(final PlayItemBean itemToStart) {
    	if(itemToStart!=null){
    		// The path comes from refrence_url when present, else from the sense URI built from
    		// senseId. It is set before any bind, so path queries match the new item at once.
    		if (itemToStart.refrence_url != null) {
				mRefrencePath = itemToStart.refrence_url;
			} else {
                mRefrencePath = SameUrlHandler.INSTANCE.getSameSenseUriString(itemToStart.senseId);
			}
    		// When unbound, binding starts and this method runs again with the same item from the
    		// connect callback.
    		if (!mPlaybackBound) {
                startPlaybackService(new Runnable() {
                    @Override
                    public void run() {
                    	stopAndPlayItem(itemToStart);
                    }
                });
            } else {
                if (getService() != null) {
                    LogUtils.i(TAG, "Will play single item: " + itemToStart.title);

                    // Wraps the single item in a fresh MusicPlayList keyed by the chosen reference
                    // path and the item's channel id.
                    MusicPlayList playlist = new MusicPlayList(itemToStart,mRefrencePath,itemToStart.channelId,false);
                    mPlaybackService.play(playlist);
                }
            }
    	}else{
    		// A null item shows an error toast and is logged instead of being played.
    		ToastUtil.showToast(SameApplication.getAppContext(), "\u6b4c\u66f2\u4fe1\u606f\u51fa\u9519\uff0c\u65e0\u6cd5\u64ad\u653e\u97f3\u4e50", Toast.LENGTH_SHORT);
    		LogUtils.d(TAG, "stopAndPlayItem item = null ");
    	}
    }

    /**
     * Same sense: toggles pause and resume. A different sense, or no bound service, goes through
     * stopAndPlayItem, which binds if needed. A null bean is ignored.
     */
    public void requestPlayOneSense(PlayItemBean bean){
        if (bean!=null){
            if (getService()!=null){
                PlaybackService playbackService = getService();
                if (playbackService.isPlayingThisSense(bean)){
                    if (playbackService.isPlaying()){
                        playbackService.pause(false);
                    }else{
                        playbackService.resume();
                    }
                }else {
                    stopAndPlayItem(bean);
                }
            }else{
                stopAndPlayItem(bean);
            }
        }
    }

    /**
     * 播放一个播放列表，需要时先做初始加载
     */
    public void playMusicList(final MusicPlayList musicPlayList) {
		if (musicPlayList != null) {
			// A repeat request for the list already loading is ignored. equals is called on the
			// list's reference path, so that path must be non-null.
			if(musicPlayList.getReferencePath().equals(mPrepareingReference) && mPreparingPlaylist ){
				LogUtils.i(TAG, "已经在准备播放 "+mPrepareingReference);
			} else if(musicPlayList.needsInitialLoad()){
				mPrepareingReference = musicPlayList.getReferencePath();
         	   mPreparingPlaylist = true;
         	   musicPlayList.initLoad(new LoadMoreFinishListener() {
					@Override
					public void onLoadMoreSuccess() {
						LogUtils.d(TAG, "playMusicList init load finish to start");
						startPlayMusicList(musicPlayList);
					}
					
					@Override
					public void onLoadMoreFail() {
						LogUtils.d(TAG, "playMusicList init load fail");
						ToastUtil.showToast(SameApplication.getAppContext(), "播放列表为空，无法播放音乐",
								Toast.LENGTH_SHORT);
						// A failed load also stops any current playback and clears the tracked
						// path and channel.
						stopPlaying();
						
					}
					
					@Override
					public void onDone() {
						mPreparingPlaylist = false;
					}
				});
            	LogUtils.d(TAG, "playMusicList prepare to init load");
			}else{
                LogUtils.d(TAG, "playMusicList star to play");
                startPlayMusicList(musicPlayList);
			}
		} else {
			ToastUtil.showToast(SameApplication.getAppContext(), "播放列表为空，无法播放音乐",
					Toast.LENGTH_SHORT);
		}
    }
    
    /**
     * Ignored when referencePath or senseIdsString is null or empty.
     */
    public void playSensesFlow(final String title, final String senseIdsString, final String referencePath, final Objects[] objectCache, final boolean isShufferMode) {
    	if(!TextUtils.isEmpty(referencePath) && !TextUtils.isEmpty(senseIdsString)){
    		playMusicList(new MusicPlayList(title, senseIdsString, isShufferMode, referencePath, objectCache));
    	}
    }

	/**
	 * Binds HeyRadioService first if needed, then runs again with the same channel id from the
	 * connect callback.
	 */
	public void enterRadio(final long channelId) {
		if (!mRadioBound) {
			startRadioService(new Runnable() {
				@Override
				public void run() {
					enterRadio(channelId);
				}
			});
		} else {
			LogUtils.i(TAG, "进入电台 " + channelId);
			getRadioService().enterRadio(channelId);
		}
	}

	/**
	 * Does nothing when the radio service is not bound.
	 */
	public void quitRadio(final long channelId) {
		LogUtils.i(TAG, "退出电台 " + channelId);
		if(getRadioService()!=null)
		getRadioService().leaveRadio(channelId);
	}

	/**
	 * Same guard as playSensesFlow, but the list is built with the constructor that takes title,
	 * referencePath, shuffle flag and sense ids.
	 */
	public void playSensesIdsList(final String title,
			final String senseIdsString, final String referencePath,
			final boolean isShufferMode) {
		if (!TextUtils.isEmpty(senseIdsString)
				&& !TextUtils.isEmpty(referencePath)) {
			playMusicList(new MusicPlayList(title, referencePath, isShufferMode,
					senseIdsString));
		}
	}
	/**
	 * Needs the radio service already bound; unlike enterRadio it never binds it and simply
	 * returns. A session with startTimestamp of 0 or less counts as not playable.
	 */
	public void playRadioInChannel(final long channelId) {
		LogUtils.i(TAG, "playRadioInChannel： " + channelId);
		if (getRadioService() == null) {
			LogUtils.i(TAG, "没有启动radioService，无法播放 " + channelId);
			return;
		}
		RadioSessionDto session = getRadioService().getCurrentSession(
				channelId);
		if (session == null) {
			LogUtils.i(TAG, "获取不到现在应该播放的session");
			return;
		}

		if (session == null || session.startTimestamp <= 0) {
			LogUtils.i(TAG, "频道 " + channelId + "没有可以播放的session，不能播放");
			return;
		}
		// Built before the playback binding check, so a rerun after binding fetches the current
		// session again.
		PlayItemBean playingItem = PlayItemBean.playItemWithRadioSessionDTO(session, channelId);

		if (!mPlaybackBound) {
			startPlaybackService(new Runnable() {
				@Override
				public void run() {
					playRadioInChannel(channelId);
				}
			});
		} else {
			// Clears mRefrencePath, because radio identity is then derived from the service's play
			// list by getRadioPlayRefereceUrl.
			mRefrencePath = null;
			mPlaybackService.playRadioItem(playingItem, channelId);
		}
	}
	
	/**
	 * Returns null unless the service's current list is a radio list; the URI is built from that
	 * list's channel id.
	 */
	public Uri getRadioPlayRefereceUrl() {
		if (getService() != null && getService().getPlayList() != null && getService().getPlayList().isRadio()) {
			long channelId = getService().getPlayList().getChannelId();
            return Uri.parse(SameUrlHandler.INSTANCE.getSameChannelUriString(channelId));
		} else {
			return null;
		}
	}
	
    /**
     * When no service or no current item exists, nothing is loaded and listener is never called.
     */
    public void loadPlaylistMore(final LoadMoreFinishListener listener) {
    	if(getService()!=null && getService().getCurrentItem() != null){
    		getService().getPlayList().loadMore(new LoadMoreFinishListener() {
    			
    			@Override
    			public void onLoadMoreSuccess() {
    				// In shuffle mode the shuffle order is rebuilt after more items are appended,
    				// so new items can be reached.
    				if (MediaPlaybackCenter.this.getPlayMode() == PlaybackService.PLAY_MODE_SHUFFLE) {
    					getService().resetShufferOrder(true);
    				}
    				// listener may be null; each callback is forwarded only when it is set.
    				if(listener!=null)
    				listener.onLoadMoreSuccess();
    				
    			}
    			
    			@Override
    			public void onDone() {
    				if(listener!=null)
    				listener.onDone();
    			}
    			
    			@Override
    			public void onLoadMoreFail() {
    				if(listener!=null)
    				listener.onLoadMoreFail();
    				
    			}
    		});
    	}
    }

    public void pause() {
        if (getService() == null) {
            return;
        }

        getService().pause(false);
    }
    public void resume() {
        if (getService() == null) {
            return;
        }
        getService().resume();
    }
    
    /**
     * canPause picks the direction: pause when the service reports it can pause, otherwise resume.
     */
    public void resumeOrPauseCurrentPlay(){
    	if (getService() == null) {
            return;
        }

    	if (getService().canPause())
    	{
    		getService().pause(false);
    	}
    	else {
    		getService().resume();
		}
    }

    public void next() {
        if (getService() == null) {
            return;
        }
        getService().next();
    }

    public void previous() {
        if (getService() == null) {
            return;
        }
        getService().previous();
    }

    public void seekTo(int pos) {
    	 if (getService() == null) {
             return;
         }
    	 getService().seekTo(pos);
    }

	public void playSongAtListPos(int position) {
		 if (getService() == null) {
             return;
         }
		 getService().playSongAtListPos(position);
	}

	public PlayItemBean getItemAt(int position) {
		if (getService() == null) {
			return null;
		}
		return getService().getItemAt(position);
	}

	public void changeToNextMode() {
		if (getService() != null) {
			getService().changeToNextPlayMode(getService().getPlayMode());
		}
	}
    
    /**
     * With no service, any pending bind completion is dropped, so a queued play request will not
     * run after a stop. The path and channel are cleared and a PlayingChannelChangedEvent is
     * posted on the default EventBus either way.
     */
    public void stopPlaying() {
    	if (getService() != null) {
			getService().stop();
		} else {
			mStartCompltion = null;
		}
    	mChannelId = 0;
    	mRefrencePath = null;
    	EventBus.getDefault().post(new PlaybackService.PlayingChannelChangedEvent());
    }

	/**
	 * Only pauses when something is playing, so a later resumeTempPlayback does not start playback
	 * that was already stopped.
	 */
	public void temporarilyPausePlayback() {
		if (getService() != null && getService().isPlaying()) {
			getService().temporarilyPausePlayback();
		} else {
			LogUtils.i(TAG, "没有在播放任何音乐，不会自动暂停");
		}
	}

	public void resumeTempPlayback() {
		if (getService() != null) {
			getService().autoResumeTempPlayback();
		}
	}
    
    /**
     * Does nothing if no service is held; otherwise it clears tracking, unbinds, and drops the
     * reference itself.
     */
    public void unbindPlaybackService() {
    	if (getService() == null) {
            return;
        }
    	mChannelId = 0;
    	mRefrencePath = null;
    	stopPlaybackService();
    	mPlaybackService = null;
    }

    /**
     * Matches by PlayItemBean.equals against the current item; a null item never matches.
     */
    public boolean isPlayingItem(PlayItemBean item) {
        if (getService() == null) {
            return false;
        }

        final PlayItemBean itemNowPlaying = nowPlayingItem();
        if (itemNowPlaying == null) {
            return false;
        }
        if (item != null && item.equals(itemNowPlaying)) {
            return true;
        }
        return false;
    }

    /**
     * Receives PlaybackService's binder; the service runs in this process, so the binder is cast
     * to its concrete type.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service. The service runs in our own process,
			// so its IBinder can be cast to a concrete class and accessed directly.
			PlaybackService.PlaybackServiceBinder binder = (PlaybackService.PlaybackServiceBinder) service;
			mPlaybackService = binder.getService();
			mPlaybackService.setListener(mPlaybackListener);
			mPlaybackBound = true;
			
			LogUtils.i(TAG, "Did start playback service");
			// The completion runs once and is then cleared, so each bind replays at most one
			// request.
			if (mStartCompltion != null) {
				mStartCompltion.run();
				mStartCompltion = null;
			}
		}

		// Clears the same state as unbindPlaybackService, but keeps any pending completion.
		public void onServiceDisconnected(ComponentName classname) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			mPlaybackBound = false;
			mPlaybackService = null;
			mChannelId = 0;
			mRefrencePath = null;
			LogUtils.i(TAG, "Did disconnect PlaybackService");
		}
	};

    /**
     * Mirrors mConnection for HeyRadioService, without installing a listener.
     */
    private final ServiceConnection mRadioConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service. The service runs in our own process,
			// so its IBinder can be cast to a concrete class and accessed directly.
			HeyRadioService.LocalBinder binder = (HeyRadioService.LocalBinder) service;
			mRadioService = binder.getService();
			mRadioBound = true;
			
			LogUtils.i(TAG, "Did start radio service");
			if (mRadioStartCompletion != null) {
				mRadioStartCompletion.run();
				mRadioStartCompletion = null;
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			mRadioBound = false;
			mRadioService = null;
			LogUtils.i(TAG, "Did disconnect RadioService");
		}
	};

    /**
     * When already bound, nothing happens and completion is neither stored nor run, so callers
     * pass one only while unbound. A second call during a pending bind replaces the stored
     * completion.
     */
    private void startPlaybackService(Runnable completion) {
        if (!mPlaybackBound) {
            LogUtils.i(TAG, "Need start PlaybackService");
            Intent musicIntent = new Intent(SameApplication.getAppContext(), PlaybackService.class);
            
            // Bind the service; completion runs once it is connected
            mStartCompltion = completion;
            SameApplication.getAppContext().bindService(musicIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Leaves mPlaybackService as it is; unbindPlaybackService sets it to null after this call.
     */
    private void stopPlaybackService() {
        if (mPlaybackBound) {
        	// Unbind the service
            mPlaybackBound = false;
            SameApplication.getAppContext().unbindService(mConnection);
        }

    }

	/**
	 * The path and channel are recorded before any bind, and the method runs again after connect.
	 * An empty list shows a toast and stops playback.
	 */
	private void startPlayMusicList(final MusicPlayList musicPlayList) {
		if (musicPlayList.size() > 0) {
			mRefrencePath = musicPlayList.getReferencePath();
			mChannelId = musicPlayList.getChannelId();

			if (!mPlaybackBound) {
				startPlaybackService(new Runnable() {
					@Override
					public void run() {
						startPlayMusicList(musicPlayList);
					}
				});
			} else if (getService() != null) {
				LogUtils.i(TAG, "Will play items: " + musicPlayList.size());
				mPlaybackService.play(musicPlayList);
			}
		} else {
			ToastUtil.showToast(SameApplication.getAppContext(), "播放列表为空，无法播放音乐",
					Toast.LENGTH_SHORT);
			stopPlaying();
		}
	}

	/**
	 * Cancels any scheduled fade and zeroes mAutoStopTime, which getAutoStopTime callers read as
	 * no timer.
	 */
	public void clearStopTimer(){
        if (mAutoStopTimer != null) {
            mAutoStopTimer.cancel();
        }
        mAutoStopTime = 0;
    }

    public void setStopTimer(int timeMin){
        clearStopTimer();
        // Example: timeMin 30 gives 30*60*1000 = 1,800,000 ms, so mAutoStopTime becomes now plus
        // 1,800,000.
        long timeMillis = timeMin*60*1000;
        mAutoStopTime = System.currentTimeMillis() + timeMillis;
        mAutoStopTimer = new Timer();
        // The task runs on the Timer's own thread and calls fadeOut only if a service is bound
        // when it fires.
        mAutoStopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MediaPlaybackCenter.getInstance().getService()!=null){
                    MediaPlaybackCenter.getInstance().getService().fadeOut();
                }
            }
        },timeMillis);
    }

	public long getAutoStopTime() {
		return mAutoStopTime;
	}
    
    /**
     * Matches the current item's id against item.song.id, so item.song must be non-null whenever
     * item is.
     */
    public boolean isPlayingItem(MusicInfoBean item) {
        if (getService() == null) {
            return false;
        }

        final PlayItemBean itemNowPlaying = nowPlayingItem();
        if (itemNowPlaying == null) {
            return false;
        }
        if (item != null && itemNowPlaying.id == item.song.id) {
            return true;
        }
        return false;
    }

	/**
	 * Same bind-and-replay scheme as startPlaybackService, using mRadioConnection and
	 * mRadioStartCompletion.
	 */
	private void startRadioService(Runnable completion) {
		if (!mRadioBound) {
			LogUtils.i(TAG, "Need start RadioService");
			Intent radioIntent = new Intent(SameApplication.getAppContext(),
					HeyRadioService.class);

			// Bind the service; completion runs once it is connected
			mRadioStartCompletion = completion;
			SameApplication.getAppContext().bindService(radioIntent, mRadioConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	private void stopRadioService() {
		if (mRadioBound) {
			// Unbind the service
			mRadioBound = false;
			SameApplication.getAppContext().unbindService(mRadioConnection);
		}

	}

	public static void checkCopyright(HttpAPI.HttpAPIShortcuts http, SearchMusicItemDto dto, CopyrightCheckListener cl) { 
		if (dto != null && dto.getSong_id() > 0) {
			checkCopyright(SameApplication.getInstance().httpShortcuts, String.valueOf(dto.getSong_id()), null, cl);
		} else if(cl != null) {
			cl.onCheckOver(PlayItemBean.COPYRIGHT_UNKONW, null);
		}
	}
	
	public static void checkCopyright(HttpAPI.HttpAPIShortcuts http, String songId, Map<String, String> userSettingParams, final CopyrightCheckListener listener) {
		if(StringUtils.isEmpty(songId)){
			if(listener != null){
				listener.onCheckOver(PlayItemBean.COPYRIGHT_UNKONW, null);
			}
			return;
		}
		
		http.postEmptyDTOTransparent(String.format("/song/%s/play", songId), userSettingParams, new HttpAPI.Listener<BaseDto>() {

			@Override
			public void onFail(HttpError error) {
				if(listener != null){
					int state = error.isServerError() ? PlayItemBean.COPYRIGHT_NO : PlayItemBean.COPYRIGHT_UNKONW;
					listener.onCheckOver(state, error.getServerErrorMsg()==null?"":error.getServerErrorMsg());
				}
			}
			
			@Override
			public void onSuccess(BaseDto data, String msg) {
				if(listener != null){
					listener.onCheckOver(PlayItemBean.COPYRIGHT_YES, null);
				}
			}
		});
	}
	
	public static void checkCopyright(HttpAPI.HttpAPIShortcuts http, PlayItemBean bean, final CopyrightCheckListener cl) {
		if (bean != null && bean.id > 0) {
			HashMap<String, String> userSettingParams = new HashMap<String, String>();
			if (bean.channelId > 0) {
				userSettingParams.put("channel_id", String.valueOf(bean.channelId));
			}
			if (bean.senseId > 0) {
				userSettingParams.put("sense_id", String.valueOf(bean.senseId));
			}
			if (StringUtils.isNotEmpty(bean.sessionId)) {
				userSettingParams.put("session_id", bean.sessionId);
			}
			
		} else if(cl != null) {
			cl.onCheckOver(PlayItemBean.COPYRIGHT_UNKONW, null);
		}
	}
    
    
    /**
     * Implemented by mPlaybackListener and handed to PlaybackService on each connection.
     */
    public interface PlaybackListener {
		/**
		 * @return true: can start playing.
		 */
		boolean beforePlayNewItem(final PlayItemBean itemBean);

		/**
		 * @return true: 可以继续播放， false：不能继续播放。
		 */
		boolean beforeResumeItem(final PlayItemBean itemBean);

		/**
		 * 播放一首歌曲准备完成时调用，可用于检测该歌曲的版权状态。
		 */
		void onPrepared(final PlayItemBean itemBean);

	}

	public interface CopyrightCheckListener {
		void onCheckOver(int newState, String msg);
	}
}
