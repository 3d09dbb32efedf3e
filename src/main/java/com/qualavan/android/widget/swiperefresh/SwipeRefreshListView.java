/*
 * Puts pull-to-refresh and load-more around a ListView. The constructor adds a footer containing a
 * hidden spinner. It also takes over the list's scroll listener: every scroll is forwarded to the
 * listener from setOnScrollListener, and the class then checks whether the load-more edge is in
 * view. setLoadMorePosition(true) adds a header spinner, and showLoadMoreBar shows the spinner at
 * whichever edge is active.
 */
package com.qualavan.android.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView with pull-to-refresh and load-more; the load-more bar is a spinner in the list's
 * footer (or in a header, when loading more at the top).
 */
public class SwipeRefreshListView extends SwipeRefreshBase<ListView> {

    protected FrameLayout mFooterBar;
    protected FrameLayout mHeaderBar;
    protected AbsListView.OnScrollListener mOnScrollListener;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterBar = createLoadMoreBar(context);
        // The footer is not selectable, but it still counts in the list's totalItemCount.
        mRefreshableView.addFooterView(mFooterBar, null, false);
        // The list's own scroll listener belongs to this class. Setting one on
        // getRefreshableView() directly would drop the load-more check.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Nothing happens for an empty list or one whose rows all fit on screen. For
                // example, 8 rows with 8 visible out of a total of 8 returns here.
                if (totalItemCount == 0 || visibleItemCount == 0 || visibleItemCount >= totalItemCount) {
                    return;
                }
                // At the bottom, first 20 plus visible 6 reaching a total of 26 means the last
                // row, which is the footer, is showing. At the top, position 0 has to be visible.
                if (mLoadMoreAtTop ? firstVisibleItem == 0
                        : firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // This fires on every scroll callback while at the edge. The latch in
                    // onLoadMoreEdgeReached keeps the listener to one call.
                    onLoadMoreEdgeReached();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    private static FrameLayout createLoadMoreBar(Context context) {
        FrameLayout bar = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        progress.setPadding(padding, padding, padding, padding);
        // The spinner stays hidden until showLoadMoreBar(true). The FrameLayout around it keeps
        // the row in place.
        progress.setVisibility(View.GONE);
        bar.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return bar;
    }

    /** Loading more at the top puts the load-more bar in a list header, added only then. */
    @Override
    public void setLoadMorePosition(boolean atTop) {
        super.setLoadMorePosition(atTop);
        // The header is added only once. Switching back to the bottom leaves the header row in
        // place, but its spinner stays hidden.
        if (atTop && mHeaderBar == null) {
            mHeaderBar = createLoadMoreBar(getContext());
            mRefreshableView.addHeaderView(mHeaderBar, null, false);
        }
    }

    /** Scroll listener of the inner list (the load-more check keeps running alongside). */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void showLoadMoreBar(boolean show) {
        // Returns while the footer bar has not been built yet.
        if (mFooterBar == null) {
            return;
        }
        // Child 0 is the ProgressBar that createLoadMoreBar added. Only the bar at the active edge
        // can show.
        mFooterBar.getChildAt(0).setVisibility(show && !mLoadMoreAtTop ? View.VISIBLE : View.GONE);
        if (mHeaderBar != null) {
            mHeaderBar.getChildAt(0).setVisibility(show && mLoadMoreAtTop ? View.VISIBLE : View.GONE);
        }
    }
}
