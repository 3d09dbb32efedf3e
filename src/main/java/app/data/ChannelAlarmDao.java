/*
 * Contract for channel alarm storage: read every alarm, remove them all, or store a list in one
 * call.
 */
package app.data;

import com.qualavan.android.bean.ChannelAlarmDto;

import java.util.List;

/**
 * Store of the channel alarms (reminders) set up from the booked channels.
 */
public interface ChannelAlarmDao {

    List<ChannelAlarmDto> getAll();

    void clear();

    void saveAll(List<ChannelAlarmDto> alarms);
}
