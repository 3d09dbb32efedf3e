/*
 * Keeps per-channel radio schedules in memory for as long as the process lives, and drives a
 * shared player so that it follows those schedules in local time. Clients bind to the service and
 * call enterRadio and leaveRadio, which keep a reference count in each channel's RadioData.
 * Session lists are fetched over HTTP, turned from relative offsets into wall-clock timestamps,
 * sorted, and then handed to RadioData. A main-thread Handler re-fetches every minute and times
 * song switches, seeks and spoken announcements for the one channel in mPlayChannelId. That
 * channel is set from PlaybackService events received through EventBus, and the service stops
 * itself once no channel data is left in use.
 */
package com.qualavan.android.service.radio;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.bean.RadioSessionDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import com.qualavan.android.http.SyncTaskBase;
import app.share.AccountManager;
import app.share.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 所有的持久存放的电台data
// 只要是不死亡的进程都会被持久化存在的
public class HeyRadioService extends Service {
    private static final String TAG = HeyRadioService.class.getSimpleName();

    // 预播放时间，用于平衡预播放时 歌曲开始播放的时间误差
    private long playbackOffset() {
        // scheduleSessions uses this as the assumed player position. With 0, the gap it compares
        // against 5000 ms is the time since the current session started; for example, 7 s into a
        // song gives 7000, which requests a seek check.
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy. The three @Subscribe methods below receive
        // playback events only while the service is registered.
        EventBus.getDefault().register(this);
        Logger.logInfo(TAG, "RadioService has been created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Logger.logInfo(TAG, "RadioService destroyed");
    }

    /** Activity Binder Related */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.logInfo(TAG, "Client has been bound to RadioService");
        // Each bind returns a new LocalBinder, but every one of them hands back this same service
        // instance.
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logInfo(TAG, "Client has been unbound from RadioService");
        // Returning false tells the system not to call onRebind when clients bind again later.
        return false;
    }


    /**
     * In-process binder. Clients call getService and then call the public methods, such as
     * enterRadio and leaveRadio, directly on this object.
     */
    public class LocalBinder extends Binder {
        public HeyRadioService getService() {
            return HeyRadioService.this;
        }
    }

    /** State Management */
    // 删除所有的电台数据
    private void resetRadioData() {
        // Cancels every pending service-level message, so no switch, seek, refresh, announcement
        // or order fetch runs after the data is dropped. Each RadioData's own
        // MSG_RADIODATA_SWITCH_NEXT lives on its own handler and is not touched here.
        if (handler != null) {
            handler.removeMessages(Msgs.MSG_RADIO_DEAD);
            handler.removeMessages(Msgs.MSG_RADIO_SONG_SEEK_TIME);
            handler.removeMessages(Msgs.MSG_RADIO_SONG_SWITCH);
            handler.removeMessages(Msgs.MSG_RADIO_UPCOMING_REFRESH);
            handler.removeMessages(Msgs.MSG_RADIO_SONG_UPCOMING);
            handler.removeMessages(Msgs.MSG_RADIO_PLAY_VOICE);
            handler.removeMessages(Msgs.MSG_RADIO_MY_ORDER_REQUESTED);
        }
        // The map is replaced rather than cleared, so callers that look up a channel afterwards
        // get null until enterRadio runs again.
        radioDataMap = new HashMap<>();
    }

    private void stopRadio() {
        Logger.logInfo(TAG, "电台Service全面销毁");
        resetRadioData();
        // stopSelf ends the started state. Android still keeps the service alive while any client
        // remains bound.
        stopSelf();
    }

    // 停止此电台服务的时机，就是没有在线人数了
    private void stopIfIdle() {
        // Starts true, so an empty map also leads to stopRadio.
        boolean stop = true;
        Set<Long> channelIds = radioDataMap.keySet();
        for (long channelId : channelIds) {
            RadioData radioData = radioDataMap.get(channelId);
            // Only refCount decides this. Entries that leaveRadio kept because their channel was
            // playing can sit here with a count of 0 or below, and they do not keep the service
            // alive.
            if (radioData.refCount > 0) {
                stop = false;
                break;
            }
        }
        if (stop) {
            stopRadio();
        }
    }

    // 进入电台
    public void enterRadio(long channelId) {
        // The first entry for a channel creates its RadioData with a count of 1, and later entries
        // only increment it. Each call must be paired with one leaveRadio call.
        if (radioDataMap.get(channelId) == null) {
            RadioData radioData = new RadioData(channelId);
            radioData.refCount = 1;
            radioDataMap.put(channelId, radioData);
            Logger.logInfo(TAG, "Create RadioData for " + channelId);
        } else {
            // 说明此时电台中已有
            radioDataMap.get(channelId).refCount++;
            Logger.logInfo(TAG, "No need to create RadioData for " + channelId + " when enter radio");
        }
        // Fetches this channel right away. The refresh below then fetches every channel in the map
        // again, this one included, and restarts the 60 s cycle.
        fetchUpcomingSessions(channelId);
        refreshUpcomingSessions();
    }

