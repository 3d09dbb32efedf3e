/*
 * Turns an integer view type into a new RecyclerView.ViewHolder for a sectioned list. The static
 * method create switches over the constants inherited from SectionViewHolderType and builds the
 * matching holder from the given context and parent. For a few types it also tunes the holder
 * before returning it. Any value without a case yields an EmptyViewHolder, so create never returns
 * null. Each call builds a fresh holder, and nothing is kept between calls.
 */
package com.qualavan.android.adapter.sectionview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionheader.ChannelListTitleViewHolder;
import com.qualavan.android.adapter.sectionheader.DivideViewHolder;
import com.qualavan.android.adapter.sectionheader.MusicBarViewHolder;
import com.qualavan.android.adapter.sectionheader.SearchBarViewHolder;
import com.qualavan.android.adapter.sectionheader.SearchChannelNoResultHeaderViewHolder;
import com.qualavan.android.adapter.sectionheader.SimpleHeaderViewHolder;
import com.qualavan.android.adapter.sectionheader.TextAndMoreViewHolder;
import com.qualavan.android.adapter.sectionviewholder.AdmobViewHolder;
import com.qualavan.android.adapter.sectionviewholder.ChannelWidgetViewHolder;
import com.qualavan.android.adapter.sectionviewholder.CloseableImageViewPagerViewHolder;
import com.qualavan.android.adapter.sectionviewholder.ContactViewHolder;
import com.qualavan.android.adapter.sectionviewholder.DiscoveryChannelViewHolder;
import com.qualavan.android.adapter.sectionviewholder.DraftPreviewPicViewHolder;
import com.qualavan.android.adapter.sectionviewholder.EmptyImageAndContentViewHolder;
import com.qualavan.android.adapter.sectionviewholder.EmptyTitleAndContentViewHolder;
import com.qualavan.android.adapter.sectionviewholder.EmptyViewHolder;
import com.qualavan.android.adapter.sectionviewholder.FollowChannelViewHolder;
import com.qualavan.android.adapter.sectionviewholder.HistoryStringViewHolder;
import com.qualavan.android.adapter.sectionviewholder.IconSetViewHolder;
import com.qualavan.android.adapter.sectionviewholder.IconViewHolder;
import com.qualavan.android.adapter.sectionviewholder.ImageHorizontalListViewHolder;
import com.qualavan.android.adapter.sectionviewholder.ImageViewPagerViewHolder;
import com.qualavan.android.adapter.sectionviewholder.RecommendLastUpdateTipViewHolder;
import com.qualavan.android.adapter.sectionviewholder.RecommendViewHolder;
import com.qualavan.android.adapter.sectionviewholder.RecommendWidgetViewHolder;
import com.qualavan.android.adapter.sectionviewholder.SearchChannelRecommendViewHolder;
import com.qualavan.android.adapter.sectionviewholder.SearchChannelViewHolder;
import com.qualavan.android.adapter.sectionviewholder.SimpleDraweeViewHolder;
import com.qualavan.android.adapter.sectionviewholder.StickerItemViewHolder;
import com.qualavan.android.adapter.sectionviewholder.UserAvatarListViewHolder;
import com.qualavan.android.adapter.sectionviewholder.UserAvatarViewHolder;
import app.display.DisplayUtils;
import com.qualavan.android.v2.module.channel.viewholder.ChannelModelViewHolder;
import com.qualavan.android.v2.module.channel.viewholder.SkinColorViewHolder;
import com.qualavan.android.v2.module.vip.VipPriceViewHolder;
import com.qualavan.android.v2.module.wwj.adapter.viewholder.EggShopViewHolder;
import com.qualavan.android.v2.module.wwj.adapter.viewholder.WwjFragmentShopViewHolder;
import com.qualavan.android.v2.module.wwj.chipflow.viewholder.ChipFlowItemViewHolder;
import com.qualavan.android.v2.module.wwj.chipflow.viewholder.MyChipViewHolder;
import com.qualavan.android.v2.module.wwj.ui.viewholder.AlchemyRoomViewHolder;
import com.qualavan.android.v2.module.wwj.ui.viewholder.RechargeViewHolder;

/**
 * Extends SectionViewHolderType only so the case labels below can name its constants without a
 * class prefix.
 */
