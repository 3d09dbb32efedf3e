/*
 * Receives JPush broadcasts and logs each action together with all of its extras. Arrived and
 * opened notifications go to the shared push handler, with the notification id and the parsed
 * extra payload. Registration ids are ignored, connection changes are only logged, and any other
 * action is logged as unknown.
 */
package com.qualavan.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import app.share.Logger;
import app.share.PushManager;

public class JpushReceiver extends BroadcastReceiver {

    /**
     * Builds one "key, value" line per extra and reads each key with the getter that matches its
     * known type. The notification id is read as an int, connection change as a boolean, and
     * everything else as a string; a non-string value under another key prints null. The bundle
     * must not be null.
     */
    public static String describeExtras(Bundle extras) {
        StringBuilder sb = new StringBuilder();

        for (String key : extras.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + extras.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + extras.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + extras.getString(key));
            }
        }

        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logs before dispatch, so every action is recorded, even unknown ones.
        Logger.logInfo("JpushReceiver", "onReceive(), " + intent.getAction() + ", extras: " + describeExtras(bundle));


        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // registration events need no handling here
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // If the extra is absent, getInt returns 0, and the handler receives id 0.
            int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Uses the same read-and-parse path as the opened branch below; only the handler
            // callback differs.
            PushManager.getPushHandler().onNotificationArrived(context, id, PushManager.parsePushInfo(extras));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            PushManager.getPushHandler().onNotificationClicked(context, id, PushManager.parsePushInfo(extras));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing, so an absent flag is logged as
            // disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.logInfo("JpushReceiver", "action: " + JPushInterface.ACTION_CONNECTION_CHANGE + ", connected: " + connected);
        } else {
            Logger.logInfo("JpushReceiver", "unknow action: " + intent.getAction());
        }
    }
}
