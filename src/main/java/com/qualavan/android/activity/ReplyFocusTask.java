/*
 * Runs on the activity's handler: focuses the reply input, then posts a ScrollToReplyTask 20 ms
 * later to scroll the list to replyId.
 */
package com.qualavan.android.activity;

public class ReplyFocusTask implements Runnable{
    public final ReplyListActivity activity;
    public final long replyId;
    @Override
    public void run() {
        activity.focusInput();
        activity.handler.postDelayed(new ScrollToReplyTask(this),20);
    }
    public ReplyFocusTask(ReplyListActivity activity, long replyId) {
        this.activity = activity;
        this.replyId = replyId;
    }


}
