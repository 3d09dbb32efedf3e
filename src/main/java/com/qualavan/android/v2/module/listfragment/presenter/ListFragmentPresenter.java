/*
 * Base presenter for paged section lists. updateData resets paging and the accumulated list, then
 * calls the subclass's loadMore. Subclasses fetch a page and report through requestSuccess or
 * requestError, which add the rows to mList, push them into the shared SectionAdapter as one
 * section, and reply on the given Message so the fragment can stop its refresh indicators.
 */
package com.qualavan.android.v2.module.listfragment.presenter;

import com.qualavan.android.adapter.sectionview.BaseSectionData;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.base.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.Message;

public abstract class ListFragmentPresenter<T extends BaseSectionData, M extends IModel> extends BasePresenter<M> {
    private static final String TAG = "ListFragmentPresenter";
    public static final int MSG_REFRESH_FINISH = 1;
    public static final int MSG_MORE_OVER = 2;

    /**
     * Paging cursor from the last response; it is null after a response that returned no page,
     * which ends paging.
     */
    protected PageBean mPage;
    protected List<T> mList = new ArrayList<>();

    private SectionAdapter mAdapter;

    public ListFragmentPresenter(M model, SectionAdapter adapter) {
        super(model);
        mAdapter = adapter;
    }

    public abstract void loadMore(Message msg);

    /**
     * Starts a fresh first page with limit 50 and next_id -1, emptying the accumulated list before
     * loading.
     */
    public void updateData(Message msg){
        mPage = new PageBean();
        mPage.setLimit(50);
        mPage.setNext_id(-1);
        // mList is set to null in onDestroy, so it is rebuilt here when needed.
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }
        loadMore(msg);
    }

    protected abstract boolean isShowBanner();

    protected void requestSuccess(Message msg, List<T> list, PageBean page, int emptyId, SectionEntity.onItemClickListener onItemClickListener) {
        // Drops responses that arrive after the presenter was destroyed; a null list also returns
        // without updating or replying.
        if (isDestroyed()) return;
        if (list == null) return;
        // The returned page replaces the cursor, so a null page leads to the MORE_OVER reply
        // below.
        mPage = page;
        List sectionRoomDataList = new ArrayList<>();
        // An empty page after earlier pages leaves the adapter untouched, but the finish message is
        // still sent below.
        if (list.size() > 0 || mList.isEmpty()) {
            mList.addAll(list);
            // The whole accumulated list, not just this page, becomes the single section, so
            // earlier pages stay visible; emptyId supplies the empty view when the list has no
            // items.
            sectionRoomDataList.add(new SectionEntity.Builder()
                    .setItemData(mList, emptyId)
                    .setEmptyType(emptyId)
                    .setOnClickListener(onItemClickListener)
                    .build()
            );
            mAdapter.setSectionDataList(sectionRoomDataList);
        }

        if (mPage == null) {
            msg.what = MSG_MORE_OVER;  // 直接结束
            msg.handleMessageToTarget();
        } else {
            msg.what = MSG_REFRESH_FINISH;
            msg.handleMessageToTarget();
        }
    }

    /**
     * An error only stops the indicators and leaves the cursor and list unchanged, so the next
     * load asks for the same page again.
     */
    protected void requestError(Message msg) {
        if (isDestroyed()) return;
        msg.what = MSG_REFRESH_FINISH;
        msg.handleMessageToTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter = null;
        mList = null;
        mPage = null;
    }
}
