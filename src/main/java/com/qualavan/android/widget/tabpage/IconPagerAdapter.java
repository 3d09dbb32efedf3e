/*
 * A tab strip asks getCount for the number of tabs, then getIconProvider for what each position
 * shows.
 */
package com.qualavan.android.widget.tabpage;

/**
 * A pager adapter whose tabs take their look from a TabResProvider per page; tabIndex is the
 * selected tab, so the active tab can look different.
 */
public interface IconPagerAdapter {
    TabResProvider getIconProvider(int position, int tabIndex);

    int getCount();
}