    /** Http Fetching Data */
    private final HttpAPI.HttpAPIShortcuts httpShortcuts = new HttpAPI.HttpAPIShortcuts(this);
    /**
     * Ignores channel ids of 0 or below. The success callback applies data only if the channel is
     * still in the map when the response arrives. A failure schedules a refresh of all channels 3
     * s later.
     */
    private void fetchUpcomingSessions(final long channelId) {
        if (channelId > 0) {
            httpShortcuts.getDTOListTransparent(
                    String.format(":mobile:/radio/%s/upcoming", channelId),
                    RadioSessionDto.class,
                    new HttpAPI.Listener<List<RadioSessionDto>>() {
                        @Override
                        public void onSuccess(List<RadioSessionDto> radioSessionDtos, String responseString) {
                            super.onSuccess(radioSessionDtos, responseString);
                            // An empty response leaves the previous sessions in place. A channel
                            // that was left before the response came back is skipped.
                            if (radioSessionDtos.size() > 0 && radioDataMap.containsKey(channelId)) {
                                RadioData radioData = radioDataMap.get(channelId);
                                if (radioData != null) {
                                    // 现在依据本地时间来计算歌曲起始时间
                                    for (RadioSessionDto cur : radioSessionDtos) {
                                        // start_in and offset are in seconds and are scaled by
                                        // 1000. For example, start_in 12.5 and offset 2.5 give
                                        // startIn 10, so startTimestamp is now plus 10000 ms; a
                                        // duration of 180 then puts endTimestamp 180000 ms later.
                                        // Times are anchored to the moment the response is
                                        // handled.
                                        double startIn = cur.start_in - cur.offset;
                                        cur.startTimestamp = (System.currentTimeMillis() + (long)(startIn * 1000));
                                        // duration再计算出endTimestamp
                                        cur.endTimestamp = cur.startTimestamp + cur.duration * 1000;
                                    }

                                    // 把数据排序过，以防万一
                                    sortSessions(radioSessionDtos);

                                    // setSessions keeps this list object as it is, and the
                                    // trimming steps later remove items from it in place.
                                    radioData.setSessions(radioSessionDtos);

                                    // Only the channel in mPlayChannelId, while the player is on
                                    // it, gets its switches and seeks rescheduled. Other channels
                                    // only store the data.
                                    scheduleSessionIfPlaying(radioData);
                                }
                            }
                        }

                        @Override
                        public void onFail(HttpError error) {
                            Logger.logDebug(TAG, "error and post 3s later");
                            // This refreshes all channels, not just the one that failed. The
                            // refresh case removes pending refresh messages when it runs, so
                            // several failures queued here collapse into one round of fetches.
                            handler.sendEmptyMessageDelayed(Msgs.MSG_RADIO_UPCOMING_REFRESH, Msgs.DEFAULT_DELAY_INTERVAL_3s);
                        }
                    });
        }
    }

    private void refreshUpcomingSessions() {
        // Removing first restarts the cycle right away without stacking a second pending refresh.
        handler.removeMessages(Msgs.MSG_RADIO_UPCOMING_REFRESH);
        handler.sendEmptyMessage(Msgs.MSG_RADIO_UPCOMING_REFRESH);
    }

    private void scheduleSessionIfPlaying(RadioData radioData) {
        // mPlayChannelId is -1 when nothing is playing, so a real channel id never matches it
        // then.
        if (radioData.channelId == mPlayChannelId && PlaybackManager.getInstance().isPlayingChannel(mPlayChannelId)) {
            scheduleSessions();
        } else {
            Logger.logInfo(TAG, radioData.channelId + "不是当前播放的频道，不做scheduleSession, mPlayChannelId: " + mPlayChannelId);
        }
    }

    private void sortSessions(List<RadioSessionDto> sessions) {
        Collections.sort(sessions, new Comparator<RadioSessionDto>() {
            @Override
            public int compare(RadioSessionDto lhs, RadioSessionDto rhs) {
                // Sorts ascending by startTimestamp; the long difference is cast to int to give
                // the sign.
                return (int)(lhs.startTimestamp - rhs.startTimestamp);
            }
        });
    }

    /**
     * Fetches only channels that already have data. reloadChannel fetches any positive id, but the
     * callback still drops results for channels not in the map.
     */
    public void refreshSessions(long channelId) {
        if (radioDataMap.get(channelId) != null) {
            fetchUpcomingSessions(channelId);
        }
    }

    private void reloadChannel(long channelId) {
        if (channelId > 0) {
            fetchUpcomingSessions(channelId);
        }
    }

