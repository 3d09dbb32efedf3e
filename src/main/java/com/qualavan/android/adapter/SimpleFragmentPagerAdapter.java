/*
 * Supplies a fixed list of fragments to a ViewPager in list order, with the page count taken from
 * the list size and an empty title for every page.
 */
package com.qualavan.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 最简单的fragment供应给viewpager使用
 *
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFrags;

	public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> frgs) {
		super(fm);
		this.mFrags = frgs;
	}

	@Override
	public int getCount() {
		return mFrags.size();
	}

	@Override
	public Fragment getItem(int index) {
		return mFrags.get(index);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

}
