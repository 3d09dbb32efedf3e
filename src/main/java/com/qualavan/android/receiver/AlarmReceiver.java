/*
 * Handles a scheduled alarm broadcast, but only when a non-empty token is stored. It reads the
 * channel id and name from the intent extras. For one specific channel id it opens a full-screen
 * activity; for any other id it passes the alarm on as an ordered broadcast.
 */
package com.qualavan.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualavan.android.activity.MorningCardAlarmActivity;

import app.share.AccountManager;
import app.share.Logger;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.qualavan.android.ACTION_ALARM".equals(intent.getAction())) {
            AccountManager manager = AccountManager.getInstance();
            String token = manager.getToken();
            //当前是否是登录状态，如果没登录，则无法处理推送消息
            if (token != null && !"".equals(token)) {
                String channelId = intent.getStringExtra("channel_id");
                String channelName = intent.getStringExtra("channel_name");
                Logger.logInfo("AlarmReceiver", "the time is up,start the alarm...channelId:" + channelId + ",channelName:" + channelName);
                // The id is compared as text, so only the exact string "1702" matches; a missing
                // extra gives null, which fails the equals check and takes the else branch.
                if(String.valueOf(1702L).equals(channelId)){
                    Intent alarmIntent = new Intent(context, MorningCardAlarmActivity.class);
                    // NEW_TASK is required because a receiver's context is not an activity and
                    // cannot start one into an existing task.
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(alarmIntent);
                }else{
                    sendAlarmBroadcast(context,channelName,channelId);
                }
            }
        }
    }

    public final void sendAlarmBroadcast(Context context,String channelName,String channelId){
        Intent alarmIntent = new Intent("com.qualavan.android.ACTION_RECEIVE_ALARM");
        Bundle extras = new Bundle();
        // The id text is parsed as an int and widened to long, so "42" becomes 42L; it must be
        // decimal text within int range or Integer.valueOf throws NumberFormatException.
        extras.putLong("channel_id", Integer.valueOf(channelId));
        extras.putString("channel_name", channelName);
        alarmIntent.putExtras(extras);
        // No permission is passed, so receivers get it one at a time by priority, and any of them
        // can abort it for the rest.
        context.sendOrderedBroadcast(alarmIntent, null);
    }

}
