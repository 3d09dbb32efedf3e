// Stand-in for Tencent IM SDK (com.tencent.imsdk): one chat message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    String msgID;
    String sender;
    String receiver;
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

    /** The other user of a one-to-one message. */
    public String getUserID() {
        return self ? receiver : sender;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }
}