public class SectionViewHolderFactory extends SectionViewHolderType {
    /**
     * The parent is handed to each holder constructor except VipPriceViewHolder, which gets only
     * the context. Case labels must be distinct compile-time constants; a duplicate value stops
     * compilation. A new type needs both a constant in SectionViewHolderType and a case here, or
     * it silently gets an EmptyViewHolder from the default branch.
     */
    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CONTACT_UPDATE: {
                return new ContactViewHolder(context, parent);
            }

            case TYPE_FOLLOW_CHANNEL: {
                return new FollowChannelViewHolder(context, parent);
            }
            case TYPE_RECOMMEND_WIDGET: {
                return new RecommendWidgetViewHolder(context, parent);
            }

            case TYPE_CHANNEL_SENSE_WIDGET: {
                return new ChannelWidgetViewHolder(context, parent);
            }

            case TYPE_USER_AVATAR: {
                return new UserAvatarViewHolder(context, parent);
            }
            case TYPE_USER_AVATAR_LIST: {
                return new UserAvatarListViewHolder(context, parent);
            }
            case TYPE_IMG_VIEWPAGE: {
                return new ImageViewPagerViewHolder(context, parent);
            }

            case TYPE_IMG_HORIZONTAL_LIST: {
                return new ImageHorizontalListViewHolder(context, parent);
            }
            // Uses the same holder class as TYPE_URI_IMG but passes the fixed sub-KV width and
            // height from ImageHorizontalListViewHolder, so these images are laid out at that
            // size.
            case TYPE_IMG_HORIZONTAL_SUB_KV: {
                return new SimpleDraweeViewHolder(context, parent,
                        ImageHorizontalListViewHolder.WIDTH_SUB_KV,
                        ImageHorizontalListViewHolder.HEIGHT_SUB_KV);
            }
            // The constructor without sizes is used, so the image size comes from whatever
            // SimpleDraweeViewHolder does by default.
            case TYPE_URI_IMG: {
                return new SimpleDraweeViewHolder(context, parent);
            }

            case TYPE_RECOMMEND_CHANNEL: {
                return new DiscoveryChannelViewHolder(context, parent);
            }

            case TYPE_CLOSEABLE_IMG_VIEWPAGE: {
                return new CloseableImageViewPagerViewHolder(context, parent);
            }

            case TYPE_IMG_HORIZONTAL_STICKER: {
                return new StickerItemViewHolder(context, parent);
            }

            // There is no dedicated class for this type: a generic SimpleHeaderViewHolder inflates
            // the sticker layout, and the layout is adjusted right here.
            case TYPE_GOTO_STICKER_SHOP: {
                SimpleHeaderViewHolder holder = new SimpleHeaderViewHolder(context,
                        parent, R.layout.layout_sticker_recommond);
                // Relies on the sticker layout containing sticker_empty_more_iv with layout params
                // already set; if either is missing, the next lines throw a NullPointerException.
                View moreIv = holder.itemView.findViewById(R.id.sticker_empty_more_iv);
                ViewGroup.LayoutParams layoutParams = moreIv.getLayoutParams();
                int width = DisplayUtils.getScreenWidth(context);
                // Writes into the existing LayoutParams object rather than setting a new one, so
                // the image spans the full screen width in pixels, for example 1080 on a
                // 1080-pixel-wide screen.
                layoutParams.width = width;
                return holder;
            }

            case TYPE_RECOMMENDATION: {
                return new RecommendViewHolder(context, parent);
            }
            case TYPE_RECOMMEND_LAST_UPDATE_TIP_BAR: {
                return new RecommendLastUpdateTipViewHolder(context, parent);
            }

            case TYPE_SEARCH_CHANNEL: {
                return new SearchChannelViewHolder(context, parent);
            }

            case TYPE_HISTORY_STRING: {
                return new HistoryStringViewHolder(context, parent);
            }

            case TYPE_RECOMMEND_CHANNEL_BY_SEARCH_ACTIVITY: {
                return new SearchChannelRecommendViewHolder(context, parent);
            }

            case TYPE_ADMOB: {
                return new AdmobViewHolder(context, parent);
            }

