/*
 * Maps the integer view types that Section reports to SectionViewHolder subclasses, building a new
 * holder on each call. The numbers must agree with what sections produce: header ViewTypes, items
 * implementing ViewType, defaultType and emptyType. Several numbers share a holder class. Any
 * number without a case falls through to the same EmptySenseViewHolder as 0, so an unmapped type
 * still yields a row.
 */
package com.qualavan.android.adapter.sectionview;

import android.content.Context;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.v2.module.channel.viewholder.ChannelModelViewHolder;
import com.qualavan.android.v2.module.channel.viewholder.SkinColorViewHolder;
import com.qualavan.android.v2.module.vip.VipPriceViewHolder;

import app.share.DensityUtils;

import app.home.holder.AdNativeHolder;
import app.home.holder.BannerViewHolder;
import holder.BaseHolderMarker;
import holder.BannerItemHolder;
import app.home.holder.ChannelSectionHolder;
import app.home.holder.ChannelSectionHolder2;
import app.home.holder.DiscoveryChannelViewHolder;
import app.home.holder.DiscoveryKvListViewHolder;
import app.home.holder.EmptyDoubleTextViewHolder;
import app.home.holder.EmptyItemViewHolder;
import app.home.holder.EmptySenseViewHolder;
import app.home.holder.FollowChannelViewHolder;
import holder.HeaderHolderMarker;
import app.home.holder.IconGridViewHolder;
import holder.IconViewHolder;
import holder.KvCardViewHolder;
import app.home.holder.MoreButtonHolder;
import app.home.holder.RecommendChannelViewHolder;
import app.home.holder.RecommendHolder;
import app.home.holder.SearchChannelViewHolder;
import holder.SensesFragmentFactory;
import app.home.holder.SingleImageViewHolder;
import app.home.holder.StringListViewHolder;
import app.home.holder.UserAvatarHolder;
import app.home.holder.UserInfoHolder;

import common.ButtonViewHolder;
import common.CheckViewHolder;
import common.ImageViewHolder;
import common.LayoutViewHolder;
import common.PlainViewHolder;
import common.TextViewHolder;
import common.TitleViewHolder;

public class ViewHolderFactory extends BaseFactory {

    public static SectionViewHolder create(Context context,ViewGroup parent,int viewType) {
        switch(viewType) {
            // 0 is also the default for a Section's defaultType and emptyType and the adapter's
            // type past the last section, so all of those land here.
            case 0:
                return new EmptySenseViewHolder(context, parent);
            case 101:
                return new TitleViewHolder(context, parent);
            case 103:
                return new TextViewHolder(context, parent);
            // 105 is the type that Section.FixedViewType always reports.
            case 105:
                return new ButtonViewHolder(context, parent);
            case 106:
                return new ImageViewHolder(context, parent);
            case 107:
                return new CheckViewHolder(context, parent);
            case 108:
                return new PlainViewHolder(context, parent);
            case 2:
                return new ChannelSectionHolder(context, parent);
            case 3:
                return new FollowChannelViewHolder(context, parent);
            case 4:
                return new UserInfoHolder(context, parent);
            case 5:
                return new ChannelSectionHolder2(context, parent);
            case 6:
                return new UserAvatarHolder(context, parent);
            case 7:
                return new HeaderHolderMarker(context, parent);
            case 8:
                return new RecommendHolder(context, parent);
            // Both 10 and 22 build a BannerViewHolder: 10 passes the item size from
            // BannerItemHolder, and 22 uses the constructor without a size.
            case 10:
                return new BannerViewHolder(context, parent, BannerItemHolder.itemWidth, BannerItemHolder.itemHeight);
            case 9:
                return new BannerItemHolder(context, parent);
            // 11, 15, 17, 18 and 19 as SectionViewHolderType numbers them (discover, follow and search rows)
            case 11:
                return new DiscoveryChannelViewHolder(context, parent);
            case 12:
                return new KvCardViewHolder(context, parent);
            // 13 shares the holder class of 11, just as 15 shares that of 8.
            case 13:
                return new DiscoveryChannelViewHolder(context, parent);
            case 15:
                return new RecommendHolder(context, parent);
            // Both empty-state cases use anonymous subclasses to supply their string resources:
            // 202 supplies a title, and 201 supplies a title and a body.
            case 202:
                return new EmptyItemViewHolder(context, parent) {
                    @Override
                    public int getTitleResId() {
                        return R.string.section_empty_title;
                    }
                };

            case 201:

                return new EmptyDoubleTextViewHolder(context, parent) {
                    @Override
                    public int getTitleResId() {
                        return R.string.section_empty_double_title;
                    }

                    @Override
                    public int getBodyResId() {
                        return R.string.section_empty_double_body;
                    }
                };
            case 16:
                return new IconGridViewHolder(context, parent);
            case 22:
                return new BannerViewHolder(context, parent);
            case 17:
                return new SearchChannelViewHolder(context, parent);
            case 18:
                return new StringListViewHolder(context, parent);
            // SectionViewHolder's updateData does nothing, so this row shows the inflated layout
            // as is.
            case 23:
                return new SectionViewHolder<>(context, parent, R.layout.item_empty_attention);
            case 102:
                return new LayoutViewHolder(context, parent, R.layout.item_publish_sense);
            case 19:
                return new RecommendChannelViewHolder(context, parent);
            case 24:
                return new AdNativeHolder(context, parent);
            case 401:
                return new SingleImageViewHolder(context, parent);
            case 503:
                return new SensesFragmentFactory(context, parent);
            case 14:
                // After inflation, the root view's layout width is set to the screen width from
                // DensityUtils, replacing what the layout declared.
                LayoutViewHolder holder = new LayoutViewHolder(context, parent, R.layout.layout_sticker_recommond);
                holder.itemView.findViewById(R.id.item_root_layout).getLayoutParams().width = DensityUtils.getScreenWidth(context);
                return holder;
            case 402:
                return new IconViewHolder(context, parent);
            case 501:
                return new ChannelModelViewHolder(context, parent);
            case 502:
                return new SkinColorViewHolder(context, parent);
            // This holder's constructor takes only the context, so parent is not passed to it.
            case 52:
                return new VipPriceViewHolder(context);
        }
        // Types without a case get the same holder as type 0.
        return new EmptySenseViewHolder(context, parent);
    }
}
