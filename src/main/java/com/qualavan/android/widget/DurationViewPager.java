/*
 * Adds nothing to ViewPager: both constructors only pass their arguments to the stock pager, so
 * paging, scrolling and adapters behave exactly as in the base class.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Base pager of the app's custom pagers such as VerticalViewPager.
 */
public class DurationViewPager extends ViewPager {

    public DurationViewPager(Context context) {
        super(context);
    }

    public DurationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
