// Stand-in for Tencent IM SDK (com.tencent.imsdk): one chat message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    String msgID;
    String sender;
    String receiver;
    String groupID;
    long timestamp;
    V2TIMCustomElem customElem;
    V2TIMSoundElem soundElem;
    boolean self;

    public String getMsgID() {
        return msgID;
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
