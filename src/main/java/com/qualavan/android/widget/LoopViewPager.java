/*
 * Wraps the caller's adapter in LoopPagerAdapterWrapper, which maps between inner pager positions
 * and real adapter positions; getAdapter, getCurrentItem and setCurrentItem hide the wrapper. One
 * private page listener, registered at construction, does three jobs. It snaps from an end copy to
 * its real page once scrolling stops, translates positions before calling the single outer
 * listener, and pauses or restarts auto-scroll. Auto-scroll is a self-reposting runnable on the
 * view's queue, started by setAutoScroll or by attaching and removed on detach or drag. The
 * boundary-caching flag is kept both here and in the wrapper, so it survives setAdapter.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager whose pages loop: swiping past the last page shows the first one and the other way
 * round. The given adapter is wrapped with one extra page at each end (a copy of the last and of
 * the first page); when the pager settles on such a copy it jumps without animation to the real
 * page. {@link #getCurrentItem()} and the page listener see only real positions.
 */
public class LoopViewPager extends SameViewPager {

    /**
     * Milliseconds between automatic page turns; the countdown restarts after each turn, on attach
     * and whenever scrolling goes idle.
     */
    private static final long AUTO_SCROLL_INTERVAL = 4000;

    /**
     * Null when no adapter is set; every position mapping checks for this and otherwise passes
     * positions through unchanged.
     */
    private LoopPagerAdapterWrapper mAdapter;
    /**
     * Stored here as well, so a flag set before setAdapter reaches the wrapper created later.
     */
    private boolean mBoundaryCaching = false;
    private boolean mAutoScroll = false;
    /**
     * The only outer listener; it only ever receives real positions.
     */
    private OnPageChangeListener mOuterPageChangeListener;
    /**
     * The last real position reported through onPageSelected. It stops a second report when the
     * snap from a copy selects the same real page again. With three pages, settling on inner 4
     * reports 0, and the jump to inner 1 (also 0) is skipped. Reset to -1 so the first selection
     * after setAdapter is always reported.
     */
    private int mLastReportedPosition = -1;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered once for the view's lifetime; the outer listener is never added to the pager
        // but is called from this one.
        super.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        if (mAdapter != null) {
            mAdapter.setBoundaryCaching(mBoundaryCaching);
        }
        super.setAdapter(mAdapter);
        mLastReportedPosition = -1;
        // Maps to inner 1 when looping, so the first page shown is the real first page rather than
        // the copy of the last.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, never the wrapper.
        return mAdapter != null ? mAdapter.getRealAdapter() : null;
    }

    @Override
    public int getCurrentItem() {
        return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // When looping, inner position = real position + 1.
        super.setCurrentItem(mAdapter != null ? mAdapter.toInnerPosition(item) : item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real positions and scrolls smoothly only when they differ.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces any earlier listener instead of adding one.
        mOuterPageChangeListener = listener;
    }

    /** Keeps the views of the first and last page so the copies at the ends need not be rebuilt. */
    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
        if (mAdapter != null) {
            mAdapter.setBoundaryCaching(flag);
        }
    }

    /** Turns page changes every few seconds on or off; dragging holds them until released. */
    public void setAutoScroll(boolean autoScroll) {
        mAutoScroll = autoScroll;
        scheduleAutoScroll();
    }

    private void scheduleAutoScroll() {
        // Removing first means repeated calls never leave two runnables queued.
        removeCallbacks(autoScrollRunnable);
        if (mAutoScroll) {
            postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getRealCount() > 1) {
                // Advances the inner position by one with animation. From the last real page
                // (inner n) this lands on inner n+1, the copy of the first, and the page listener
                // then snaps to inner 1. With one page nothing turns but the timer is still
                // re-armed.
                LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
            }
            scheduleAutoScroll();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable stops posting while detached; onAttachedToWindow restarts the
        // countdown.
        removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    private final OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // Starts at -1 so a single zero offset cannot trigger a snap; two zero offsets in a row
        // are needed.
        private float mPreviousOffset = -1;

        @Override
        public void onPageSelected(int position) {
            // Converts to the real position and reports only when it differs from the last one
            // reported.
            int realPosition = mAdapter.toRealPosition(position);
            if (mLastReportedPosition != realPosition) {
                mLastReportedPosition = realPosition;
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = position;
            if (mAdapter != null) {
                realPosition = mAdapter.toRealPosition(position);
                // Reaching a copy at either end without an offset: jump to the real page
                if (positionOffset == 0 && mPreviousOffset == 0
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    // Jumps without animation to the real page the copy stands for, e.g. inner 0
                    // with three pages goes to inner 3.
                    LoopViewPager.super.setCurrentItem(mAdapter.toInnerPosition(realPosition), false);
                }
            }
            mPreviousOffset = positionOffset;
            if (mOuterPageChangeListener != null) {
                // Pages other than the last real page are forwarded unchanged. For the last page,
                // which scrolls toward the copy of the first, the offset is hidden. With three
                // pages, inner 3 at offset 0.7 reports page 0 with offset 0, and at 0.3 it reports
                // page 2 with offset 0. With no adapter the else branches are used too.
                if (mAdapter != null && realPosition != mAdapter.getRealCount() - 1) {
                    mOuterPageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else if (positionOffset > .5) {
                    mOuterPageChangeListener.onPageScrolled(0, 0, 0);
                } else {
                    mOuterPageChangeListener.onPageScrolled(realPosition, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = mAdapter.toRealPosition(position);
                // When scrolling stops on a copy, switches to the real page so the pager never
                // rests at an end.
                if (state == SCROLL_STATE_IDLE && (position == 0 || position == mAdapter.getCount() - 1)) {
                    LoopViewPager.super.setCurrentItem(mAdapter.toInnerPosition(realPosition), false);
                }
            }
            // Dragging holds auto-scroll and idle restarts the full countdown; settling leaves any
            // pending turn in place.
            if (state == SCROLL_STATE_DRAGGING) {
                removeCallbacks(autoScrollRunnable);
            } else if (state == SCROLL_STATE_IDLE) {
                scheduleAutoScroll();
            }
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Adapter with a copy of the last page before the first and a copy of the first page after the
     * last. With a single page there are no copies.
     */
    static class LoopPagerAdapterWrapper extends PagerAdapter {

        /**
         * All page creation, destruction and state go to this adapter, always at real positions.
         */
        private final PagerAdapter mRealAdapter;
        /**
         * Keyed by inner position; holds the objects of the real first and last pages, kept
         * instead of destroyed while caching is on.
         */
        private final SparseArray<Object> mToDestroy = new SparseArray<>();
        private boolean mBoundaryCaching;

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            mRealAdapter = adapter;
            // Forwards the real adapter's changes so the wrapper's count is re-read and its cache
            // cleared.
            mRealAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    LoopPagerAdapterWrapper.this.notifyDataSetChanged();
                }
            });
        }

        void setBoundaryCaching(boolean flag) {
            mBoundaryCaching = flag;
        }

        PagerAdapter getRealAdapter() {
            return mRealAdapter;
        }

        int getRealCount() {
            return mRealAdapter.getCount();
        }

        /**
         * Copies exist only with two or more pages; with zero or one, inner and real positions are
         * the same.
         */
        private boolean loops() {
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0) {
                return 0;
            }
            if (!loops()) {
                return position;
            }
            // With three pages, inner 0 gives (0-1)%3 = -1, plus 3 = 2 (copy of the last); inner 4
            // gives 3%3 = 0 (copy of the first); inner 1 to 3 give 0 to 2.
            int realPosition = (position - 1) % realCount;
            if (realPosition < 0) {
                realPosition += realCount;
            }
            return realPosition;
        }

        int toInnerPosition(int realPosition) {
            // No range check; real 0 becomes inner 1.
            return loops() ? realPosition + 1 : realPosition;
        }

        @Override
        public void notifyDataSetChanged() {
            // Drops the cached page objects, so objects kept from before the change are never
            // handed back.
            mToDestroy.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With three real pages the inner order is: copy of 2, then 0, 1, 2, then copy of 0,
            // five in all.
            return loops() ? getRealCount() + 2 : getRealCount();
        }

        private boolean isBoundaryCopy(int position) {
            return loops() && (position == 0 || position == getCount() - 1);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int realPosition = toRealPosition(position);
            if (mBoundaryCaching && loops()) {
                // Looks up the same inner position the page was stored under by destroyItem.
                Object cached = mToDestroy.get(position);
                if (cached != null) {
                    mToDestroy.remove(position);
                    return cached;
                }
            }
            return mRealAdapter.instantiateItem(container, realPosition);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            int realPosition = toRealPosition(position);
            // A cached boundary page stays in the container and is handed back by instantiateItem
            if (mBoundaryCaching && loops() && !isBoundaryCopy(position)
                    && (realPosition == 0 || realPosition == getRealCount() - 1)) {
                mToDestroy.put(position, object);
            } else {
                mRealAdapter.destroyItem(container, realPosition, object);
            }
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            // Methods without a position pass straight through; only setPrimaryItem below needs
            // mapping.
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return mRealAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mRealAdapter.restoreState(state, loader);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mRealAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }
    }
}