            case TYPE_ATTENTION_EMPTY: {
                // A plain BaseViewHolder that only inflates the empty-attention layout; it has no
                // binding logic beyond the base class.
                return new BaseViewHolder<>(context, parent, R.layout.item_empty_attention);
            }

            case EMPTY_FOLLOW_CONTACT_UPDATE: {
                // An anonymous subclass supplies the title and content string resource ids that
                // EmptyTitleAndContentViewHolder shows for this empty state.
                return new EmptyTitleAndContentViewHolder(context, parent) {
                    @Override
                    public int getTitleStringRes() {
                        return R.string.lable_contact_update_empty;
                    }

                    @Override
                    public int getContentStringRes() {
                        return R.string.label_found_contact;
                    }
                };
            }

            case EMPTY_FOLLOW_CHANNEL_UPDATE: {
                // Only the content string is overridden here; the image comes from
                // EmptyImageAndContentViewHolder itself.
                return new EmptyImageAndContentViewHolder(context, parent) {
                    @Override
                    public int getContentStringRes() {
                        return R.string.empty_content_home;
                    }
                };
            }

            case TYPE_ICON_SET : {
                return new IconSetViewHolder(context, parent);
            }

            case TYPE_ICON : {
                return new IconViewHolder(context, parent);
            }

            case TYPE_WWJ_RECHARGE : {
                return new RechargeViewHolder(context, parent);
            }

            // EMPTY_DISABLE (0) is listed explicitly but gives the same result as the default
            // branch.
            case EMPTY_DISABLE: {
                return new EmptyViewHolder(context, parent);
            }

            // TYPE_WWJ_NIUDAN_LIST (50) and TYPE_EGG_ROOM (305) are two ids that produce the same
            // EggShopViewHolder class.
            case TYPE_WWJ_NIUDAN_LIST : {
                return new EggShopViewHolder(context, parent);
            }

            case TYPE_WWJ_FRAGMENT_LIST : {
                return new WwjFragmentShopViewHolder(context, parent);
            }

            case TYPE_VIP_PRICE_ITEM : {
                // Unlike the other cases, no parent is passed, so this holder's layout is inflated
                // without the RecyclerView as its parent.
                return new VipPriceViewHolder(context);
            }

            case TYPE_ALCHEMY_ROOM: {
                return new AlchemyRoomViewHolder(context, parent);
            }

            case TYPE_MY_CHIP: {
                return new MyChipViewHolder(context, parent);
            }

            case TYPE_CHIP_FLOW: {
                return new ChipFlowItemViewHolder(context, parent);
            }

            case TYPE_EGG_ROOM: {
                return new EggShopViewHolder(context, parent);
            }

            case HEADER_CHANNEL_SEARCH_BAR : {
                return new SearchBarViewHolder(context, parent);
            }

            // Reuses SimpleHeaderViewHolder with the publish layout. Unlike
            // TYPE_GOTO_STICKER_SHOP, nothing is adjusted after inflation.
            case HEADER_PUBLISH: {
                return new SimpleHeaderViewHolder(context, parent, R.layout.item_publish_sense);
            }

            case HEADER_DIVIDE: {
                return new DivideViewHolder(context, parent);
            }

            case HEADER_MUSIC_BAR: {
                return new MusicBarViewHolder(context, parent);
            }

            case HEADER_SEARCH_CHANNEL_NO_RESULT : {
                return new SearchChannelNoResultHeaderViewHolder(context, parent);
            }

            case HEADER_CHANNEL_LIST_TITLE : {
                return new ChannelListTitleViewHolder(context, parent);
            }

            case HEADER_TEXT_AND_MORE: {
                return new TextAndMoreViewHolder(context, parent);
            }

            case TYPE_CHANNEL_MODEL: {
                return new ChannelModelViewHolder(context, parent);
            }

            case TYPE_CHANNEL_SKIN_COLOR_SHOW: {
                return new SkinColorViewHolder(context, parent);
            }

            case TYPE_CHANNEL_DRAFT_PIC_ITEM: {
                return new DraftPreviewPicViewHolder(context, parent);
            }

            // Catches every unmatched id, including declared constants such as TYPE_BANNER (301),
            // CHIP_FLOW (306) and MY_CHIP (307), so the list still gets a holder instead of null.
            default: {
                return new EmptyViewHolder(context, parent);
            }
        }
    }

}
