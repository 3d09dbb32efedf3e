/*
 * Implements ChannelAlarmDao on top of ChannelAlarmDAO: getAll, clear and saveAll map to its
 * read-all, delete-all and insert-list operations.
 */
package app.db;

import android.content.Context;

import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.database.ChannelAlarmDAO;

import java.util.List;

import app.data.ChannelAlarmDao;

/**
 * Channel alarms kept in the channel_alarm table of the local database.
 */
public class ChannelDbHelper extends ChannelAlarmDAO implements ChannelAlarmDao {

    public ChannelDbHelper(Context context) {
        super(context);
    }

    /**
     * Returns the same list as getAll.
     */
    public List<ChannelAlarmDto> getChannelAlarms() {
        return getAllRecordList();
    }

    @Override
    public List<ChannelAlarmDto> getAll() {
        return getAllRecordList();
    }

    @Override
    public void clear() {
        deleteAllRecordings();
    }

    @Override
    public void saveAll(List<ChannelAlarmDto> alarms) {
        insertRecordList(alarms);
    }
}
