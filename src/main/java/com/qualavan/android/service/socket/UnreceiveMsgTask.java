/*
 * Runs as a SocketWorker. doWork tells the listener it has started and sends WHAT_START through
 * sendWhat. processMessage answers that message by asking the IM client to check its connection,
 * then stops with success. onStop passes the result on to the listener's onEnd.
 * markEntitiesReceived is static: it only logs the count, treating null as 0, before reporting
 * success.
 */
package com.qualavan.android.service.socket;

import android.os.Message;

import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.im.IMApi;

import java.util.List;

import app.share.Logger;

/**
 * 拉取未收到的消息: messages that wait for this user are carried by the IM client, which hands
 * them to ChatService.handleNewMessage once it is connected; this task makes sure it is.
 */
public class UnreceiveMsgTask extends SocketWorker {
    public static final String TAG = "UnreceiveMsgTask";

    private static final int WHAT_START = 0x1;

    public UnreceiveMsgTask() {
        super("unreceiveMsg");
    }

    /**
     * 标记已收到: the IM client takes a message off the server's queue when it delivers it, so
     * nothing is left to send; the callback hears the end.
     */
    public static void markEntitiesReceived(List<ChatMessageEntity> messages, SocketWorker.Listener callback) {
        Logger.logDebug(TAG, "markEntitiesReceived:" + (messages == null ? 0 : messages.size()));
        if (callback != null) {
            callback.onEnd(true);
        }
    }

    @Override
    public void doWork() {
        if (listener != null) {
            listener.onStart();
        }
        sendWhat(WHAT_START);
    }

    @Override
    public void processMessage(Message msg) {
        if (msg.what == WHAT_START) {
            IMApi.getApi().getImClient().checkConnect();
            // Success is reported right after the check is requested, whatever the check finds.
            stop(true);
        }
    }

    @Override
    public void onStop(boolean success) {
        if (listener != null) {
            listener.onEnd(success);
        }
    }
}
