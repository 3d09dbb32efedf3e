/*
 * Pages through a list of image URLs in a ViewPager. With two or more URLs it loops endlessly by
 * reporting Integer.MAX_VALUE pages and mapping each page position onto the list with modulo.
 * picToViews builds one view per URL up front, and that view is reused for every position that
 * maps to it; instantiateItem makes a separate copy when the view is already in the container.
 * Empty URLs and the "no_sticker" value get a plain transparent ImageView instead of a network
 * image.
 */
package com.qualavan.android.adapter;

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
import com.qualavan.android.cache.VolleyTool;

import java.util.ArrayList;
import java.util.List;

public class NetworkImageViewPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * picToViews reads this list only in the constructor, so imageViews reflects the list as it
     * was then.
     */
    public List<String> items;

    /**
     * Cached views, one per URL, at the same index as in items.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public NetworkImageViewPagerAdapter(Context context, List<String> data) {
        this.context = context;
        items = data;
        picToViews();
    }

    private void picToViews() {
        // Without a context or a list no views are built, and instantiateItem then returns null
        // for every position.
        if (context == null) {
            return;
        }
        if (items == null) {
            return;
        }
        for (String url : items) {
            ImageView view = null;
            if (TextUtils.isEmpty(url) || url.equals("no_sticker")) {
                //占位
                view = new ImageView(context);
                view.setBackgroundResource(R.color.transparent);
            } else {
                view = new NetworkImageView(context);
                ((NetworkImageView) view).setImageUrl(url, VolleyTool.getInstance(SameApplication.sameApp).getmImageLoader());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            imageViews.add(view);
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        if (items.size() <= 1) {
            return items.size();
        }
        // Example: 1 image gives 1 page and no looping. 3 images give Integer.MAX_VALUE pages, and
        // page 7 shows image 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (items == null) {
            return null;
        }
        // Folds the virtual page index into the list. The size check below returns null when no
        // cached view exists for that index.
        position = position % items.size();
        if (position >= imageViews.size())
            return null;
        // When few images loop, the shared view may already show another position here; that page
        // keeps it and this position gets its own copy.
        if (imageViews.get(position).getParent() == container) {
            ImageView copy = newImageView(items.get(position));
            container.addView(copy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return copy;
        }
        // A view can have only one parent, so the cached view is detached from wherever it was
        // before it is added here.
        ViewGroup parent = (ViewGroup) imageViews.get(position).getParent();
        if (parent != null) {
            parent.removeView(imageViews.get(position));
        }
        container.addView(imageViews.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageViews.get(position);
    }

    /**
     * Builds a view the same way picToViews does, but without caching it; it is used for the
     * duplicate case in instantiateItem.
     */
    private ImageView newImageView(String url) {
        if (TextUtils.isEmpty(url) || url.equals("no_sticker")) {
            ImageView view = new ImageView(context);
            view.setBackgroundResource(R.color.transparent);
            return view;
        }
        NetworkImageView view = new NetworkImageView(context);
        view.setImageUrl(url, VolleyTool.getInstance(SameApplication.sameApp).getmImageLoader());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return view;
    }

    /**
     * Uses the same modulo mapping as instantiateItem, so callers can pass the raw page position.
     * Example: 3 URLs and position 7 give the URL at index 1.
     */
    public String getItem(int position) {
        if (items == null || items.size() <= 0) {
            return null;
        }
        position = position % items.size();
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (items == null || imageViews == null || container == null) {
            return;
        }
        // Removes this page's own view; when only a few images loop, another position may show a
        // separate copy of the same image.
        position = position % items.size();
        // Mirrors instantiateItem, which added nothing for indexes beyond the cached views.
        if (position >= imageViews.size())
            return;
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own view, whether cached or copied, so an identity comparison matches
        // it.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null here and ignoring restoreState means no pager state is saved across
        // recreation.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }


}
