/*
 * Binds one channel widget card showing the sense's image, the user name, the channel name and an
 * optional music cover. The constructor wires one click listener to two views; onBindData fills
 * the card and sets margins from its place in the section.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.constants.ChannelCateConstants;
import com.qualavan.android.constants.ChannelCategory;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.SameAnalyticHelper;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;

public class ChannelWidgetViewHolder extends BaseViewHolder<ChannelSectionDetailDto> {

    View mRootView;

    SimpleDraweeView mSenseNiv;
    TextView mItemTitleTv;
    TextView mItemContentTv;
    MusicCoverPlayImgView mItemCoverIv;

    public ChannelWidgetViewHolder(final Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_channel_sense_widget);
        mRootView = itemView.findViewById(R.id.root_ll);
        mSenseNiv = itemView.findViewById(R.id.item_img_sdv);
        mItemTitleTv = itemView.findViewById(R.id.item_title_tv);
        mItemContentTv = itemView.findViewById(R.id.item_content_tv);
        mItemCoverIv = itemView.findViewById(R.id.item_music_cover_iv);

        // One shared listener serves both the card root and the bottom button, so tapping either
        // one opens the same target.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mData) {
                    return;
                }
                // Stays -1 when the item has neither a URL nor a channel; the analytics event then
                // reports channel=-1.
                long channelID = -1;
                // A non-empty URL wins over the channel object: the URL handler does the
                // navigation, and the channel id is read back from the same URL only for the
                // analytics event.
                if (StringUtils.isNotEmpty(mData.url)) {
                    SameUrlHandler.INSTANCE.handleUrl(context, Uri.parse(mData.url), false);
                    channelID = SameUrlHandler.INSTANCE.getChannelIdFromUrl(Uri.parse(mData.url));
                } else if (mData.channel != null) {
                    // The rank tab index defaults to 0 when the channel has no config.
                    int rankTabIndex = 0;
                    if (mData.channel.getConfig() != null) {
                        rankTabIndex = mData.channel.getConfig().getRankListTabIndex();
                    }
                    ChannelInfoActivity.startWithDefaultTab(context, mData.channel.getId(), rankTabIndex);
                    channelID = mData.channel.getId();
                }
                SameAnalyticHelper.sendSimpleEvent("点击widget", "channel=" + channelID);
            }
        };
        itemView.findViewById(R.id.root_ll).setOnClickListener(listener);
        itemView.findViewById(R.id.bottom_btn).setOnClickListener(listener);
    }


    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<ChannelSectionDetailDto> section) {
        super.onBindData(pos, sectionPos, section);
        int imgSize = DisplayUtils.dip2px(mContext, 140);
        // A missing item clears the image and both texts. Margins and the cover's visibility keep
        // their previous values.
        if(mData == null){
            mSenseNiv.setImageURI("");
            mItemTitleTv.setText("");
            mItemContentTv.setText("");
            return;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mRootView.getLayoutParams();
        int left = 0;
        int right = 0;
        // Margins depend on the card's place in its section. For a section of 3 cards: card 0 gets
        // left 15dp and right 5dp, card 1 gets 0 and 5dp, card 2 gets 0 and 15dp. A single card
        // gets 15dp on both sides.
        if (sectionPos == 0) {
            left = DisplayUtils.dip2px(mContext, 15);
        }
        if (sectionPos == section.getCount() - 1) {
            right = DisplayUtils.dip2px(mContext, 15);
        } else {
            right = DisplayUtils.dip2px(mContext,5);
        }
        params.setMargins(left, 0, right, 0);

        String title = null;
        String userName = "";
        // The title is the user name wrapped in the label_from format. If the name is empty, the
        // raw value is shown instead, which may be empty or null.
        if (mData.sense != null) {
            userName = mData.sense.getUserName();
            title = mData.sense.getUserName();
            if(StringUtils.isNotEmpty(userName)){
                title = String.format(mContext.getString(R.string.label_from), userName);
            }
            mItemTitleTv.setText(title);
            String senseUrl = mData.sense.getPhoto();
            // With no photo, the user's avatar is used. This requires sense.user to be non-null,
            // or a NullPointerException is thrown here.
            if (StringUtils.isEmpty(senseUrl)) {
                senseUrl = mData.sense.user.getAvatar();
            }
            // Only non-empty URLs are rewritten to ask for a square image of 140dp (in pixels),
            // which matches imgSize computed above.
            if (StringUtils.isNotEmpty(senseUrl)) {
                senseUrl = ImageUtils.formateImageUrl(senseUrl, imgSize, imgSize);
            }
            if (mSenseNiv.getVisibility() != View.VISIBLE) {
                mSenseNiv.setVisibility(View.VISIBLE);
            }
            mSenseNiv.setImageURI(senseUrl);
        } else {
            mSenseNiv.setImageURI("");
            mItemTitleTv.setText("");
        }

        String channelName = mData.channel!= null ? mData.channel.getName() : "";
        mItemContentTv.setText(channelName);
        boolean showCover = false;
        // The cover is shown only for live-photo categories or audio channels; with no channel, it
        // stays hidden.
        if (mData.channel != null) {
            int cate = Integer.valueOf(mData.channel.getCate());
            showCover = ChannelCateConstants.isLivePhotoCate(cate) || cate == ChannelCategory.TYPE_AUDIO;
        }
        if(showCover){
            mItemCoverIv.setVisibility(View.VISIBLE);
        }else {
            mItemCoverIv.setVisibility(View.GONE);
        }
    }

}
