/*
 * Wraps a scrolling view in pull-to-refresh and adds load-more. The constructor builds the
 * refreshable view through createRefreshableView and adds it at full size. It routes
 * SwipeRefreshLayout's own refresh callback into notifyRefresh, which ends any load-more before
 * calling this class's OnRefreshListener. Subclasses call onLoadMoreEdgeReached when their view
 * reaches the load-more edge. mLoadingMore then latches until setHasLoadMore, clearLoadMoreStatus
 * or a refresh resets it. After each load finishes, the caller must call setHasLoadMore, or no
 * further load-more will start.
 */
package com.qualavan.android.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a scrolling view (the refreshable view, built by the subclass), with
 * load-more: when the view is scrolled to its load-more edge (the bottom, or the top when set so)
 * and more data is announced through {@link #setHasLoadMore}, the load-more bar shows and the
 * load-more listener runs once, until {@link #setHasLoadMore} or {@link #clearLoadMoreStatus}.
 */
public abstract class SwipeRefreshBase<T extends View> extends SwipeRefreshLayout {

    /**
     * This is a separate interface from SwipeRefreshLayout.OnRefreshListener, and
     * setOnRefreshListener below takes this type, so it adds an overload rather than replacing the
     * inherited setter.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected T mRefreshableView;
    protected OnRefreshListener mOnRefreshListener;
    protected OnLoadMoreListener mOnLoadMoreListener;
    protected boolean mHasLoadMore = false;
    protected boolean mLoadMoreEnabled = true;
    protected boolean mLoadingMore = false;
    /** True when more data is loaded at the top (older items above), false for the bottom. */
    protected boolean mLoadMoreAtTop = false;

    public SwipeRefreshBase(Context context) {
        this(context, null);
    }

    public SwipeRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the subclass's super call, before the subclass's own fields are set.
        // createRefreshableView must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The inherited listener slot is used by this class itself to funnel pulls into
        // notifyRefresh.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    /** Builds the scrolling view that this layout refreshes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Shows or hides the load-more bar of the refreshable view. */
    public abstract void showLoadMoreBar(boolean show);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Announces whether more data can be loaded; ends a running load-more. */
    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
        // Announcing new data also clears the latch, so the next time the edge is reached a new
        // load-more can start.
        mLoadingMore = false;
        showLoadMoreBar(false);
    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        // Disabling the layout turns off the pull gesture, while load-more keeps its own flag.
        setEnabled(enabled);
    }

    public void setSwipeRefreshEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        setEnabled(refreshEnabled);
        mLoadMoreEnabled = loadMoreEnabled;
    }

    /** True loads more at the top edge, false at the bottom edge. */
    public void setLoadMorePosition(boolean atTop) {
        mLoadMoreAtTop = atTop;
    }

    /** Ends a running load-more without changing whether more data exists. */
    public void clearLoadMoreStatus() {
        mLoadingMore = false;
        showLoadMoreBar(false);
    }

    /** Shows the refresh spinner and runs the refresh listener after delayMillis. */
    public void doRefreshing(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                notifyRefresh();
            }
        }, delayMillis);
    }

    protected void notifyRefresh() {
        // A refresh cancels a load-more that is still running and hides its bar.
        mLoadingMore = false;
        showLoadMoreBar(false);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /** Called by subclasses when the refreshable view reached its load-more edge. */
    protected void onLoadMoreEdgeReached() {
        // Any one blocker stops a new load-more. For example, while the refresh spinner runs,
        // reaching the edge does nothing.
        if (!mHasLoadMore || !mLoadMoreEnabled || mLoadingMore || isRefreshing()
                || mOnLoadMoreListener == null) {
            return;
        }
        // The latch is set before the listener runs, so a repeated edge call made during
        // onLoadMore is ignored.
        mLoadingMore = true;
        showLoadMoreBar(true);
        mOnLoadMoreListener.onLoadMore();
    }
}
