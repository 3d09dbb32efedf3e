package com.qualavan.android.widget;

/**
 * Base of the app's view pager adapters (the androidx PagerAdapter, under the widget package).
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
