/*
 * Adapts either a ListView, or a LinearLayoutManager with its RecyclerView, to one interface.
 * Callers can then walk the laid-out child views and read visible positions the same way for both.
 * Child indices refer to views currently attached to the list, while the visible positions are
 * adapter positions.
 */
package com.qualavan.android.widget.scrollcoordinator;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the position getter the scroll calculators read a ListView or a RecyclerView through.
 */
public final class ItemsPositionGetterCreater {

    /** The laid-out rows of a list and their positions. */
    public interface ItemsPositionGetter {
        View getChildAt(int index);

        int indexOfChild(View view);

        int getChildCount();

        int getFirstVisiblePosition();

        int getLastVisiblePosition();
    }

    private ItemsPositionGetterCreater() {
    }

    /**
     * Each call reads the ListView when it is made, so one getter stays usable across scrolling
     * and data changes.
     */
    public static ItemsPositionGetter create(final ListView listView) {
        return new ItemsPositionGetter() {
            @Override
            public View getChildAt(int index) {
                return listView.getChildAt(index);
            }

            @Override
            public int indexOfChild(View view) {
                return listView.indexOfChild(view);
            }

            @Override
            public int getChildCount() {
                return listView.getChildCount();
            }

            @Override
            public int getFirstVisiblePosition() {
                // ListView positions count header views, so they can be offset from the wrapped
                // adapter's own positions.
                return listView.getFirstVisiblePosition();
            }

            @Override
            public int getLastVisiblePosition() {
                return listView.getLastVisiblePosition();
            }
        };
    }

    /**
     * The layout manager must be the one set on recyclerView, because children and positions come
     * from it while indexOfChild asks the RecyclerView.
     */
    public static ItemsPositionGetter create(final LinearLayoutManager layoutManager,
                                             final RecyclerView recyclerView) {
        return new ItemsPositionGetter() {
            @Override
            public View getChildAt(int index) {
                return layoutManager.getChildAt(index);
            }

            @Override
            public int indexOfChild(View view) {
                return recyclerView.indexOfChild(view);
            }

            @Override
            public int getChildCount() {
                return layoutManager.getChildCount();
            }

            @Override
            public int getFirstVisiblePosition() {
                // findFirstVisibleItemPosition and findLastVisibleItemPosition count partly
                // visible items. They return RecyclerView.NO_POSITION (-1) when nothing is laid
                // out.
                return layoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public int getLastVisiblePosition() {
                return layoutManager.findLastVisibleItemPosition();
            }
        };
    }
}
