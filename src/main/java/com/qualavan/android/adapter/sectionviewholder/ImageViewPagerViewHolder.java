package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.bean.DiscoveryKvDto;
import app.display.DisplayUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StatisticEventUtils;
import com.qualavan.android.widget.LoopViewPager;
import com.qualavan.android.widget.SameViewPager;

import java.util.List;

/**
 * An auto-scrolling looping banner. Clicks and show statistics map the pager position back to a
 * data index with modulo.
 */
public class ImageViewPagerViewHolder extends BaseViewHolder<List<DiscoveryKvDto>> {
    private static final String TAG = "ImageViewPagerViewHolder";
    private LoopViewPager mKvViewPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Height is 40% of width. Example: 1080px wide gives a 432px pager.
     */
    private static final float RATIO_WH = 40 / 100f;

    public ImageViewPagerViewHolder(Context context, ViewGroup parent) {
        this(context, parent, R.layout.item_layout_loop_viewpager);
    }

    public ImageViewPagerViewHolder(Context context, ViewGroup parent, int resId) {
        super(context, parent, resId);
        mKvViewPager = itemView.findViewById(R.id.dis_lv_header_vp);
        mKvViewPager.setAutoScroll(true);
        mKvViewPager.setBoundaryCaching(true);

        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        ViewGroup.LayoutParams lp = mKvViewPager.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int) (screenWidth * RATIO_WH);
        mKvViewPager.setOnSingleTouchListener(new SameViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                if (mData != null && !mData.isEmpty()) {
                    // The current item can go past the list size on the looping pager, so modulo
                    // maps it back. Example: item 7 with 3 banners gives index 1. An empty list
                    // ignores the tap.
                    int pos = mKvViewPager.getCurrentItem() % mData.size();
                    if (mSection != null && mSection.clickListener != null) {
                        mSection.clickListener.onItemClick(mKvViewPager, mData, pos);
                    }
                }
            }
        });
        mKvViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * This method will be invoked when the current page is scrolled, either as part
             * of a programmatically initiated smooth scroll or a user initiated touch scroll.
             *
             * @param position             Position index of the first page currently being displayed.
             *                             Page position+1 will be visible if positionOffset is nonzero.
             * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
             * @param positionOffsetPixels Value in pixels indicating the offset from position.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            @Override
            public void onPageSelected(int position) {
                // 换页后上报展示事件
                if (mData == null || mData.isEmpty()) {
                    return;
                }
                int pos = mKvViewPager.getCurrentItem() % mData.size();
                StatisticEventUtils.onFoundBannerShowEvent(String.valueOf(mData.get(pos).getId()));
            }

            /**
             * Called when the scroll state changes. Useful for discovering when the user
             * begins dragging, when the pager is automatically settling to the current page,
             * or when it is fully stopped/idle.
             *
             * @param state The new scroll state.
             * @see LoopViewPager#SCROLL_STATE_IDLE
             * @see LoopViewPager#SCROLL_STATE_DRAGGING
             * @see LoopViewPager#SCROLL_STATE_SETTLING
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity<List<DiscoveryKvDto>> entity) {
        // super中会给mData赋值
        super.onBindData(pos, position, entity);
        // A new adapter is set on each bind. An empty list keeps the previous adapter and its
        // pages.
        if (mData != null && mData.size() > 0) {
            mAdapter = new ImagePagerAdapter(mContext, mData);
            mKvViewPager.setAdapter(mAdapter);
        }
    }

    /**
     * Creates one SimpleDraweeView for each page, with no reuse of page views.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        public List<DiscoveryKvDto> items;


        public ImagePagerAdapter(Context context, List<DiscoveryKvDto> items) {
            this.context = context;
            this.items = items;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items == null?0:items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LogUtils.d(TAG, String.format("instantiateItem:pos:%d", position));

            // Positions outside the list return null instead of throwing.
            if(items == null || position< 0 || position > items.size() - 1) {
                return null;
            }

            DiscoveryKvDto dto = items.get(position);

            SimpleDraweeView view = new SimpleDraweeView(context);

            view.setImageURI(dto.getSrc());
            // Uses the same width-to-height ratio as the pager, so the image fills the pager
            // height.
            view.setAspectRatio(1 / RATIO_WH);
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            // Adding the view can throw if it already has a parent; the error is only logged.
            try {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            try {
                container.removeView((View)object);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
