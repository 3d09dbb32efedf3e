/*
 * Shows a list of images in a ViewPager, one full-size NetworkImageView per page, where each
 * string names its source by a prefix. makeImageUrl builds ":resource:" plus a resource id or
 * ":network:" plus a URL. instantiateItem strips the prefix and loads from resources or through
 * the shared Volley image loader. Each page's view is itself the key object, so isViewFromObject
 * compares by identity and destroyItem removes that view.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.cache.VolleyTool;

import java.util.ArrayList;
import java.util.List;

public class SimpleImagePagerAdapter extends PagerAdapter {
    private List<String> mImages;
    private Context mContext;

    public static String makeImageUrl(int resId) {
        return PREFIX_RESOURCE + resId;
    }

    public static String makeImageUrl(String url) {
        return PREFIX_NETWORK + url;
    }

    private static final String PREFIX_RESOURCE = ":resource:";
    /**
     * 网络图像
     */
    private static final String PREFIX_NETWORK = ":network:";

    public SimpleImagePagerAdapter(Context context, List<String> images) {
        mContext = context;
        // A null list becomes an empty one, so getCount never sees null.
        mImages = images == null ? new ArrayList<String>() : images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView niv = new NetworkImageView(mContext);
        niv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fills the pager page.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(niv, lp);

        String url = mImages.get(position);
        // Example: makeImageUrl(42) gives ":resource:42", which is parsed back to 42 and set as
        // the default image. A suffix that is not a number leaves resId at 0. Empty strings and
        // strings without either prefix leave the page blank.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(PREFIX_RESOURCE)) {
                int resId = 0;
                try {
                    resId = Integer.parseInt(url.substring(PREFIX_RESOURCE.length()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                niv.setDefaultImageResId(resId);
            } else if (url.startsWith(PREFIX_NETWORK)) {
                niv.setImageUrl(url.substring(PREFIX_NETWORK.length()), VolleyTool.getInstance(mContext).getmImageLoader());
            }
        }

        return niv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

}
