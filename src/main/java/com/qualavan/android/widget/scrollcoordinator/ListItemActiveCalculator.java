/*
 * Keeps at most one list item active. When scrolling settles, onScrollStateIdle scans the visible
 * positions and activates the ActivetedListItem that shows the largest share of its height,
 * provided that share is at least ACTIVE_PERCENT. While the list is still scrolling, onScrolled
 * deactivates the current item as soon as it leaves the visible range or drops below that share.
 * mActiveItem and mActivePosition always change as a pair. deactivateCurrent is the only place
 * that clears them. onVisible turns the selection off and on, and mVisible gates
 * onScrollStateIdle.
 */
package com.qualavan.android.widget.scrollcoordinator;

import android.graphics.Rect;
import android.view.View;

/**
 * Keeps one list item active (e.g. playing its video): when scrolling settles, the most visible
 * item on screen becomes active and the previous one is deactivated; an active item that scrolls
 * mostly out of sight is deactivated at once.
 */
public class ListItemActiveCalculator {

    /** Share of its height (percent) an item must show to become or stay active. */
    private static final int ACTIVE_PERCENT = 50;

    private final ItemsProvider mItemsProvider;
    private final ItemsPositionGetterCreater.ItemsPositionGetter mPositionGetter;
    private ItemsProvider.ActivetedListItem mActiveItem;
    private int mActivePosition = -1;
    private boolean mVisible = true;

    public ListItemActiveCalculator(ItemsProvider itemsProvider,
                                    ItemsPositionGetterCreater.ItemsPositionGetter positionGetter) {
        mItemsProvider = itemsProvider;
        mPositionGetter = positionGetter;
    }

    /**
     * Returns the whole-number percent of the view's height that is on screen, computed from
     * getLocalVisibleRect. Integer division truncates: a height of 200 with 99 pixels showing
     * gives 49, which is below ACTIVE_PERCENT. A null view, a view of zero height or a view with
     * no visible part gives 0.
     */
    static int visiblePercent(View view) {
        if (view == null || view.getHeight() == 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / view.getHeight();
    }

    private View viewAt(int position) {
        // Converts an adapter position to a child index by subtracting the first visible position.
        // For example, position 12 with first visible 10 gives child 2.
        return mPositionGetter.getChildAt(position - mPositionGetter.getFirstVisiblePosition());
    }

    /** While scrolling, drops the active item once it is mostly out of sight. */
    public void onScrolled(int scrollState) {
        if (mActiveItem == null) {
            return;
        }
        int first = mPositionGetter.getFirstVisiblePosition();
        int last = mPositionGetter.getLastVisiblePosition();
        // The range test runs first, so viewAt is only asked for positions that currently have a
        // child view.
        if (mActivePosition < first || mActivePosition > last
                || visiblePercent(viewAt(mActivePosition)) < ACTIVE_PERCENT) {
            deactivateCurrent();
        }
    }

    /** When scrolling settles, activates the most visible item. */
    public void onScrollStateIdle() {
        if (!mVisible || mItemsProvider.listItemSize() == 0) {
            return;
        }
        int first = mPositionGetter.getFirstVisiblePosition();
        int last = mPositionGetter.getLastVisiblePosition();
        int bestPosition = -1;
        int bestPercent = 0;
        ItemsProvider.ActivetedListItem bestItem = null;
        // Math.max guards against a negative first position, so getListItem is never asked for an
        // index below 0.
        for (int position = Math.max(first, 0); position <= last; position++) {
            Object item = mItemsProvider.getListItem(position);
            if (!(item instanceof ItemsProvider.ActivetedListItem)) {
                continue;
            }
            int percent = visiblePercent(viewAt(position));
            // The comparison is strict, so a tie keeps the earlier position. Because bestPercent
            // starts at 0, an item that shows 0% can never be picked.
            if (percent > bestPercent) {
                bestPercent = percent;
                bestPosition = position;
                bestItem = (ItemsProvider.ActivetedListItem) item;
            }
        }
        // If the best item shows only 45%, even an already active item is deactivated here, and
        // nothing is activated in its place.
        if (bestItem == null || bestPercent < ACTIVE_PERCENT) {
            deactivateCurrent();
            return;
        }
        // The same item is already active, so it is not restarted.
        if (bestItem == mActiveItem && bestItem.isActive()) {
            return;
        }
        // The old item is deactivated before the new one is set, so two items are never active at
        // once.
        deactivateCurrent();
        mActiveItem = bestItem;
        mActivePosition = bestPosition;
        bestItem.setActive(viewAt(bestPosition), bestPosition);
    }

    /** The list's page shown or hidden: hidden deactivates, shown picks the active item again. */
    public void onVisible(boolean visible) {
        // mVisible is stored before onScrollStateIdle runs, because that method returns early
        // while it is false.
        mVisible = visible;
        if (visible) {
            onScrollStateIdle();
        } else {
            deactivateCurrent();
        }
    }

    private void deactivateCurrent() {
        if (mActiveItem != null) {
            // The item's view is passed only while its position is still on screen. Otherwise the
            // item gets null with its position.
            View view = mActivePosition >= mPositionGetter.getFirstVisiblePosition()
                    && mActivePosition <= mPositionGetter.getLastVisiblePosition() ? viewAt(mActivePosition) : null;
            mActiveItem.deactivate(view, mActivePosition);
        }
        mActiveItem = null;
        mActivePosition = -1;
    }
}
