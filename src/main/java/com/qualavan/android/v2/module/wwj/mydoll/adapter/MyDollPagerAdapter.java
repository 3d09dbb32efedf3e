/*
 * Feeds a pager with a fixed list of fragments and a parallel list of tab titles, both read by the
 * same page index.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualavan.android.v2.module.wwj.mydoll.fragment.AbsNewMyDollFragment;

import java.util.ArrayList;

public class MyDollPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titleList;
    private ArrayList<AbsNewMyDollFragment> fragmentList;

    public MyDollPagerAdapter(FragmentManager fm, ArrayList<String> titleList, ArrayList<AbsNewMyDollFragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    /**
     * Swaps only the titles and calls notifyDataSetChanged so the tab labels refresh. The new list
     * must hold an entry for every fragment index, since getPageTitle reads it by that index.
     */
    public void setTitleList(ArrayList<String> titleList) {
        this.titleList = titleList;
        notifyDataSetChanged();
    }

    @Override
    public AbsNewMyDollFragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone; titles never change it.
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
