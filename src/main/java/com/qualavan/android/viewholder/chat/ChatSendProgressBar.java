/*
 * Shows a progress bar for an outgoing chat message only after it has been sending for two
 * seconds, then rechecks it every 30 seconds. updateForEntity records the message seq, cancels
 * pending checks and schedules a what-0 message carrying that seq. The handler ignores messages
 * whose seq differs from sendingSeq and reloads the message by seq. While the message's status is
 * 2, the handler shows the bar and reschedules itself; otherwise it hides the bar.
 */
package com.qualavan.android.viewholder.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;

import app.share.Logger;

public class ChatSendProgressBar extends ProgressBar {

    /**
     * Seq of the message currently bound; handler messages queued for an earlier binding are
     * dropped by comparing against it.
     */
    public String sendingSeq;
    public Handler handler;

    public ChatSendProgressBar(Context context) {
        super(context);
        initHandler();
    }

    public ChatSendProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public final void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null || msg.obj == null)
                    return;

                String seq = (String) msg.obj;

                // A recycled bar bound to another message still receives checks queued for the old
                // one; this comparison discards them.
                if (!seq.equals(sendingSeq)) {
                    return;
                }

                // Re-reads the stored message, because its status may have changed since
                // updateForEntity was called.
                ChatMessageEntity entity = ChatMessage.getBySeq(seq);
                if (entity != null && entity.status == 2) {
                    Logger.logDebug("ChatSendProgressBar", "handle msg visible");
                    setVisibility(VISIBLE);
                    Message newMsg = handler.obtainMessage(0);
                    newMsg.obj = seq;
                    handler.sendMessageDelayed(newMsg, 30 * 1000);
                } else {
                    setVisibility(GONE);
                }
            }
        };
    }

    /**
     * 设置显示参数[如果无须显示，设置visiblity为Gone]
     *
     * @param entity
     * @return true-消息处在发送过程中
     */
    public boolean updateForEntity(ChatMessageEntity entity) {
        if (entity == null) {
            setVisibility(GONE);
            return false;
        }
        // Cancels checks queued for a previous entity, so at most one check chain runs per bar.
        handler.removeMessages(0);
        sendingSeq = entity.seq;

        if (entity.status == 2) {
            // the bar only shows once the message has been sending for 2 seconds
            if (System.currentTimeMillis() - entity.time < 2000) {
                // Example: a message created 500 ms ago gets a delay of 1500 ms, so the first
                // check lands at the two-second mark.
                long delay = 2000 - (System.currentTimeMillis() - entity.time);
                Message msg = handler.obtainMessage(0);
                msg.obj = entity.seq;
                handler.sendMessageDelayed(msg, delay);
            } else {
                setVisibility(VISIBLE);
                Logger.logDebug("ChatSendProgressBar", "sending status set visible");
                Message msg = handler.obtainMessage(0);
                msg.obj = entity.seq;
                handler.sendMessageDelayed(msg, 30 * 1000);
            }
            // Returns true for a sending message even while the bar is still hidden during its
            // first two seconds.
            return true;
        } else {
            setVisibility(GONE);
            return false;
        }
    }
}
