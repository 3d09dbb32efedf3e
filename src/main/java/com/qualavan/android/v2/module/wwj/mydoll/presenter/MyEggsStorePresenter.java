/*
 * Asks the server through JobCenter for one page of capsule-toy rooms at a time, using a cursor id
 * returned with the previous page. When a page arrives it keeps that page's rooms, stores the next
 * cursor or turns load-more off, then tells the view to update and stop its spinners; the view
 * reads the rooms back through getAllRoomData. An error only stops the spinners and leaves the
 * rooms and cursor as they were.
 */
package com.qualavan.android.v2.module.wwj.mydoll.presenter;

import com.qualavan.android.v2.module.wwj.bean.MyEggsAllRoomObject;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.module.wwj.mydoll.view.IMyEggsStoreView;
import com.qualavan.base.job.JobCenter;

import java.util.List;

/**
 * Loads the user's capsule-toy rooms page by page for the cabinet screen.
 */
public class MyEggsStorePresenter {

    private final IMyEggsStoreView mView;
    /**
     * Rooms of the last page loaded; the view adds them to its list or replaces its list with them.
     */
    private List<MyEggsAllRoomObject.DataBean.ListsBean> mAllRoomData;
    /**
     * Cursor sent with the next request; 0 asks for the first page. A refresh sends 0; if that
     * reply's next_id is 20, the next load-more sends 20.
     */
    private int mNextId = 0;

    public MyEggsStorePresenter(IMyEggsStoreView view) {
        this.mView = view;
    }

    /**
     * May be null after a reply without data, and holds only the last page, not the whole list.
     */
    public List<MyEggsAllRoomObject.DataBean.ListsBean> getAllRoomData() {
        return mAllRoomData;
    }

    /**
     * A refresh starts again from the first page; otherwise the page after the last one loaded
     * is asked for.
     */
    public void requestAllRommData(final boolean isRefresh) {
        // Resetting before the request makes a refresh fetch the first page whatever the cursor
        // was.
        if (isRefresh) {
            mNextId = 0;
        }
        JobCenter.getInstance().netRequest(new MyDollJobSet.MyEggsAllRoomHttpJob(mNextId) {
            @Override
            public void onNext(MyEggsAllRoomObject object) {
                MyEggsAllRoomObject.DataBean data = object == null ? null : object.getData();
                // Replaced on every reply, even an empty one, so a refresh with no data gives the
                // view null.
                mAllRoomData = data == null ? null : data.getLists();
                // No next page, or an empty one, ends load-more.
                if (data == null || data.getPage() == null || data.getPage().getNext_id() == 0) {
                    mView.enableLoadMore(false);
                } else {
                    mNextId = data.getPage().getNext_id();
                    mView.enableLoadMore(true);
                }
                // Called after the load-more state is set, with the isRefresh value captured when
                // the request was made.
                mView.updateEggsList(isRefresh);
                mView.finishLoad();
            }

            @Override
            public void onError(Throwable t) {
                // The cursor is kept, so a retry asks for the same page again.
                mView.finishLoad();
            }
        });
    }
}
