// Stand-in for JPush (cn.jpush.android): the alarm that wakes the push connection; there is no
// connection to keep without the push network.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
