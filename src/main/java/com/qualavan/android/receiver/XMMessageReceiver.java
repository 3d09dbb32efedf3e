/*
 * Routes Xiaomi push callbacks into the shared push handler: arrived and clicked notifications
 * pass the notify id and parsed content to the same handler methods the JPush receiver calls.
 * Command results go to the MiPush-specific handler singleton instead.
 */
package com.qualavan.android.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.share.GsonUtil;
import app.share.Logger;
import app.share.PushManager;

public class XMMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "XMMessageReceiver";

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // The whole message is turned into Gson JSON only for this debug line.
        Logger.logDebug(TAG, "onNotificationMessageArrived:" + GsonUtil.getGson().toJson(message));

        PushManager.getPushHandler().onNotificationArrived(context, message.getNotifyId(), PushManager.parsePushInfo(message.getContent()));
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PushManager.MiPushHandler.getInstance().onMessageCommand(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushManager.getPushHandler().onNotificationClicked(context, message.getNotifyId(), PushManager.parsePushInfo(message.getContent()));
    }
}
