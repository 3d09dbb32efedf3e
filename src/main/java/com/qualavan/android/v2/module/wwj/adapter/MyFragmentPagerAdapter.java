/*
 * Abstract pager base that only forwards the fragment manager, leaving getItem and getCount to
 * subclasses.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter over fragments that stay in the fragment manager once created; subclasses supply
 * the pages.
 */
public abstract class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
