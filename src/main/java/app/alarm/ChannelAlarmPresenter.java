/*
 * Looks up one channel's alarm in the local database by extending ChannelAlarmDAO and forwarding
 * getChannelAlarm to its getByChannelId query.
 */
package app.alarm;

import android.content.Context;

import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.database.ChannelAlarmDAO;

/**
 * Gives a channel item its alarm from the local database.
 */
public class ChannelAlarmPresenter extends ChannelAlarmDAO {

    public ChannelAlarmPresenter(Context context) {
        super(context);
    }

    /**
     * The alarm set for the channel, or null when it has none.
     */
    public ChannelAlarmDto getChannelAlarm(long channelId) {
        return getByChannelId(channelId);
    }
}
