/*
 * Scrolls the reply list to the row whose id matches the focus task's replyId. It searches from
 * the last adapter position backward and stops at the first match; if no row matches, nothing
 * scrolls.
 */
package com.qualavan.android.activity;

import com.qualavan.android.bean.ReplyDto;

public class ScrollToReplyTask implements Runnable{
    public final ReplyFocusTask focusTask;

    public ScrollToReplyTask(ReplyFocusTask focusTask) {
        this.focusTask = focusTask;
    }

    @Override
    public void run() {
        for(int i = focusTask.activity.replyAdapter.getCount()-1;i>-1;i--){
            ReplyDto reply = (ReplyDto) focusTask.activity.replyAdapter.getItem(i);
            if(reply!=null && reply.id==focusTask.replyId) {
                focusTask.activity.listView.getRefreshableView().setSelection(i);
                break;
            }
        }
    }
}
