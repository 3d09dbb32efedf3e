/*
 * Event that holds a progress value and an int type code for the item identified by mSeq.
 */
package com.qualavan.android.service.socket;

/*
* 加载进度事件
* **/
public class ChatProgressEvent {

    public int mProgress;
    public String mSeq;
    public int mType;

    public ChatProgressEvent(int type,String seq,int progress) {
        this.mProgress = progress;
        this.mSeq = seq;
        this.mType = type;
    }

}
