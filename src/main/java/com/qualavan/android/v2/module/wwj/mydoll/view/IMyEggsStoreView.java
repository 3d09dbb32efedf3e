/*
 * Lets MyEggsStorePresenter drive the cabinet screen: after each page it sets load-more, asks for
 * a list update, then ends loading.
 */
package com.qualavan.android.v2.module.wwj.mydoll.view;

/**
 * The capsule-toy cabinet screen as its presenter sees it.
 */
public interface IMyEggsStoreView {

    /**
     * The presenter's rooms changed; isRefresh tells whether they replace the list or add a page.
     */
    void updateEggsList(boolean isRefresh);

    /**
     * Ends the refresh and load-more spinners.
     */
    void finishLoad();

    void enableLoadMore(boolean enable);
}
