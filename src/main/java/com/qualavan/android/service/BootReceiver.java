/*
 * Runs on a broadcast and, only when a non-empty token is stored, initializes badge handling and
 * then re-registers the stored channel alarms. A background task reads every channel alarm row and
 * combines today's date with the row's time of day. For each enabled row it schedules a repeating
 * alarm that recurs once a day. Rows whose time cannot be parsed are skipped, and the rest are
 * still processed.
 */
package com.qualavan.android.service;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.qualavan.android.bean.ChannelAlarmDto;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.share.AccountManager;
import app.share.AlarmScheduler;
import app.share.Logger;

import app.db.ChannelDbHelper;

import badge.BadgeManager;

/**
 * 监听开机启动广播，对定时推送消息进行处理
 */
public class BootReceiver extends BroadcastReceiver {
    public static final String TAG = BootReceiver.class.getName();
    /* (非 Javadoc)
     * @Description: 接收到广播后的处理
     * @param context
     * @param intent
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AccountManager manager = AccountManager.getInstance();
        String token = manager.getToken();
        Log.i(TAG,"boot complete-----------------------");
        //当前是否是登录状态，如果没登录，则无法处理推送消息
        if(token!=null && !"".equals(token)){
            BadgeManager.initialize();
            // The database read runs in the AsyncTask's background thread, not on the main thread
            // where onReceive executes.
            new ResetAlarmsTask(context, new ChannelDbHelper(context)).execute();

        }

    }

    /**
     * Static nested, so the task holds no implicit reference to the receiver instance.
     */
    public static class ResetAlarmsTask extends AsyncTask<Void, Void, Void> {

        public ChannelDbHelper channelDao;
        public Context context;

        public ResetAlarmsTask(Context context, ChannelDbHelper dao) {
            this.context = context;
            this.channelDao = dao;
        }

        @Override
        public Void doInBackground(Void... args) {
            List<ChannelAlarmDto> rules = channelDao.getChannelAlarms();
            if(rules!=null && rules.size()>0){
                for(ChannelAlarmDto rule:rules){
                    Long id = rule.getId();
                    DateFormat dateFormat = null;
                    DateFormat dateTimeFormat = null;
                    // Both formats use the default time zone and locale, so the trigger falls on
                    // that local wall-clock time today.
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String setTimeStr = dateFormat.format(new Date());
                    // The stored time must be in HH:mm:ss form; for example, a rule time of
                    // "07:30:00" gives "yyyy-MM-dd 07:30:00" with today's date.
                    setTimeStr += " "+rule.getAlarmTime();
                    Logger.logInfo(TAG, "set repeat alarm for channel:"+rule.getChannelId()+",alarm time:"+setTimeStr);
                    Date setTime = null;
                    try {
                        // A time that does not fit the pattern, such as "07:30" without seconds,
                        // makes parse throw; that row is then skipped via continue.
                        setTime = dateTimeFormat.parse(setTimeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // The enable flag is parsed as an integer, and only the value 1 schedules an
                    // alarm; non-numeric text throws NumberFormatException and ends the task.
                    if(1==Integer.valueOf(rule.getAlarmEnable())){
                        // The row id passes through a string into an int, so an id beyond int
                        // range throws; the channel id is passed as text, with a null id becoming
                        // "null".
                        AlarmScheduler.setRepeatAlarm(context, Integer.valueOf(id+""),setTime.getTime(),AlarmManager.INTERVAL_DAY, rule.getChannelName(),rule.getChannelId()+"");
                    }
                }
            }

            return null;
        }
    }
}
