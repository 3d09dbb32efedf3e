/*
 * Thin wrapper over ChannelAlarmDAO that exposes its record operations under shorter names:
 * queryAll returns every stored channel alarm and deleteAll removes them all, each delegating
 * straight through.
 */
package alarm;

import android.content.Context;

import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.database.ChannelAlarmDAO;

import java.util.List;

/**
 * Reads and clears the channel alarms stored in the channel_alarm table.
 */
public class ChannelAlarmDbHelper extends ChannelAlarmDAO {

    public ChannelAlarmDbHelper(Context context) {
        super(context);
    }

    public List<ChannelAlarmDto> queryAll() {
        return getAllRecordList();
    }

    public void deleteAll() {
        deleteAllRecordings();
    }
}