    // 离开电台
    public void leaveRadio(long channelId) {
        // A leave call for an unknown channel does nothing, so an extra leave cannot push any
        // count below what the map holds.
        RadioData radioData = radioDataMap.get(channelId);
        if (radioData == null) {
            return;
        }

        radioData.refCount--;
        // While the player is on this channel, its entry is kept even with a count of 0, so
        // playback scheduling can continue. stopIfIdle on a later channel change is what ends it.
        if (!PlaybackManager.getInstance().isPlayingChannel(channelId)) {
            Logger.logInfo(TAG, "没有在播放电台 " + channelId + " 可以安全remove掉");
            if (radioData.refCount <= 0) {
                radioDataMap.remove(channelId);
            }
        } else {
            Logger.logInfo(TAG, "还在播放电台 " + channelId + " 暂时不会remove掉");
        }

        // 如果没有电台数据了, 就应该停止电台了
        if (radioDataMap.keySet().size() == 0) {
            Logger.logInfo(TAG, "没有radiodata了，stopRadio");
            stopRadio();
        }
    }

    public RadioSessionDto getCurrentSession(long channelId) {
        RadioData radioData = radioDataMap.get(channelId);
        if (radioData == null) {
            return null;
        }

        long currentTimestamp = System.currentTimeMillis();

        // Returns null when no session in the list covers the current time; see getSessionAt.
        return radioData.getSessionAt(currentTimestamp);
    }

    public List<RadioSessionDto> getOrderedSessions(long channelId) {
        RadioData radioData = radioDataMap.get(channelId);
        if (radioData != null) {
            // Returns an empty list, not null, when the channel exists but has no requested
            // sessions.
            return radioData.getRequestedSessions();
        } else {
            return null;
        }
    }

