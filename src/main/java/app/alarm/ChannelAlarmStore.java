/*
 * Looks up one channel's alarm by extending ChannelAlarmDAO and forwarding getAlarm to
 * getByChannelId; it adds no caching or state of its own.
 */
package app.alarm;

import android.content.Context;

import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.database.ChannelAlarmDAO;

/**
 * Reads channel alarms from the channel_alarm table of the local database.
 */
public class ChannelAlarmStore extends ChannelAlarmDAO {

    public ChannelAlarmStore(Context context) {
        super(context);
    }

    /**
     * The alarm set for the channel, or null when it has none.
     */
    public ChannelAlarmDto getAlarm(long channelId) {
        return getByChannelId(channelId);
    }
}
