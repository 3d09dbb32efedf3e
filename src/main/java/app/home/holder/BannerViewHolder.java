/*
 * Shows a list of DiscoveryKvDto entries as an auto-scrolling image pager, full screen width,
 * inside a sectioned list. The constructor wires the pager once: a single tap reports the current
 * entry to the section's listener, and each page selection sends a banner-show analytics event
 * with that entry's id. onBindData wraps mData in a fresh BannerPagerAdapter, which makes one
 * center-cropped SimpleDraweeView per entry from its src. Both listeners fold the pager's current
 * item into the list with a modulo, so indexes beyond the list size still map to an entry.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.DiscoveryKvDto;
import com.qualavan.android.widget.LoopViewPager;
import com.qualavan.android.widget.SameViewPager;

import java.util.List;

import app.share.AnalyticsUtils;
import app.share.DensityUtils;
import app.share.LogUtils;

public class BannerViewHolder extends SectionViewHolder<List<DiscoveryKvDto>> {
    public LoopViewPager pager;
    public BannerPagerAdapter adapter;

    public BannerViewHolder(Context context, ViewGroup parent) {
        this(context, parent, R.layout.item_home_list_banner);
    }

    /**
     * Runs the default constructor first and then overwrites its screen-derived width and height
     * with the given pixel sizes, giving a fixed-size banner instead of the width-based one.
     */
    public BannerViewHolder(Context context, ViewGroup parent, int width, int height) {
        this(context, parent);
        pager.getLayoutParams().width = width;
        pager.getLayoutParams().height = height;
    }

    /**
     * Every other constructor ends here; the given layout must contain R.id.activities_banner,
     * which is looked up and sized to the full screen width.
     */
    public BannerViewHolder(Context context, ViewGroup parent, int res) {
        super(context, parent, res);
        pager = itemView.findViewById(R.id.activities_banner);
        pager.setAutoScroll(true);
        pager.setBoundaryCaching(true);
        int width = DensityUtils.getScreenWidth(mContext);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.width = width;
        // The pager height is 40% of the screen width, so 1080 px wide gives 432 px tall. This
        // matches the 1 / 0.4 width-to-height ratio set on each page image.
        params.height = (int) (width * 0.4f);
        pager.setOnSingleTouchListener(new SameViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                if (mData != null && !mData.isEmpty()) {
                    // The pager's current item can exceed the list size, so it is folded back with
                    // a modulo: item 7 over 3 banners gives index 1.
                    int pos = pager.getCurrentItem() % (mData).size();
                    // Both the section and its listener may be absent, and the tap is then
                    // ignored.
                    if (mSection != null && mSection.listener != null)
                        mSection.listener.onItemClick(pager, mData, pos);
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mData == null || mData.isEmpty()) {
                    return;
                }
                // Reads the pager's current item rather than the position argument and folds it
                // like the tap handler, so the tracked id matches what a tap would report.
                int _pos = pager.getCurrentItem() % (mData).size();
                DiscoveryKvDto data = mData.get(_pos);
                AnalyticsUtils.trackBannerShow(String.valueOf(data.getId()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBindData(int pos, int localPos, Section<List<DiscoveryKvDto>> section) {
        super.onBindData(pos, localPos, section);
        // A new adapter is built on every bind that has data; with null or empty data the previous
        // adapter stays on the pager.
        if (mData != null && mData.size() > 0) {
            adapter = new BannerPagerAdapter(mContext, mData);
            pager.setAdapter(adapter);
        }
    }

    /**
     * Creates one image view per list entry, and the page object handed back to the pager is that
     * view itself.
     */
    public static class BannerPagerAdapter extends PagerAdapter {

        public List<DiscoveryKvDto> items;

        public Context context;

        public BannerPagerAdapter(Context context, List<DiscoveryKvDto> list) {
            this.context = context;
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page's view as its key, so an identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object objecto) {
            try {
                // Removes the view added for this position; any failure is printed and not
                // rethrown.
                view.removeView((View) objecto);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            LogUtils.logDebug("ImageViewPagerViewHolder", String.format("instantiateItem:pos:%d", position));
            // A null list or an out-of-range position yields null instead of a page.
            if (items == null || position < 0 || position >= items.size()) {
                return null;
            }
            DiscoveryKvDto item = items.get(position);
            SimpleDraweeView draweesimple = new SimpleDraweeView(context);
            draweesimple.setImageURI(item.getSrc());
            // The 1 / 0.4 width-to-height ratio mirrors the pager's 0.4 height-to-width ratio.
            draweesimple.setAspectRatio(1 / 0.4f);
            draweesimple.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            try {
                // Width fills the pager while height wraps, so the aspect ratio set above decides
                // the page height.
                view.addView(draweesimple, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                LogUtils.logError("ImageViewPagerViewHolder", e.getMessage());
            }
            return draweesimple;
        }

    }
}
