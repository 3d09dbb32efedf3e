/*
 * Defines what the scroll calculators need from an adapter, plus two item roles. One role can be
 * made the single active item; the other is told when it enters and leaves the screen.
 */
package com.qualavan.android.widget.scrollcoordinator;

import android.view.View;

/**
 * An adapter that hands its on-screen items to the scroll calculators: the item at a list
 * position (null when that row is not laid out) and the number of items.
 */
public interface ItemsProvider<T> {

    T getListItem(int position);

    int listItemSize();

    /** An item that can be the single active one (e.g. the one playing video). */
    interface ActivetedListItem {
        /**
         * The item receives its row view and list position, so it can act on its own row.
         */
        void setActive(View newActiveView, int newActiveViewPosition);

        void deactivate(View currentView, int position);

        boolean isActive();
    }

    /** An item that is told when it comes on screen and leaves it. */
    interface VisibleListItem {
        void setVisible();

        void disVisible();

        boolean isVisible();
    }
}
