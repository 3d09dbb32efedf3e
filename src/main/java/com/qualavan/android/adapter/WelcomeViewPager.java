/*
 * Supplies the welcome screen's pages to a ViewPager, one page per drawable in welcome_res, in
 * array order. instantiateItem inflates a page, sets its image, adds it to the pager and returns
 * the view itself as the page key. isViewFromObject then matches that key by identity, and
 * destroyItem removes the same view. State saving is disabled: saveState returns null and
 * restoreState does nothing.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualavan.android.R;

public class WelcomeViewPager extends PagerAdapter {
	/**
	 * The page count and page order follow this array.
	 */
	private int[] welcome_res = new int[] { R.drawable.welcome_01,R.drawable.welcome_02,R.drawable.welcome_03,R.drawable.welcome_04};
	private Context mContext;
	
	public WelcomeViewPager(Context context){
		mContext=context;
	}
	
	@Override
	public int getCount() {
		return welcome_res.length;
	}
	 
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_welcome_pager, null);
		ImageView img =(ImageView)view.findViewById(R.id.welcome_pager_iv);
		img.setImageResource(welcome_res[position]);
		// If addView fails, the exception is printed and the view is still returned as the page
		// key.
		try {
			((ViewPager) container).addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