    /** Intent Handling */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service. In that case no
        // operation runs, and the new instance starts with an empty map.
        if (intent != null) {
            int op = intent.getIntExtra(RadioOperation.RADIO_OPERATION, -1);
            if (op != -1) {
                switch (op) {
                    case RadioOperation.RADIO_OPERATION_REQUEST_REFRESH_SESSION:
                        // A missing channel_id falls back to -1, which the check below skips.
                        long channelId = intent.getLongExtra("channel_id", -1);
                        if (channelId > 0) {
                            reloadChannel(channelId);
                        }
                        break;
                    case RadioOperation.RADIO_OPERATION_LIKE_SESSION:
                        long likedChannelId = intent.getLongExtra("channel_id", -1);
                        // A missing session_id is null, and setSessionLiked returns early when it
                        // is empty.
                        String sessionId = intent.getStringExtra("session_id");
                        boolean isLiked = intent.getBooleanExtra("is_liked", false);
                        if (likedChannelId > 0) {
                            setSessionLiked(likedChannelId, sessionId, isLiked);
                        }

                        break;
                    case RadioOperation.RADIO_OPERATION_REQUEST_MY_ORDERS:
                        long ordersChannelId = intent.getLongExtra("channel_id", -1);
                        if (ordersChannelId > 0) {
                            requestMyOrders(ordersChannelId);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // intent can be null above.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // 注意这个事件指的是用户右划切换APP
        super.onTaskRemoved(rootIntent);
        // Resets a static field on BaseActivity when the task is removed.
        BaseActivity.LastTopActivity = "";
    }

    /////////////////////////////////////
    // 电台数据
    public static class RadioData {
        public long channelId = -1;
        /**
         * The number of enterRadio calls not yet matched by leaveRadio.
         */
        public int refCount = 0;

        /**
         * Null until the first successful fetch. Once set, it is sorted by startTimestamp and
         * index 1 is the next session.
         */
        public List<RadioSessionDto> sessions;

        public RadioData(long channel) {
            channelId = channel;
        }

        /**
         * Returns the input list itself when it is null or empty. Otherwise it builds a new list
         * whose items are the same session objects that have is_requested set.
         */
        private List<RadioSessionDto> filterRequested(List<RadioSessionDto> sessions) {
            if (sessions == null || sessions.size() == 0) {
                return sessions;
            }

            List<RadioSessionDto> requestedSessions = new ArrayList<>();
            for (RadioSessionDto cur : sessions) {
                if (cur.is_requested) {
                    requestedSessions.add(cur);
                }
            }

            return requestedSessions;
        }

        // 我点播的歌曲数组
        public List<RadioSessionDto> getRequestedSessions() {
            if (sessions != null && sessions.size() > 0) {
                return filterRequested(sessions);
            }

            // Never returns null, so callers can iterate the result directly.
            return new ArrayList<>();
        }

        // 获取某个时间点的Session
        public RadioSessionDto getSessionAt(long timestamp) {
            if (sessions != null && sessions.size() > 0) {
                for (int i = 0; i < sessions.size(); i++) {
                    RadioSessionDto cur = sessions.get(i);
                    if (cur.startTimestamp > 0) {
                        RadioSessionDto last = null;
                        if (i < sessions.size() - 1) {
                            last = sessions.get(i + 1);
                        }

                        // A time before some later session's start, reached without matching an
                        // earlier entry, falls in a gap between sessions, so the method returns
                        // null instead of looking further.
                        if (timestamp <= cur.startTimestamp) {
                            if (i == 0) {
                                return cur;
                            } else {
                                Logger.logInfo(TAG, "没必要在往下走了，因为到 " + cur.song.name + " " + cur.startTimestamp + " >" + timestamp);
                                return null;
                            }
                        } else {
                            if (last != null) {
                                // The next session counts as current from 5000 ms before its start
                                // until its end.
                                if (timestamp + 5000 < last.startTimestamp) {
                                    return cur;
                                } else if (timestamp <= last.endTimestamp){
                                    Logger.logInfo(TAG, "应该在播下一首了 " + last.song.name + " " + timestamp + " => " + last.startTimestamp + "/" + last.endTimestamp);
                                    return last;
                                }
                            } else {
                                if (timestamp <= cur.endTimestamp) {
                                    Logger.logInfo(TAG, "没有下一首，只好检查当前，刚好这首也是可以的");
                                    return cur;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Starting from the front, removes each session whose successor has already started or
         * which has itself ended, and stops at the first one still current. The last entry is
         * never removed. For example, with A ending at 61000 and B starting at 60000, at time
         * 60500 A goes and B stays.
         */
        private void removePassedSessions() {
            List<RadioSessionDto> filterList = new ArrayList<>();
            long nowTime = System.currentTimeMillis();
            for (int i = 0; i < sessions.size(); i++) {
                RadioSessionDto cur = sessions.get(i);
                if (i < sessions.size() - 1) {
                    RadioSessionDto last = sessions.get(i + 1);
                    if (nowTime >= last.startTimestamp || nowTime > cur.endTimestamp) {
                        filterList.add(cur);
                        Logger.logInfo(TAG, "removePassedSession " + channelId +" 删除歌曲 " + cur.song.name);
                    } else {
                        break;
                    }
                }
            }
            sessions.removeAll(filterList);
        }

        /**
         * The no-argument Handler constructor binds this handler to the Looper of the thread that
         * constructs the RadioData.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message is posted only by scheduleNextSwitch after setSessions, so sessions
                // is non-null here. It does not reschedule itself; the next switch comes from the
                // next setSessions, which follows the next fetch.
                if (msg.what == Msgs.MSG_RADIODATA_SWITCH_NEXT) {
                    Logger.logInfo(TAG, "Handle MSG_RADIODATA_SWITCH_NEXT");
                    removePassedSessions();
                    RadioData.RadioNextSongEvent event = new RadioData.RadioNextSongEvent();
                    event.channelId = channelId;
                    EventBus.getDefault().post(event);
                }
            }
        };

        /**
         * The list-updated event is posted before the next-song event, and only then is the switch
         * timer restarted for the new list.
         */
        public void setSessions(List<RadioSessionDto> sessions) {
            this.sessions = sessions;
            RadioData.RadioDataUpdatedEvent event = new RadioData.RadioDataUpdatedEvent();
            event.channelId = channelId;
            EventBus.getDefault().post(event);
            RadioData.RadioNextSongEvent nextSongEvent = new RadioData.RadioNextSongEvent();
            nextSongEvent.channelId = channelId;
            EventBus.getDefault().post(nextSongEvent);

            scheduleNextSwitch();
        }

        private void cancelSwitch() {
            this.handler.removeMessages(Msgs.MSG_RADIODATA_SWITCH_NEXT);
        }

        // 定时请求下一首
        private void scheduleNextSwitch() {
            // Removing the pending message before the size check means a list with 0 or 1 sessions
            // leaves no switch pending. A next session that has already started gives a negative
            // delay, so the message is delivered right away.
            this.handler.removeMessages(Msgs.MSG_RADIODATA_SWITCH_NEXT);
            if (this.sessions.size() > 1) {
                RadioSessionDto nextSession = this.sessions.get(1);
                long nowTimestamp = System.currentTimeMillis();
                Logger.logInfo(TAG, "RadioData " + channelId + " 下一首歌 " + nextSession.song.name + " 将在 " + (nextSession.startTimestamp - System.currentTimeMillis()) / 1000.0 + "秒后开始播放");
                handler.removeMessages(Msgs.MSG_RADIODATA_SWITCH_NEXT);
                handler.sendEmptyMessageDelayed(Msgs.MSG_RADIODATA_SWITCH_NEXT, nextSession.startTimestamp - nowTimestamp);
            }
        }

        public RadioSessionDto getCurrentSession() {
            return getSessionAt(System.currentTimeMillis());
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            cancelSwitch();
        }

        /**
         * Posted by setSessions. It carries only the channel id of the RadioData whose list
         * changed.
         */
        public static class RadioDataUpdatedEvent {
            public long channelId;
        }

        /**
         * Posted by setSessions and by each handled switch message, for the channel id it names.
         */
        public static class RadioNextSongEvent {
            public long channelId;
        }
    }

    /**
     * Keyed by channel id. Every access in the shown code goes through this field, so replacing it
     * in resetRadioData drops every channel at once.
     */
    private HashMap<Long, RadioData> radioDataMap = new HashMap<>();
    private static class Msgs {
        /**
         * Codes 1000x go to the service handler, and 20001 goes only to each RadioData's own
         * handler.
         */
        private static final int MSG_RADIO_UPCOMING_REFRESH = 10001; // 请求下面的歌曲数据
        private static final int MSG_RADIO_SONG_SWITCH = 10002; // 切换歌曲
        private static final int MSG_RADIO_SONG_SEEK_TIME = 10003; // 修复播放进度
        private static final int MSG_RADIO_DEAD = 10004; // 让电台停止

        private static final int MSG_RADIO_SONG_UPCOMING = 10005; // 预播放
        private static final int MSG_RADIO_PLAY_VOICE = 10006; // 预播放电台主音频
        private static final int MSG_RADIO_MY_ORDER_REQUESTED = 10012; // 更新点播的列表

        private static final int MSG_RADIODATA_SWITCH_NEXT = 20001; // 电台数据切到下一首

        /**
         * Used both as the retry delay after a failed fetch and as the lead time of the voice
         * announcement before the next session.
         */
        private static final int DEFAULT_DELAY_INTERVAL_3s = 3000;
    }

    /**
     * 60000 ms between automatic refresh rounds.
     */
    private static final int REFRESH_TIME_INTEVAL = 1 * 60 * 1000;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires when the scheduled session is due. It acts only while the player is still
                // on mPlayChannelId: it announces first, then asks PlaybackManager to play the
                // channel.
                case Msgs.MSG_RADIO_SONG_SWITCH:
                    if (PlaybackManager.getInstance().isPlayingChannel(mPlayChannelId)) {
                        notifyUpcomingSong();
                        PlaybackManager.getInstance().playRadioChannel(mPlayChannelId);
                    }
                    break;

                case Msgs.MSG_RADIO_UPCOMING_REFRESH: {
                    Logger.logInfo(TAG, "更新所有活着的Radio的upcoming");
                    // updateTimeStamp records when the playing channel was last fetched.
                    for (long channelId : radioDataMap.keySet()) {
                        fetchUpcomingSessions(channelId);
                        if (channelId == mPlayChannelId) {
                            updateTimeStamp = System.currentTimeMillis();
                        }
                    }

                    // 每60s刷新一次
                    removeMessages(Msgs.MSG_RADIO_UPCOMING_REFRESH);

                    // The refresh keeps rescheduling itself until resetRadioData removes it.
                    // clearPlayingChannel leaves it running.
                    sendEmptyMessageDelayed(Msgs.MSG_RADIO_UPCOMING_REFRESH, REFRESH_TIME_INTEVAL);
                    break;
                }

                // Fires at the next session's start. Trimming passed sessions shifts index 0 and
                // index 1 forward before the schedule is rebuilt.
                case Msgs.MSG_RADIO_SONG_UPCOMING:
                    RadioData radioData = radioDataMap.get(mPlayChannelId);
                    if (radioData != null) {
                        removePassedSessions(radioData);
                        scheduleSessions();
                    }
                    break;

                // Fires 3000 ms before the next session starts.
                case Msgs.MSG_RADIO_PLAY_VOICE:
                    Logger.logInfo(TAG, "电台 " + mPlayChannelId + "播放下一首语音预告");
                    if (mPlayChannelId > 0 && PlaybackManager.getInstance().isPlayingChannel(mPlayChannelId)) {
                        notifyUpcomingSong();
                    }
                    break;
                case Msgs.MSG_RADIO_SONG_SEEK_TIME:
                    // Each getCurrentSession call here recomputes the session from the current
                    // time. Any missing channel, session, song or source URL ends the message
                    // without a seek.
                    if (radioDataMap.get(mPlayChannelId) == null
                            || radioDataMap.get(mPlayChannelId).getCurrentSession() == null
                            || radioDataMap.get(mPlayChannelId).getCurrentSession().song == null
                            || TextUtils.isEmpty(radioDataMap.get(mPlayChannelId).getCurrentSession().song.source_url)) {
                        return;
                    }
                    if (!PlaybackManager.getInstance().isPlayingChannel(mPlayChannelId)) {
                        Logger.logInfo(TAG, "已经不在电台频道 " + mPlayChannelId + "播放了，不追歌了");
                        return;
                    }
                    // In this state PlayStateChangedEvent queues the next session, so no seek is
                    // done.
                    if (PlaybackManager.getInstance().getPlaybackService().getPlayState() == PlaybackService.STATE_WAIT_NEXT) {
                        Logger.logInfo(TAG, "MSG_RADIO_SONG_SEEK_TIME 但播放器在等下一首歌，此时应该是切歌");
                        return;
                    }
                    if (!PlaybackManager.getInstance().getPlaybackService().isPlaying()) {
                        Logger.logInfo(TAG, "PlaybackService is not playing,不追歌了");
                        return;
                    }
                    long now = System.currentTimeMillis();
                    radioData = radioDataMap.get(mPlayChannelId);
                    RadioSessionDto curSession = radioData.getCurrentSession();
                    // If the player's item is not the session the schedule expects, seeking inside
                    // it would land on the wrong song, so the code only logs.
                    if (PlaybackManager.getInstance().getPlaybackService().getCurrentItem().sessionId.equals(curSession.id)) {
                        // Example: the session started 42000 ms ago and the player is at 35000, a
                        // gap of 7000, which is above 5000, so it seeks to 42000.
                        int offset = (int)(now - radioDataMap.get(mPlayChannelId).getCurrentSession().startTimestamp);
                        if (Math.abs(PlaybackManager.getInstance().getPlaybackService().getCurrentPosition() - offset) > 5000) {
                            Logger.logInfo(TAG, "MSG_RADIO_SONG_SEEK_TIME -> " + offset);
                            PlaybackManager.getInstance().getPlaybackService().seekTo(offset);
                        }
                    } else {
                        Logger.logInfo(TAG, "RadioService 认为现在应该是切歌而不是追歌");
                    }
                    break;

                case Msgs.MSG_RADIO_MY_ORDER_REQUESTED:
                    // msg.obj is the Long boxed by requestMyOrders, and the cast unboxes it.
                    long handlerChannelId = (long)msg.obj;
                    if (handlerChannelId > 0) {
                        long userId = AccountManager.getInstance().getUserId();
                        // Fetches the signed-in user's upcoming requests for the channel. A
                        // failure is ignored, so no broadcast is sent.
                        httpShortcuts.getDTOListTransparent(String.format(":mobile:/radio/%s/upcoming/user/%s", handlerChannelId, userId), RadioSessionDto.class,
                                new HttpAPI.Listener<List<RadioSessionDto>>() {
                                    @Override
                                    public void onSuccess(List<RadioSessionDto> orders, String responseString) {
                                        super.onSuccess(orders, responseString);
                                        if (orders != null) {
                                            broadcastMyOrders(handlerChannelId, orders);
                                        }
                                    }

                                    @Override
                                    public void onFail(HttpError error) {
                                    }
                                });
                    }
                    break;

                default:
                    break;
            }
        }
    };

    long updateTimeStamp;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.ChannelChangedEvent event) {
        Logger.logInfo(TAG, "onEventMainThread PlayingChannelChangedEvent: " + PlaybackManager.getInstance().getPlaylistId());

        if (PlaybackManager.getInstance().getPlaylistId() > 0) {
            long channel = PlaybackManager.getInstance().getPlaylistId();
            if (radioDataMap.get(channel) != null) {
                mPlayChannelId = channel;

                Logger.logInfo(TAG, mPlayChannelId + "开始播放了");

                scheduleSessions();
            } else {
                Logger.logInfo(TAG, "RadioService 没有 正在播放的频道Id: " + channel + " ，可能这不是一个电台频道，或者出错啦");
                clearPlayingChannel();

                stopIfIdle();
            }
        } else {
            // 没有在播放的频道了，检查是否需要停止电台
            stopIfIdle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlaybackResumedEvent event) {
        Logger.logInfo(TAG, "Receive PlayingStateDidResumeEvent");
        long channel = PlaybackManager.getInstance().getPlaylistId();
        if (radioDataMap.get(channel) != null) {
            mPlayChannelId = channel;

            Logger.logInfo(TAG, "电台恢复播放了，需要重新scheduleSessions, mPlayChannelId: " + mPlayChannelId);

            scheduleSessions();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
        // 是电台就处理，不是就pass
        if (PlaybackManager.getInstance().isPlayingChannel(mPlayChannelId)) {
            if (PlaybackManager.getInstance().getPlaybackService().getPlayState() == PlaybackService.STATE_WAIT_NEXT) {
                Logger.logInfo(TAG, "PlaybackService 需要塞入下一首");
                RadioData radioData = radioDataMap.get(mPlayChannelId);
                if (radioData != null) {
                    removePassedSessions(radioData);
                    scheduleSessions();
                }
            } else if (!PlaybackManager.getInstance().getPlaybackService().isPlaying()){
                int playState = PlaybackManager.getInstance().getPlaybackService().getPlayState();
                Logger.logInfo(TAG, "音乐没有在播放了，PlayState changed to " + playState + " 需要清除掉 mPlayChannelId " + mPlayChannelId);
                // Cancels the seek, switch, upcoming and voice timers but keeps every RadioData
                // and the minute refresh.
                clearPlayingChannel();
            }
        }
    }

    /////////////////////////////////////////////////
    // 播放调度
    private long mPlayChannelId = -1;

    /**
     * If the player is already playing the scheduled session, this only checks whether a seek is
     * needed. Otherwise it times a switch to the scheduled session. In both cases it then arms the
     * timers for the next session.
     */
    private void scheduleSessions() {
        // 确保数据的正确性
        if (radioDataMap.get(mPlayChannelId) == null || radioDataMap.get(mPlayChannelId).sessions == null) {
            return;
        }

        // 先追歌曲
        RadioData radioData = radioDataMap.get(mPlayChannelId);
        // Without a player service or current item, the seek-or-switch step is skipped, but the
        // next-session timers below are still set.
        if (PlaybackManager.getInstance().getPlaybackService() != null && PlaybackManager.getInstance().getPlaybackService().getCurrentItem() != null) {
            String playingSessionId = PlaybackManager.getInstance().getPlaybackService().getCurrentItem().sessionId;

            if (playingSessionId != null && radioData != null && radioData.getCurrentSession() != null) {
                Logger.logInfo(TAG, "Now Playing: " + playingSessionId + " RadioService Playing: " + radioData.getCurrentSession().id);
            }

            // Radio那边如果还没有在播放，这个追歌功能就不启用了，省得造成不应该有的时间误差
            if (playingSessionId != null && radioData.getCurrentSession() != null && playingSessionId.equals(radioData.getCurrentSession().id)
                    && PlaybackManager.getInstance().getPlaybackService().isPlaying()) {
                long currentMaybePosition = playbackOffset();
                long timeNeedToSeek = System.currentTimeMillis() - radioData.getCurrentSession().startTimestamp;
                long timeInterval = Math.abs(currentMaybePosition - timeNeedToSeek);
                if (timeInterval > 5000) {
                    // 误差超过5秒才追歌
                    handler.removeMessages(Msgs.MSG_RADIO_SONG_SEEK_TIME);
                    handler.sendEmptyMessage(Msgs.MSG_RADIO_SONG_SEEK_TIME);
                } else {
                    Logger.logInfo(TAG, "没有必要追歌");
                }
            } else {
                // 说明此时正在播广告或者其他音频，此时不管有没有必要都给PlaybackService塞一首
                removePassedSessions(radioData);
                long nowTimeStampMillis = System.currentTimeMillis();
                RadioSessionDto currentSession = radioData.getCurrentSession();
                if (currentSession == null) {
                    Logger.logInfo(TAG, "scheduleSessions 没有当前歌曲，不切歌");
                } else if (currentSession.startTimestamp <= nowTimeStampMillis) {
                    Logger.logInfo(TAG, "scheduleSessions 立刻切歌");
                    handler.removeMessages(Msgs.MSG_RADIO_SONG_SWITCH);
                    handler.sendEmptyMessage(Msgs.MSG_RADIO_SONG_SWITCH);
                } else {
                    Logger.logInfo(TAG, "scheduleSessions 需要等 " + (currentSession.startTimestamp - nowTimeStampMillis) + " 毫秒后切歌");
                    handler.removeMessages(Msgs.MSG_RADIO_SONG_SWITCH);
                    handler.sendEmptyMessageDelayed(Msgs.MSG_RADIO_SONG_SWITCH, currentSession.startTimestamp - nowTimeStampMillis);
                }
            }
        }

        // Needs at least two sessions. Example: the next session starts in 20000 ms, so the
        // upcoming message fires in 20000 ms and the voice message in 17000 ms. Negative delays
        // are delivered right away.
        if (radioData.sessions.size() > 1) {
            // 不管正在演奏的是什么都要处理
            RadioSessionDto nextSession = radioData.sessions.get(1);
            // 语音预告提前3秒播放
            long nowTimestamp = System.currentTimeMillis();
            Logger.logInfo(TAG, "下一首歌 " + nextSession.song.name + " 将在 " + (nextSession.startTimestamp - System.currentTimeMillis()) / 1000. + "秒后开始播放");
            handler.removeMessages(Msgs.MSG_RADIO_SONG_UPCOMING);
            handler.sendEmptyMessageDelayed(Msgs.MSG_RADIO_SONG_UPCOMING, nextSession.startTimestamp - nowTimestamp);
            handler.removeMessages(Msgs.MSG_RADIO_PLAY_VOICE);
            handler.sendEmptyMessageDelayed(Msgs.MSG_RADIO_PLAY_VOICE, nextSession.startTimestamp - nowTimestamp - Msgs.DEFAULT_DELAY_INTERVAL_3s);
        }
    }

    // 复用同一个 StringBuilder 降低开销
    private final StringBuilder messageBuilder = new StringBuilder();
    private boolean skipNextNotify = false;
    /**
     * Holds the id of the last session announced, so the switch and voice paths do not announce
     * the same session twice in a row.
     */
    private String lastNotifiedSessionId = "";
    private final boolean enabled = false;

    /**
     * Callers must make sure mPlayChannelId is in the map, because the lookup below is not
     * checked. Run 3 s before the next start, now plus 10 s falls 7 s into the next session, so
     * getSessionAt returns that session and it is the one announced.
     */
    private void notifyUpcomingSong() {
        messageBuilder.delete(0, messageBuilder.length());

        if (skipNextNotify == true) {
            skipNextNotify = false;
            return;
        }

        long nowTimestamp = System.currentTimeMillis();
        RadioSessionDto willPlaySession = radioDataMap.get(mPlayChannelId).getSessionAt(nowTimestamp + 1000 * 10);
        if (willPlaySession != null && willPlaySession.is_requested && !willPlaySession.id.equals(lastNotifiedSessionId)) {
            lastNotifiedSessionId = willPlaySession.id;
            messageBuilder.append("即将播放");
            messageBuilder.append(willPlaySession.from_user == null ? "未知用户" : willPlaySession.from_user.name);
            messageBuilder.append("为");
            messageBuilder.append(willPlaySession.to_user == null ? "未知用户" : willPlaySession.to_user.name);
            messageBuilder.append("点播的");
            messageBuilder.append(willPlaySession.song.name);
            // Only sessions that were requested are announced; the built text is passed to
            // SyncTaskBase.speak.
            SyncTaskBase.getInstance().speak(messageBuilder.toString());
        }
    }

    /**
     * Same trimming rule as RadioData.removePassedSessions, applied from the service side. Callers
     * reach it only with non-null sessions, or the size call would fail.
     */
    private void removePassedSessions(RadioData radioData) {
        List<RadioSessionDto> filterList = new ArrayList<>();
        long nowTime = System.currentTimeMillis();
        for (int i = 0; i < radioData.sessions.size(); i++) {
            RadioSessionDto cur = radioData.sessions.get(i);
            if (i < radioData.sessions.size() - 1) {
                RadioSessionDto last = radioData.sessions.get(i + 1);
                if (nowTime >= last.startTimestamp || nowTime > cur.endTimestamp) {
                    filterList.add(cur);
                    Logger.logInfo(TAG, "removePassedSession " + radioData.channelId + " 删除歌曲 " + cur.song.name);
                } else {
                    break;
                }
            }
        }
        radioData.sessions.removeAll(filterList);
    }

    /**
     * Leaves the refresh and my-orders messages pending, and all channel data untouched.
     */
    private void clearPlayingChannel() {
        Logger.logInfo(TAG, "clearPlayingChannelMsg, mPlayChannelId: " + mPlayChannelId);
        mPlayChannelId = -1;
        handler.removeMessages(Msgs.MSG_RADIO_SONG_SEEK_TIME);
        handler.removeMessages(Msgs.MSG_RADIO_SONG_SWITCH);
        handler.removeMessages(Msgs.MSG_RADIO_SONG_UPCOMING);
        handler.removeMessages(Msgs.MSG_RADIO_PLAY_VOICE);
    }


    /**
     * Updates every session with a matching id and posts no event. The next fetch replaces these
     * objects, so the flag lasts only until then.
     */
    private void setSessionLiked(long channelId, String sessionId, boolean isLiked) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        RadioData radioData = radioDataMap.get(channelId);
        if (radioData != null) {
            List<RadioSessionDto> sessions = radioData.sessions;
            if (sessions != null) {
                for (RadioSessionDto session : sessions) {
                    if (sessionId.equals(session.id)) {
                        session.liked = isLiked;
                    }
                }
            }
        }
    }

    /** Broadcast */
    private void requestMyOrders(long channelId) {
        if (handler != null && channelId > 0) {
            handler.removeMessages(Msgs.MSG_RADIO_MY_ORDER_REQUESTED);
            handler.sendMessage(handler.obtainMessage(Msgs.MSG_RADIO_MY_ORDER_REQUESTED, channelId));
        }
    }

    /**
     * The order list is cast to Serializable for the extra and sent with channel_id in a broadcast
     * under the my_orders action.
     */
    private void broadcastMyOrders(long channelId, List<RadioSessionDto> orders) {
        if (channelId > 0 && orders != null) {
            Intent myOrdersListIntent = new Intent("com.qualavan.android.radio.my_orders");
            myOrdersListIntent.putExtra("key_radio_my_orders_list", (Serializable)orders);
            myOrdersListIntent.putExtra("channel_id", channelId);
            sendBroadcast(myOrdersListIntent);
        }
    }
}
