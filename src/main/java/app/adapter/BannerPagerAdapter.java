/*
 * Feeds a ViewPager with one image view per URL, built once in the constructor, and makes the
 * pager appear endless by reporting Integer.MAX_VALUE pages when there are two or more URLs. Every
 * virtual page position is mapped back to a real view by taking it modulo the URL count.
 * instantiateItem detaches the shared view from any old parent and tags it with the virtual
 * position, and destroyItem removes the view only while that tag still matches. Empty or
 * "no_sticker" entries get a plain colored ImageView instead of a network image.
 */
package app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import java.util.ArrayList;
import java.util.List;

import app.cache.ImageLoaderHolder;

/**
 * banner viewpager adapter
 *
 */
public class BannerPagerAdapter extends PagerAdapter {

	public List<String> urls;
	public Context context;
	/**
	 * One view per URL in the same order, so urls index i and pageViews index i describe the same
	 * page; every modulo lookup depends on this.
	 */
	public List<ImageView> pageViews = new ArrayList<ImageView>();

	public BannerPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
		initPageViews();
	}

	/**
	 * Wraps a virtual position onto the list, e.g. with 3 URLs position 7 gives index 1; returns
	 * null for a null or empty list.
	 */
	public String getUrl(int position) {
		if (urls == null || urls.size() <= 0) {
			return null;
		}

		position = position % urls.size();
		return urls.get(position);
	}

	/**
	 * Called from the constructor and adds exactly one view per URL entry, so pageViews.size()
	 * equals urls.size(); with a null context or list it stays empty and instantiateItem then
	 * returns null.
	 */
	public final void initPageViews() {
		if (context != null && urls != null) {
			for (String imageUrl : urls) {
				if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals("no_sticker")) {
					NetworkImageView nivPageView = new NetworkImageView(context);
					nivPageView.setImageUrl(imageUrl, ImageLoaderHolder.getInstance(
							SameApplication.instance).getImageLoader());
					nivPageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					nivPageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					pageViews.add(nivPageView);
				} else {
					ImageView ivNoSticker = new ImageView(context);
					ivNoSticker.setBackgroundResource(R.color.no_sticker_logo);
					pageViews.add(ivNoSticker);
				}
			}
		}
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		if (urls == null || pageViews == null || container == null) {
			return;
		}

		// Same modulo as instantiateItem so the view removed is the one that was added for this
		// virtual position; it stays in place if a later virtual position has taken it over.
		int virtualPosition = position;
		position = position % urls.size();
		if (position < pageViews.size()
				&& Integer.valueOf(virtualPosition).equals(pageViews.get(position).getTag()))
			container.removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		if (urls == null) {
			return 0;
		} else if (urls.size() <= 1) {
			return urls.size();
		}
		// With two or more URLs the count is effectively unbounded, so paging never reaches an end
		// and each position wraps through getUrl and instantiateItem's modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (urls == null) {
			return null;
		}

		int virtualPosition = position;
		position = position % urls.size();
		// Covers a pageViews list shorter than urls, as when initPageViews built nothing.
		if (position >= pageViews.size()) {
			return null;
		}

		// One view serves many virtual positions, so it may still be attached at an older
		// position; ViewGroup throws if a view with a parent is added, so it must be detached
		// first.
		final ViewGroup parentViewGroup = (ViewGroup) pageViews.get(position)
				.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(pageViews.get(position));
		}

		// Records which virtual position now owns the view, the value destroyItem compares before
		// removing it.
		pageViews.get(position).setTag(virtualPosition);
		container.addView(pageViews.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return pageViews.get(position);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is kept, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
