/*
 * Drives paged loading for the fragment and keeps every loaded item in mLists. requestData resets
 * the page cursor and the list, then runs loadMore. loadMore first shows a header section and the
 * list section as loaded so far, then sends a wallet request and a page request through JobCenter.
 * The page response appends items, stores the returned page as the next cursor, rebuilds the list
 * section and stops the indicators. Once the cursor is null, loadMore only tells the view that
 * nothing more can load.
 */
package com.qualavan.android.v2.module.wwj.chipflow;

import com.qualavan.android.adapter.sectionview.BaseSectionData;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.v2.module.wwj.bean.ChipFlowBean;
import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.net.AlchemyJobSet;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.art.mvp.BasePresenter;

public class ChipFlowPresenter extends BasePresenter {
    ChipFlowFragment mView;
    /**
     * Cursor for the next page request. It is replaced by each successful response, and null means
     * no further page.
     */
    private PageBean mPage;

    /**
     * Holds the items of every page loaded since the last requestData; only requestData clears it.
     */
    private List<ChipFlowBean> mLists = new ArrayList<>();

    public ChipFlowPresenter(ChipFlowFragment view) {
        mView = view;

    }


    public void requestData() {
        // A fresh cursor and an empty list make the next request start again from the first page.
        mPage = new PageBean();
        mLists.clear();
        loadMore();
    }

    public void loadMore() {
        // A null cursor, left by a response that returned no page, ends paging instead of sending
        // a request.
        if (mPage == null) {
            mView.loadMoreOver();
            return;
        }
        // Both sections are put in place before the requests, so the header shows at once and the
        // list keeps the items already loaded.
        mView.updateView(Arrays.asList(getChipEntity(), getFlowEntity()));
        JobCenter.getInstance().netRequest(new WwjHttpJobSet.UserWalletHttpJob() {

            @Override
            public void onSuccess(UserWalletDto data) {
                // Callbacks that arrive after the presenter is destroyed are dropped, so they
                // never touch a view that is gone.
                if (isDestroyed()) {
                    return;
                }
                if (mView == null) {
                    return;
                }
                if (data != null) {
                    // The response object is not passed on: the header section is rebuilt, and its
                    // view holder reads the value to show from preferences.
                    mView.updateView(getChipEntity());
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

        JobCenter.getInstance().netRequest(new AlchemyJobSet.GetChipFlowJob("", mPage) {

            @Override
            public void onSuccess(List<ChipFlowBean> data, PageBean page) {
                if (isDestroyed()) {
                    return;
                }
                if (data != null) {
                    mLists.addAll(data);
                }
                // The response's page becomes the cursor for the next loadMore; a null page makes
                // that call report the end of data.
                mPage = page;
                mView.updateView(getFlowEntity());
                mView.finshRefresh();
            }

            @Override
            public void onError(Throwable throwable) {
                if (isDestroyed()) {
                    return;
                }
                // On failure only the indicators stop, and mPage is left unchanged, so the next
                // load-more asks for the same page again.
                mView.finshRefresh();
            }
        });


    }


    /**
     * Builds a one-item section whose single item carries no data, only the MY_CHIP type, so the
     * adapter renders one header row.
     */
    public SectionEntity getChipEntity() {
        List items = new ArrayList();
        items.add(new BaseSectionData.Empty() {
            @Override
            public int getDataType() {
                // The item type must match the section type passed below for the adapter to pick
                // the header view holder.
                return SectionViewHolderType.MY_CHIP;
            }
        });
        return new SectionEntity.Builder().setItemData(items, SectionViewHolderType.MY_CHIP).build();

    }


    public SectionEntity getFlowEntity() {
        // Builds the list section from mLists as it stands when called, with everything loaded so
        // far.
        return new SectionEntity.Builder().setItemData(mLists, SectionViewHolderType.CHIP_FLOW).build();

    }
}
