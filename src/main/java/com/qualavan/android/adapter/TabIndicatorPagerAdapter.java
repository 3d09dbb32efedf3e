/*
 * Feeds fragments to a ViewPager that works with a tab indicator, and supplies each tab's text and
 * icon provider. Item ids are baseId plus position, and getItemPosition always returns
 * POSITION_NONE. That lets updateFraments swap the whole set: it resets the active tab and moves
 * baseId to the current time, so the new ids do not match fragments FragmentPagerAdapter already
 * holds, then calls notifyDataSetChanged. setupActiveIconResWhenSelected swaps in an alternate
 * icon set for one tab index without refreshing anything.
 */
package com.qualavan.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.widget.tabpage.IconPagerAdapter;
import com.qualavan.android.widget.tabpage.TabResProvider;

import java.util.List;

/**
 * 配合tab指示器使用，负责高亮tab
 */
public class TabIndicatorPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private static final String TAG = TabIndicatorPagerAdapter.class.getSimpleName();
    private List<Fragment> mFrags;
    private TabResProvider[] mTabRes;
    /**
     * Offset added to every item id; while it is 0, ids equal positions.
     */
    private long baseId = 0;
    private int mActiveIndex = 0;
    private TabResProvider[] mActiveIconRes;

    /**
     * 带有tab的pageradapter, @see {@link IconPagerAdapter}
     *
     * @param fm       fragment manager
     * @param tabs     res
     * @param fragSets the fragments to set
     */
    public TabIndicatorPagerAdapter(FragmentManager fm, TabResProvider[] tabs, List<Fragment> fragSets) {
        super(fm);
        this.mTabRes = tabs;
        this.mFrags = fragSets;
    }

    public void updateFraments(TabResProvider[] tabs, List<Fragment> fragSets) {
        this.mTabRes = tabs;
        this.mFrags = fragSets;
        mActiveIndex = 0;
        mActiveIconRes = null;
        notifyChangeInPosition();
        notifyDataSetChanged();
    }

    @Override
    public TabResProvider getIconProvider(int position, int tabIndex) {
        if (mTabRes == null || position >= mTabRes.length) {
            return null;
        }
        // find active icon
        if (tabIndex == mActiveIndex && mActiveIconRes != null && mActiveIconRes.length > position) {
            return mActiveIconRes[position];
        }
        return mTabRes[position];
    }

    @Override
    public int getCount() {
        return mFrags.size();
    }

    @Override
    public long getItemId(int position) {
        return baseId + (long) position;
    }

    @Override
    public Fragment getItem(int index) {
        return mFrags.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTabRes == null || position >= mTabRes.length) {
            return super.getPageTitle(position);
        }
        return mTabRes[position].getText();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void notifyChangeInPosition() {
        baseId = System.currentTimeMillis();
        LogUtils.d(TAG, "update baseId:" + baseId);
    }

    public void setupActiveIconResWhenSelected(int activeIdx, TabResProvider[] activeIconRes) {
        this.mActiveIconRes = activeIconRes;
        this.mActiveIndex = activeIdx;
    }

}
