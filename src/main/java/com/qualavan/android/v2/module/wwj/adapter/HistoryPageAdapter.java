/*
 * Pager adapter over two parallel lists: position i shows fragmentList[i] with the title
 * titleList[i].
 */
package com.qualavan.android.v2.module.wwj.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the play history screen: one fragment per tab, titled from the matching title.
 */
public class HistoryPageAdapter extends FragmentPagerAdapter {

    private final List<String> titleList;
    /**
     * Both lists are kept as passed, not copied.
     */
    private final List<? extends Fragment> fragmentList;

    public HistoryPageAdapter(FragmentManager fm, List<String> titleList, List<? extends Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone, so titleList needs at least as many
        // entries, or getPageTitle throws past its end.
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
