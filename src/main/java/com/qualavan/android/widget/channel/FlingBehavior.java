/*
 * Changes how an AppBarLayout reacts to flings from a nested scroller inside a CoordinatorLayout.
 * onNestedPreScroll records the drag direction and clears the stored velocity. onNestedFling then
 * makes the fling's sign match that direction and, for a fling toward the list start into a
 * RecyclerView (also one wrapped in a SwipeRefreshLayout), marks it consumed unless the list shows
 * its first item. The last fling velocity and app bar are kept so that a ScrollFinishEvent can
 * expand the bar after a fast fling toward the start.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.qualavan.android.R;

import app.share.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FlingBehavior extends AppBarLayout.Behavior {

    private static final String TAG = "FlingBehavior";
    /**
     * An upward fling is reported consumed only while the first visible adapter position is above
     * this value, so at position 0 the app bar can take the fling.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 0;
    /**
     * Direction of the last pre-scroll, true for dy > 0. It is used to correct the sign of the
     * fling velocity.
     */
    private boolean isPositive;
    private float mVelocityY;
    private AppBarLayout mChild;

    public static class ScrollFinishEvent{

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollFinishEvent event) {
        Logger.logDebug(TAG, "receive ScrollFinishEvent, last fling vy = " + mVelocityY);
        // Only a fling faster than 1000 px/s toward the list start expands the bar, with
        // animation. mChild is assigned only in onNestedFling.
        if (mVelocityY < -1000) {
            mChild.setExpanded(true, true);
        }
    }

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.logDebug(TAG, "FlingBehavior create register");
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout child,
                                 View target, float velocityX, float velocityY, boolean consumed) {
        // Example: after a pre-scroll with dy = 30, isPositive is true, so a reported velocity of
        // -2000 becomes 2000 and the upward-fling branches below are skipped.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = -velocityY;
        }

        mVelocityY = velocityY;
        mChild = child;

        View recyclerChild;
        // For an upward fling on a SwipeRefreshLayout, the list inside it, found by
        // recyclerviewId, is inspected and handed to the superclass as the target instead.
        if (target instanceof SwipeRefreshLayout && velocityY < 0) {
            recyclerChild = target.findViewById(R.id.recyclerviewId);
        } else {
            recyclerChild = target;
        }

        if (recyclerChild != null && recyclerChild instanceof RecyclerView && velocityY < 0) {
            RecyclerView recyclerView = (RecyclerView) recyclerChild;
            // Adapter position of the first attached child. Any value above 0 means items remain
            // above, so the fling is reported consumed; at position 0 the caller's consumed flag
            // is replaced by false.
            int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            consumed = firstPosition > TOP_CHILD_FLING_THRESHOLD;
            Logger.logDebug(TAG, "onNestedFling RecyclerView " + firstPosition);
        }

        return super.onNestedFling(coordinatorLayout, child, recyclerChild, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        Logger.logDebug(TAG, "onNestedPreScroll");
        // Each new pre-scroll resets the stored velocity, so a ScrollFinishEvent after a plain
        // drag with no fling does not expand the bar.
        isPositive = dy > 0;
        mVelocityY = 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        // Finds the inner list the same way as onNestedFling, but for either direction, and uses
        // it only to log the first visible position.
        View recyclerChild;
        if (target instanceof SwipeRefreshLayout) {
            recyclerChild = target.findViewById(R.id.recyclerviewId);
        } else {
            recyclerChild = target;
        }
        if (recyclerChild != null && recyclerChild instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) recyclerChild;
            int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            Logger.logDebug(TAG, "onStopNestedScroll RecyclerView " + firstPosition);
        }
    }
}
