// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; shows the notification of a message the app draws itself: the app is
// told through the message broadcast.
package cn.jpush.android.service;

import android.content.Intent;

import cn.jpush.android.data.MessageFactory;
import cn.jpush.android.data.d_2;

public class j_2 implements Runnable {

    final PushService service;
    final d_2 notification;

    public j_2(PushService service, d_2 notification) {
        this.service = service;
        this.notification = notification;
    }

    @Override
    public void run() {
        Intent intent = new Intent(MessageFactory.ACTION_MESSAGE);
        intent.setPackage(service.getPackageName());
        intent.putExtra("messageId", notification.c);
        service.sendBroadcast(intent);
    }
}
