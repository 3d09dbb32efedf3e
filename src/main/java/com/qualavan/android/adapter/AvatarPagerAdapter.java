/*
 * Pager adapter that shows a list of avatar URLs as circular images and makes two or more URLs
 * appear to loop without end. getCount reports Integer.MAX_VALUE in that case, and getData maps
 * any page position back into the list by modulo. Pages reuse a fixed pool of three image views
 * picked by position % 3, and instantiateItem detaches a pooled view from any old parent before
 * adding it. createView needs mContext, which only the two-argument constructor sets.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AvatarPagerAdapter extends PagerAdapter{

    final private static String TAG = "AvatarPagerAdapter";
    Context mContext;
    List<String> mUrlList;
    /**
     * Pool of page views, created lazily. Page positions 1, 4 and 7 all share slot 1.
     */
    private SimpleDraweeView[] mViews = new SimpleDraweeView[3];

    public AvatarPagerAdapter() {
    }


    public AvatarPagerAdapter(Context context, List<String> urlList) {
        mUrlList = urlList;
        mContext = context;
    }

    public void setData(List<String> urlList) {
        mUrlList = urlList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mUrlList != null) {
            if (mUrlList.size() > 0) {
                int size = mUrlList.size();
                // A single URL gives exactly one page, so it cannot be swiped. Otherwise the count
                // is effectively unbounded.
                return size == 1 ? 1 : Integer.MAX_VALUE;
            }
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    private SimpleDraweeView createView() {
        SimpleDraweeView view = new SimpleDraweeView(mContext);
        GenericDraweeHierarchyBuilder builder =
                GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                        .setRoundingParams(RoundingParams.asCircle());
        GenericDraweeHierarchy hierarchy = builder.build();
        view.setHierarchy(hierarchy);
        return view;
    }

    /**
     * Indexes outside 0..2 return null; callers pass position % 3, which stays in range for a
     * non-negative position.
     */
    private SimpleDraweeView getView(int index) {
        if (index >= 0 && index < 3) {
            SimpleDraweeView view = mViews[index];
            if (view == null) {
                view = createView();
                mViews[index] = view;
            }
            return view;
        }
        return null;
    }

    private String getData(int position) {
        if (position >= 0 && mUrlList != null && mUrlList.size() > 0) {
            // Example: with three URLs, position 7 shows entry 7 % 3 = 1.
            return mUrlList.get(position % mUrlList.size());
        }
        // An empty string is returned for a negative position or for an empty or null list.
        return "";
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = getView(position % 3);
        // A pooled view may still be attached for an earlier position, and a view can have only
        // one parent, so it is removed first.
        if (view.getParent() != null) {
            View parent = (View) view.getParent();
            ((ViewGroup) parent).removeView(view);
        }
        String data = getData(position);
        view.setImageURI(data);
        container.addView(view);
        return view;
    }
}
