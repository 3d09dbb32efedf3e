/*
 * A RecyclerView, built on HeaderRecyclerView, that adds infinite-scroll loading with a spinner
 * footer row. When scrolling settles with the last item visible, it shows the footer and calls the
 * registered LoadDataListener. isLoadingData blocks further calls until the host calls
 * loadMoreComplate. A second scroll listener posts a FlingBehavior.ScrollFinishEvent on the
 * default EventBus when the list comes to rest at its very top. The nested layout manager catches
 * index errors that are thrown during layout.
 */
package com.qualavan.android.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.share.ColorUtils;
import app.share.LogUtils;

import com.qualavan.android.widget.channel.FlingBehavior;

import org.greenrobot.eventbus.EventBus;

public class SameRecyclerView extends HeaderRecyclerView {

    private static final String TAG = SameRecyclerView.class.getSimpleName();

    /**
     * Called at most once per load cycle. The host must call loadMoreComplate when the data has
     * arrived, or no further loads are triggered.
     */
    public interface LoadDataListener {
        void onLoadMore();
    }

    /**
     * Set to true just before onLoadMore runs and cleared by loadMoreComplate. While it is true,
     * idle scrolls at the bottom do not start another load.
     */
    private boolean isLoadingData = false;
    private LoadDataListener mLoadDataListener;
    private int progressColor = Color.WHITE, bgColor = Color.WHITE;
    /**
     * When false, onScrollStateChanged skips the whole bottom check, so no load is triggered and
     * the footer is not shown.
     */
    private boolean isLoadMoreEnable=true;

    public SameRecyclerView(Context context) {
        this(context, null);
    }

    public SameRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once, with a null attribute set and
     * defStyle 0 when they are not given.
     */
    public SameRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void init(Context mContext) {
        super.init(mContext);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // On each idle state, the list counts as at its top when its first child has adapter
        // position 0 and its top sits at y 0. With no children, getChildAt(0) returns null, and
        // the exception that follows is caught and printed, so no event is posted.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        View firstVisibleView = recyclerView.getChildAt(0);
                        int firstVisiblePosition = recyclerView.getChildAdapterPosition(firstVisibleView);
                        LogUtils.logDebug("flingbehavior", "SCROLL_STATE_IDLE " + firstVisiblePosition + ", cy = " + firstVisibleView.getY() + ", ry = " + recyclerView.getY());
                        if (firstVisiblePosition == 0 && firstVisibleView.getY() == 0) {
                            FlingBehavior.ScrollFinishEvent scrollFinishEvent =
                                    new FlingBehavior.ScrollFinishEvent();
                            EventBus.getDefault().post(scrollFinishEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Returns the largest entry, for example {7, 9, 8} gives 9. The array needs at least one
     * element, which holds because it is sized by the span count.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setColor(int progressColor, int bgColor) {
        this.progressColor = progressColor;
        this.bgColor = bgColor;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The footer is built only while no footer views exist, so repeated setAdapter calls do
        // not stack extra loading rows. It starts GONE and is shown only when a load begins.
        if (mFootViews.isEmpty()) {
            LinearLayout mLoadingLayout = new LinearLayout(mContext);
            mLoadingLayout.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLoadingLayout.setLayoutParams(layoutParams);
            mFootViews.add(mLoadingLayout);

            // Inverse-style indeterminate spinner whose drawable is tinted by multiplying it with
            // a fixed grey.
            ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(ColorUtils.Companion.parseColor("#cccccc"),
                            PorterDuff.Mode.MULTIPLY);

            mLoadingLayout.addView(progressBar);
            mLoadingLayout.setVisibility(View.GONE);
        }
        super.setAdapter(adapter);
    }

    /**
     * Clears the loading flag so the next idle scroll at the bottom can load again, and hides the
     * first footer view, which is the spinner row built in setAdapter.
     */
    public void loadMoreComplate() {
        isLoadingData = false;
        if (mFootViews.size() > 0) {
            mFootViews.get(0).setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load is considered only when load-more is enabled, the scroll has just become idle, a
        // listener is set and no load is already in progress.
        if (isLoadMoreEnable&&(state == RecyclerView.SCROLL_STATE_IDLE)&&(mLoadDataListener != null)&&!isLoadingData) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition = 0;
            // GridLayoutManager is tested before the fallback. The else branch casts any other
            // manager to LinearLayoutManager, so the manager in use must be one of these three
            // kinds.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
                int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisibleItemPosition = findMax(lastPositions);
            } else {
                lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }

            LogUtils.logDebug(TAG, "layoutManager.getChildCount():" + layoutManager.getChildCount());
            LogUtils.logDebug(TAG, "lastVisibleItemPosition" + lastVisibleItemPosition);
            LogUtils.logDebug(TAG, "layoutManager.getItemCount() - 1:" + (layoutManager.getItemCount() - 1));

            // Triggers when something is laid out and the last visible position reaches the final
            // index. For example, with 20 items a last visible position of 19 passes (19 >= 19),
            // but 18 does not.
            if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
                if (mFootViews.size() > 0) {
                    mFootViews.get(0).setVisibility(VISIBLE);
                }
                // The flag is set before the callback, so a listener that calls loadMoreComplate
                // synchronously still leaves it cleared.
                isLoadingData = true;
                mLoadDataListener.onLoadMore();
            }
        }
    }

    public void setLoadDataListener(LoadDataListener mLoadDataListener) {
        this.mLoadDataListener = mLoadDataListener;
    }

    public void setLoadMoreEnable(boolean enable){
        LogUtils.logDebug(TAG,"setLoadMoreEnable:"+enable);
        this.isLoadMoreEnable=enable;
    }

    /**
     * Layout manager whose onLayoutChildren prints and swallows an IndexOutOfBoundsException, so
     * that layout pass is abandoned and the exception does not propagate.
     */
    public static class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

        public RecyclerViewNoBugLinearLayoutManager(Context context) {
            super(context);
        }

        public RecyclerViewNoBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public RecyclerViewNoBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
