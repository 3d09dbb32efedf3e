package com.qualavan.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.bean.DiscoveryKvDto;
import com.qualavan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页图片适配器
 **/
public class RecommendHeaderAdapter extends PagerAdapter {
    private static final String TAG = "RecommendHeaderAdapter";
    private static final float KV_WH_RATIO = 0.4f;
    public List<DiscoveryKvDto> items;
    private Context context;

    private List<SimpleDraweeView> imageViews = new ArrayList<>();

    public RecommendHeaderAdapter(Context context, List<DiscoveryKvDto> items) {

        this.context = context;
        this.items = items;
        picToViews();
    }

    /**
     * 将图片转换成图片数组
     */
    private void picToViews() {
        // Builds one view per item up front; with no context or no items the view list stays
        // empty.
        LogUtils.d(TAG, "picToViews begin");
        if (context == null) {
            return;
        }
        if (items != null) {
            for (DiscoveryKvDto item : items) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setImageURI(item.getSrc());
                // Height is width times 0.4, so a 1000 px wide pager shows a 400 px tall image.
                imageView.setAspectRatio(1 / KV_WH_RATIO);
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                imageViews.add(imageView);
            }
        }
        LogUtils.d(TAG, "picToViews over");
    }

    @Override
    public int getCount() {
        // A single item returns 1 so the pager cannot swipe; an empty list returns 0; any other
        // size, including null, reports an effectively endless count so positions wrap through
        // the views by modulo.
        if (items != null && items.size() == 1) {
            return 1;
        } else if (items != null && items.isEmpty()) {
            return 0;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (items != null) {
            // Positions run far past the list size, so the index wraps; with three items, position
            // 7 maps to index 1. An empty list never gets here, as getCount gives it no pages.
            int index = position % items.size();
            try {
                ((ViewPager) container).addView(imageViews.get(index), -1, -2);
            } catch (Exception e) {
            }

            // The same view instance is returned for every position sharing an index, which is why
            // destroyItem leaves views attached.
            if (index < imageViews.size()) {
                return imageViews.get(index);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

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
