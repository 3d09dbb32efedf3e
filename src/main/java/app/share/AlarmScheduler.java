/*
 * Schedules and cancels a repeating wake-up alarm that broadcasts to AlarmReceiver, one alarm per
 * integer id. Both methods build an intent with the same component and action and use id as the
 * PendingIntent request code. As a result, cancelRepeatAlarm(id) matches the PendingIntent
 * registered by setRepeatAlarm(id), because extras are ignored when PendingIntents are matched.
 */
package app.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qualavan.android.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmScheduler {
    public static final String TAG = "d";
    public static int defaultId=-2;
    public static void cancelRepeatAlarm(Context context, int id) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.qualavan.android.ACTION_ALARM");
        // getBroadcast either finds the PendingIntent that setRepeatAlarm registered for this id
        // or builds an equal one, and AlarmManager.cancel removes alarms by that equality.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingIntent);
    }
    public static void setRepeatAlarm(Context context, int id,long triggerAtTime,long periodMills,String channelId,String channelName) {
        LogUtils.logDebug(TAG, channelId + "setRepeatAlarm:" + channelName);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.qualavan.android.ACTION_ALARM");
        intent.putExtra("channel_id",channelName);
        intent.putExtra("channel_name",channelId);
        // FLAG_UPDATE_CURRENT replaces the extras on an existing PendingIntent with the same id,
        // so rescheduling an id also refreshes its channel extras. Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE to be set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The Calendar round trip returns triggerAtTime unchanged. That value must be epoch
        // milliseconds because RTC_WAKEUP is wall-clock based.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(triggerAtTime);

        // setRepeating replaces any earlier alarm for the same PendingIntent, so each id has at
        // most one schedule.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), periodMills, pendingIntent);
    }
}
