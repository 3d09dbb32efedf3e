/*
 * Pager adapter for two shop tabs that takes page fragments from a supplied list and titles from a
 * fixed array. The page count comes from the title array, so the list needs at least two
 * fragments.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualavan.android.v2.base.BaseFragment;

import java.util.List;

public class WwjShopAdapter extends MyFragmentPagerAdapter {

    public static final int POS_EGG = 0;
    public static final int POS_CHIP = POS_EGG + 1;

    private static final String TITLE[] = new String[]{
        "扭蛋市集", "碎片商城",
    };
    private List<BaseFragment> mFrags;

    public WwjShopAdapter(FragmentManager fm, List<BaseFragment> mFrags) {
        super(fm);

        this.mFrags = mFrags;

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFrags.get(position);
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within the two titles, so position 2 maps back to title 0.
        return TITLE[position %TITLE.length];
    }
}
