/*
 * On a connectivity broadcast, sorts the current network into Wi-Fi, mobile or none. It then posts
 * a NetworkChangeEvent of that type on the default EventBus, so subscribers get the state without
 * querying the system themselves.
 */
package com.qualavan.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import app.share.Logger;

import org.greenrobot.eventbus.EventBus;

import com.qualavan.android.service.socket.NetworkChangeEvent;

public class NetworkReceiver extends BroadcastReceiver {

    public static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts as NET_NONE, so if neither network reports CONNECTED the event still goes out
        // with that value.
        NetworkChangeEvent.NetworkChangeEventType type = NetworkChangeEvent.NetworkChangeEventType.NET_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            // Without the connectivity service nothing is posted at all, not even a NET_NONE
            // event.
            return;
        }

        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        // Wi-Fi is checked first, so when both networks are connected the type is NET_WIFI; mobile
        // is consulted only when Wi-Fi is absent or not connected.
        if (State.CONNECTED == wifi) {
            type = NetworkChangeEvent.NetworkChangeEventType.NET_WIFI;
        } else {
            NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprs != null && gprs.getState() != null && (State.CONNECTED == gprs.getState())) {
                type = NetworkChangeEvent.NetworkChangeEventType.NET_MOBILE;
            }
        }

        Logger.logDebug(TAG, "networkchange:" + type);
        EventBus.getDefault().post(new NetworkChangeEvent(type, null));
    }

}
