/*
 * Tracks which VisibleListItems are on screen, meaning at least 1% of their height is visible.
 * onScrolled only tells items that have left, through disVisible, and prunes mVisibleItems.
 * onScrollStateIdle runs that step first, then calls setVisible on everything now on screen and
 * adopts that set as the new tracked set. So items are announced visible only when scrolling
 * settles, but are dropped while it is still going on. Because membership uses a HashSet, it
 * depends on the items' equals and hashCode.
 */
package com.qualavan.android.widget.scrollcoordinator;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells list items when they come on screen and when they leave it, checked after scrolling.
 */
public class ListItemVisibleCalculator {

    private final ItemsProvider mItemsProvider;
    private final ItemsPositionGetterCreater.ItemsPositionGetter mPositionGetter;
    private Set<ItemsProvider.VisibleListItem> mVisibleItems = new HashSet<ItemsProvider.VisibleListItem>();

    public ListItemVisibleCalculator(ItemsProvider itemsProvider,
                                     ItemsPositionGetterCreater.ItemsPositionGetter positionGetter) {
        mItemsProvider = itemsProvider;
        mPositionGetter = positionGetter;
    }

    /** Called while scrolling; items that left the screen are told at once. */
    public void onScrolled(int scrollState) {
        Set<ItemsProvider.VisibleListItem> onScreen = collectOnScreen();
        for (ItemsProvider.VisibleListItem item : mVisibleItems) {
            // The isVisible check keeps an item from being told twice that it has left.
            if (!onScreen.contains(item) && item.isVisible()) {
                item.disVisible();
            }
        }
        // The set is pruned after the loop because removing entries while iterating over it would
        // fail.
        mVisibleItems.retainAll(onScreen);
    }

    /** Called when scrolling settles; every item on screen is told it is visible. */
    public void onScrollStateIdle() {
        // onScrolled ignores its argument, so 0 is passed only to fill the parameter.
        onScrolled(0);
        Set<ItemsProvider.VisibleListItem> onScreen = collectOnScreen();
        for (ItemsProvider.VisibleListItem item : onScreen) {
            if (!item.isVisible()) {
                item.setVisible();
            }
        }
        // The new set replaces the old one, so items that just appeared will be caught when they
        // later scroll away.
        mVisibleItems = onScreen;
    }

    private Set<ItemsProvider.VisibleListItem> collectOnScreen() {
        Set<ItemsProvider.VisibleListItem> onScreen = new HashSet<ItemsProvider.VisibleListItem>();
        if (mItemsProvider.listItemSize() == 0) {
            return onScreen;
        }
        int first = mPositionGetter.getFirstVisiblePosition();
        int last = mPositionGetter.getLastVisiblePosition();
        for (int position = Math.max(first, 0); position <= last; position++) {
            Object item = mItemsProvider.getListItem(position);
            // The child index is taken relative to first, which is the same mapping that
            // ListItemActiveCalculator.viewAt uses.
            View view = mPositionGetter.getChildAt(position - first);
            // The test is "> 0" on a truncated percent. A 300-pixel row with 2 pixels showing
            // gives 200/300 = 0 and does not count as on screen.
            if (item instanceof ItemsProvider.VisibleListItem && ListItemActiveCalculator.visiblePercent(view) > 0) {
                onScreen.add((ItemsProvider.VisibleListItem) item);
            }
        }
        return onScreen;
    }
}
