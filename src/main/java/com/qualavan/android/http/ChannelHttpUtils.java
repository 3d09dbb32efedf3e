/*
 * Sends channel subscription requests and, on success, updates the local channel list in
 * BookChannelManager, resyncs channel alarms on a new background thread and posts EventBus events.
 * Each public method checks its inputs and returns silently when they fail, without calling the
 * listener. Caller listeners are wrapped in WrapperListener subclasses whose onSuccess does the
 * local work and calls super.onSuccess. The two requestBookChannel overloads stack two wrappers:
 * the context version adds the cache update, the id version adds the ChannelBookEvent.
 */
package com.qualavan.android.http;

import android.content.Context;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.AbsListDto.ChannelFastPostListDto;
import com.qualavan.android.bean.AbsListDto.FollowDto;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.BookChannelResultDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.dao.BookChannelManager;

import app.cache.UserInfoCache;

import app.db.ChannelDbHelper;

import java.util.List;

import app.share.ActivityGuard;
import app.share.ChannelUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ChannelHttpUtils {

    private static final String TAG = "ChannelHttpUtils";

    public static void requestBookChannel(HttpAPI.HttpAPIShortcuts http,
                                          final Context context,
                                          final ChannelDetailDto channel,
                                          boolean setGroup,
                                          final HttpAPI.Listener<BookChannelResultDto> listener) {
        // A null channel, or an inactive one (is_active 0, which also shows a toast), ends here
        // with no request and no listener callback.
        if (channel == null) return;
        if (channel.getIs_active() == 0) {
            Toast.makeText(context, R.string.channel_will_online, Toast.LENGTH_LONG).show();
            return;
        }
        // setGroup is passed through as the blocking flag of the id overload.
        ChannelHttpUtils.requestBookChannel(http,
                channel.getId(),
                setGroup,
                new HttpAPI.WrapperListener<BookChannelResultDto>(
                        listener) {
                    @Override
                    public void onSuccess(BookChannelResultDto dto, String message) {
                        // Records the channel locally before the alarm sync reads the list, so the
                        // sync already includes it; super.onSuccess runs last.
                        BookChannelManager.bookChannel(channel);
                        new Thread(new ChannelUtils.AlarmSyncTask(context,
                                new ChannelDbHelper(context), BookChannelManager.getChannelList())).start();
                        LogUtils.logDebug(TAG, "requestBookChannel save to cache success");
                        super.onSuccess(dto, message);
                    }
                });
    }

    public static void requestBookChannel(HttpAPI.HttpAPIShortcuts http, final long channelId,
                                          final boolean blocking,
                                          final HttpAPI.Listener<BookChannelResultDto> listener) {
        // Nothing is sent unless ActivityGuard accepts a null activity.
        if (ActivityGuard.checkActivity(null)) {
            HttpAPI.Listener<BookChannelResultDto> _listener =
                    new HttpAPI.WrapperListener<BookChannelResultDto>(listener) {

                        @Override
                        public void onSuccess(BookChannelResultDto dto, String message) {
                            // Calling super first means that, when the wrapped listener is the
                            // context overload's wrapper, its cache update runs before
                            // ChannelBookEvent is posted.
                            super.onSuccess(dto, message);
                            EventBus.getDefault().post(new ChannelBookEvent(channelId));
                            LogUtils.logDebug(TAG, "requestBookChannel success and post event" + channelId);
                        }
                    };

            // For channel 42 both branches post to "/channel/42/book" with no parameters; blocking
            // only chooses postDTOBlocking over postDTOTransparent.
            if (blocking) {
                http.postDTOBlocking(String.format("/channel/%s/book", channelId), null,
                        BookChannelResultDto.class, _listener);
            } else {
                http.postDTOTransparent(String.format("/channel/%s/book", channelId), null,
                        BookChannelResultDto.class, _listener);
            }
        }
    }

    /**
     * A null client or a channel id of zero or less returns without any callback.
     */
    public static void cancelBoolChannel(HttpAPI.HttpAPIShortcuts mHttp, final long channelId,
                                         final HttpAPI.Listener<BaseDto> listener) {
        if (mHttp == null || channelId <= 0) return;

        // The id is sent both in the path and as a channel_id parameter.
        mHttp.postEmptyDTOBlocking(String.format("/channel/%s/cancel", channelId),
                HttpAPI.map("channel_id", String.valueOf(channelId)),
                new HttpAPI.WrapperListener<BaseDto>(listener) {
                    @Override
                    public void onSuccess(BaseDto data, String message) {
                        // A null listener skips the forwarded success, but the alarm resync below
                        // still runs.
                        if (listener != null) {
                            super.onSuccess(data, message);
                        }

                        // Uses the application context because none is passed in; the list comes
                        // from BookChannelManager, which this method does not change.
                        new Thread(new ChannelUtils.AlarmSyncTask(SameApplication.getAppContext(),
                                new ChannelDbHelper(SameApplication.getAppContext()),
                                BookChannelManager
                                        .getChannelList())).start();
                    }
                });
    }

    public static void requestMyChannels(HttpAPI.HttpAPIShortcuts http, final Context context,
                                         HttpAPI.Listener<FollowDto> listener, final boolean blocking) {
        LogUtils.logDebug(TAG, "requestMyChannels");
        // Requires a logged-in user because the URL embeds the user id.
        if (!LocalUserInfoUtils.getInstance().isLoggedIn()) return;

        // A default Listener replaces null so the wrapper always has a delegate.
        if (listener == null) listener = new HttpAPI.Listener<FollowDto>();

        HttpAPI.WrapperListener<FollowDto> _listener = new HttpAPI.WrapperListener<FollowDto>(listener) {
            @Override
            public void onSuccess(FollowDto dto, String message) {
                List<ChannelBookDto> list = dto.subscribe_channels;
                // Without subscribe_channels the response is forwarded, but the local list,
                // contacts, alarms and refresh event are left untouched.
                if (list == null) {
                    super.onSuccess(dto, message);
                    return;
                }

                // Replaces the whole local list with the server's before saving contacts and
                // syncing alarms; RefreshMyChannelsEvent then tells subscribers to reload.
                BookChannelManager.setChannelList(list);
                UserInfoCache.getInstance().saveUsers(dto.contacts, 1);

                new Thread(new ChannelUtils.AlarmSyncTask(context, new ChannelDbHelper(context),
                        dto.subscribe_channels)).start();

                EventBus.getDefault().post(new RefreshMyChannelsEvent());

                super.onSuccess(dto, message);
            }

            @Override
            public void onDone() {
                super.onDone();
            }
        };

        // For user id 7 this is "/user/7/channels?contacts=all".
        String url = String.format("/user/%s/channels?contacts=all",
                LocalUserInfoUtils.getInstance().getUserId());
        if (blocking) {
            http.getDTOBlocking(url, FollowDto.class, _listener);
        } else {
            http.getDTO(url, FollowDto.class, _listener);
        }
    }

    public static void requestFastPostChannels(HttpAPI.HttpAPIShortcuts http, int defaultChannelId, HttpAPI.Listener<ChannelFastPostListDto> listener) {
        if (http == null || defaultChannelId <= 0) return;

        // An id of 5 gives "/channels/for/post/5"; the listener is passed unwrapped, so no local
        // state changes.
        String url = String.format("/channels/for/post/%d", defaultChannelId);
        http.getDTO(url,
                ChannelFastPostListDto.class,
                listener);
    }

    /**
     * Carries no data; posted only after requestMyChannels has replaced the local channel list.
     */
    public static class RefreshMyChannelsEvent {
        public RefreshMyChannelsEvent() {
        }
    }

    /**
     * 增加/订阅频道成功
     */
    public static class ChannelBookEvent {

        /**
         * Id of the channel whose book request succeeded, as passed to the id overload.
         */
        public long channel_id;

        public ChannelBookEvent(long channel_id) {
            this.channel_id = channel_id;
        }

    }
}
