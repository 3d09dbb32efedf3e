/*
 * Replaces the inner list with a PinnedHeaderListView through createRefreshableView. The caller
 * provides the header view with setPinnedHeader, which only keeps a reference, so the view has to
 * be in a layout already. The adapter is passed in through setPinnedHeaderListViewAdapter. Nothing
 * here calls controlPinnedHeader. The caller must call it with the first visible position whenever
 * that position or its offset changes, or the header keeps its last state.
 */
package com.qualavan.android.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A refreshable list whose inner list pins a header view (such as a tab bar) at its top once the
 * rows above it have scrolled away; the pinned-header adapter tells, per first visible row,
 * whether the header is hidden, pinned or being pushed up.
 */
public class SwipeRefreshPinnedHeaderListView extends SwipeRefreshListView {

    /** Tells the list how to show the pinned header for a first visible position. */
    public interface PinnedHeaderAdapter {
        /**
         * Values that getPinnedHeaderState returns. Any value other than these last two hides the
         * header.
         */
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        /**
         * alpha runs from 0 (transparent) to 255 (opaque).
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    public SwipeRefreshPinnedHeaderListView(Context context) {
        super(context);
    }

    public SwipeRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // This runs during the superclass constructor. The cast in setPinnedHeaderListViewAdapter
        // depends on it returning this type.
        return new PinnedHeaderListView(context);
    }

    /**
     * Passes the adapter to the inner PinnedHeaderListView. This works only because
     * createRefreshableView built that type.
     */
    public void setPinnedHeaderListViewAdapter(PinnedHeaderAdapter adapter) {
        ((PinnedHeaderListView) mRefreshableView).setPinnedHeaderAdapter(adapter);
    }

    /** A ListView that places a pinned header view according to its PinnedHeaderAdapter. */
    public static class PinnedHeaderListView extends ListView {

        private View mHeaderView;
        private PinnedHeaderAdapter mPinnedHeaderAdapter;

        public PinnedHeaderListView(Context context) {
            super(context);
        }

        public PinnedHeaderListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPinnedHeader(View view) {
            mHeaderView = view;
            if (mHeaderView != null) {
                // The header starts hidden and stays that way until the first controlPinnedHeader
                // call chooses its state.
                mHeaderView.setVisibility(View.GONE);
            }
        }

        public void setPinnedHeaderAdapter(PinnedHeaderAdapter adapter) {
            mPinnedHeaderAdapter = adapter;
        }

        /** Shows, hides or pushes the pinned header for the given first visible position. */
        public void controlPinnedHeader(int position) {
            if (mHeaderView == null || mPinnedHeaderAdapter == null) {
                return;
            }
            int state = mPinnedHeaderAdapter.getPinnedHeaderState(position);
            switch (state) {
                case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                    mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, 255);
                    // Clears any upward shift left from an earlier pushed-up state.
                    mHeaderView.setTranslationY(0);
                    mHeaderView.setVisibility(View.VISIBLE);
                    break;
                case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                    View firstView = getChildAt(0);
                    int headerHeight = mHeaderView.getHeight();
                    int offset = 0;
                    int alpha = 255;
                    // With a header of 60 and a first child bottom of 20, the offset is -40 and
                    // alpha is 255 * 20 / 60 = 85. When the first child's bottom is at least the
                    // header's height, the header stays in place and fully opaque.
                    if (firstView != null && headerHeight > 0 && firstView.getBottom() < headerHeight) {
                        offset = firstView.getBottom() - headerHeight;
                        alpha = 255 * (headerHeight + offset) / headerHeight;
                    }
                    mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                    mHeaderView.setTranslationY(offset);
                    mHeaderView.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    mHeaderView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
