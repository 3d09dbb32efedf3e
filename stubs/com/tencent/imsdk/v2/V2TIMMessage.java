// Stand-in for Tencent IM SDK (com.tencent.imsdk): one chat message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    String msgID;
    String sender;
    String receiver;
    String groupID;
    long timestamp;
    V2TIMCustomElem customElem;
    V2TIMSoundElem soundElem;
    boolean self;
    volatile int status = V2TIM_MSG_STATUS_SEND_SUCC;

    public String getMsgID() {
        return msgID;
    }

    /** Sending, sent (as a received message is), failed or withdrawn. */
    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The other user of a one-to-one message; "" for a group's message. */
    public String getUserID() {
        if (groupID != null && !groupID.isEmpty()) {
            return "";
        }
        return self ? receiver : sender;
    }

    /** The group of a group's message, else null. */
    public String getGroupID() {
        return groupID;
    }

    public String getSender() {
        return sender;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }
}
