/*
 * Binds one channel recommendation into a list row made of a header (channel or ad icon, name, and
 * either a plain subtitle or an identity badge) and a body chosen by the item's UI type. The body
 * is a 16:9 ad video with cover, a full-width KV image, a single content card, or up to three
 * square previews. onBindData picks the branch and hands the card variants to the inner ItemView,
 * which reconfigures one set of views for all of them. Only ad rows drive the shared
 * ListVideoViewDecorator through the ItemsProvider.ActivetedListItem callbacks. Clicks go to the
 * section's click listener with the currently bound data and position.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RecommendItemDto;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.QiniuUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.video.ListVideoViewDecorator;
import com.qualavan.android.widget.video.ScaleHelper;
import com.qualavan.android.widget.video.TextureVideoView;

import java.util.HashMap;
import java.util.List;

/**
 * @Description : 频道推荐Item
 */

public class RecommendViewHolder extends BaseViewHolder<RecommendItemDto> implements ItemsProvider.ActivetedListItem {
    private static final String TAG = "RecommendViewHolder";

    protected SimpleDraweeView mTitleIcon;
    protected TextView         mTitleTv;
    protected TextView         mSubTv;
    protected TextView         mSubIdentifyTv;
    protected ImageView        mMoreIv;

    /**
     * Three preview slots for the multi-image layout, indexed 0 to 2 in the order of ITEM_IMG_ID.
     */
    protected SimpleDraweeView[] mImgItemViews;
    protected ItemView mContentItemView;

    /**
     * Set on every bind that has data, before the ad branch returns, and read by setActive and
     * deactivate to decide whether the video decorator is driven.
     */
    private int mUIType;  //ui布局显示

    /**
     * Drives the ad video in the content card; it is built in the constructor from the card's
     * video, image and play-cover views.
     */
    protected ListVideoViewDecorator mVideoDecorator;

    private static HashMap<Long, Integer> sOnLineNum = new HashMap<>();

    public static final int[] ITEM_IMG_ID = new int[]{R.id.item_one_img_sdv, R.id.item_two_img_sdv, R.id.item_three_img_sdv};
    private static final int IMAGE_ITEM_NUM = 3;//图片item个数
    /**
     * Side in pixels of each multi-image preview and also the KV image height; static, so the
     * first holder computes it and later holders reuse it.
     */
    private static int sItemHeightNormal = 0;

    public RecommendViewHolder(Context context, ViewGroup parent) {

        super(context, parent, R.layout.item_recommend);

        mTitleIcon = (SimpleDraweeView) itemView.findViewById(R.id.title_sdv);
        mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
        mSubTv = (TextView) itemView.findViewById(R.id.sub_tv);
        mSubIdentifyTv = (TextView) itemView.findViewById(R.id.sub_identity_tv);

        mMoreIv = (ImageView) itemView.findViewById(R.id.title_more_iv);

        mImgItemViews = new SimpleDraweeView[IMAGE_ITEM_NUM];

        // Shared by the three image slots and the content card; mData and mPos are read at click
        // time, so it reports the row that is currently bound, not the one present at
        // construction.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(v, mData, mPos);
                }
            }
        };
        //点击标签
        final View.OnClickListener headerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener
                            .onHeaderItemClick(v, mData, mPos);
                }
            }
        };
        // The whole title row, and the more icon for logged-in users, report through
        // onHeaderItemClick instead of onItemClick.
        itemView.findViewById(R.id.title_rl).setOnClickListener(headerListener);
        for (int i = 0; i < IMAGE_ITEM_NUM; i++) {
            mImgItemViews[i] = (SimpleDraweeView) itemView.findViewById(ITEM_IMG_ID[i]);
            // Each slot is tagged with its index 0..2, which reaches the click handler through the
            // clicked view v.
            mImgItemViews[i].setTag(i);
            mImgItemViews[i].setOnClickListener(listener);
        }

        // The builder fills one ItemView with the content card's views; ItemView is an inner
        // class, so it can use this holder's mContext, mPos and mVideoDecorator.
        mContentItemView = (new ItemViewBuilder())
                .setRootView(itemView.findViewById(R.id.item_content_rl))
                .setContentTitleTv((TextView) itemView.findViewById(R.id.item_content_title_tv))
                .setContentTv((TextView) itemView.findViewById(R.id.item_content_tv))
                .setImgSdv((SimpleDraweeView) itemView.findViewById(R.id.item_media_sdv))
                .setVideoView((TextureVideoView) itemView.findViewById(R.id.item_texture_video_view))
                .setCoverIv((MusicCoverPlayImgView) itemView.findViewById(R.id.item_cover_iv)).build();
        mContentItemView.setOnClickListener(listener);

        // Must come after the ItemView is built, since it takes the card's video view, its image
        // view as the cover and the play-cover view; the two middle arguments are passed as null.
        mVideoDecorator = new ListVideoViewDecorator(
                mContentItemView.videoView,
                mContentItemView.imgSdv,
                null,
                null,
                mContentItemView.playCoverIv);

        // Login state is read once, when the holder is created; a user who is not logged in gets
        // no more icon at all.
        if (LocalUserInfoUtils.isLogin()) {
            mMoreIv.setOnClickListener(headerListener);
        } else {
            mMoreIv.setVisibility(View.GONE);
        }

        // Worked example: with a screen width of 1080 pixels and 36 dp converting to 108 pixels,
        // the side is (1080 - 108) / 3 = 324 pixels. The check against zero stops later holders
        // from recomputing it.
        if (sItemHeightNormal <= 0) {
            //default item height
            sItemHeightNormal = (SameApplication.getInstance().getScreenWidth() - DisplayUtils.dip2px(mContext, 36)) / 3;
        }
  }

    /**
     * 形成头像图片地址
     * @param src ：原图片地址
     * @return ：处理新图片地址
     */
    private String formatIconUrl(String src) {
        // Returns src unchanged when it is empty or already contains "imageView"; any other URL
        // goes through ImageUtils.formateImageUrl with a 45 dp square size. Only the ad header
        // uses this helper, and the channel header repeats the same check inline.
        String temp = src;
        if (StringUtils.isNotEmpty(src) && !src.contains("imageView")) {
            int iconSize = DisplayUtils.dip2px(mContext, 45);
            temp = ImageUtils.formateImageUrl(src, iconSize, iconSize);
        }
        return temp;
    }




    /**
     * @param position : item的位置
     * @param sec_position : 分区内的位置
     * @param data : 分区数据
     **/
    @Override
    public void onBindData(int position, int sec_position, SectionEntity<RecommendItemDto> data) {
        // Runs first because every check below reads mData, which the base class provides.
        super.onBindData(position, sec_position, data);
        // With no data the row keeps whatever the previous bind left in its views.
        if(mData == null) {
            LogUtils.e(TAG, "data == null: pos:" + position + "sectionPos:" + sec_position);
            return;
        }

        // Subtitle rule: a reason with a description wins over subTitle, and reason type 7 shows
        // that description as an identity badge using the white and blue color resources instead
        // of plain text.
        boolean isShowIdentity = false;
        //显示兴趣推荐
        if(mData.reason != null && StringUtils.isNotEmpty(mData.reason.description)) {
            if(mData.reason.type == 7) {
                ViewUtils.INSTANCE.configUserIdentityTv(mData.reason.description,
                        mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.blue), null, mSubIdentifyTv);
                isShowIdentity = true;
            } else {
                mSubTv.setText(mData.reason.description);
            }

        } else {
            mSubTv.setText(mData.subTitle);
        }
        // Exactly one of the two subtitle views is visible; in the badge case mSubTv keeps its old
        // text but is hidden.
        mSubTv.setVisibility(isShowIdentity ? View.GONE : View.VISIBLE);
        mSubIdentifyTv.setVisibility(isShowIdentity ? View.VISIBLE : View.GONE);


        // Index of the last filled preview slot; -1 means none, so every layout except multi-image
        // ends with all three slots hidden by the loop at the end.
        int count = -1;
        mUIType = mData.getUIType();

        // 广告
        if(mUIType == RecommendItemDto.UI_TYPE_AD) {
            RecommendItemDto.AdDto adDto = mData.adDto;
            if(adDto == null) {
                LogUtils.e(TAG, "adDto == null: pos:" + position + "sectionPos:" + sec_position);
                return;
            }
            mTitleIcon.setImageURI(formatIconUrl(adDto.icon));
            mTitleTv.setText(adDto.title);

            mContentItemView.setVisibility(View.VISIBLE);
            for (int i = 0; i < IMAGE_ITEM_NUM; i++) {
                mImgItemViews[i].setVisibility(View.GONE);
            }
            mContentItemView.updateAd(mData);

            return;
        }

        mVideoDecorator.reset();

        // Same 45 dp resize rule as formatIconUrl, applied to the channel icon.
        String iconStr = mData.channelIcon;
        if (StringUtils.isNotEmpty(iconStr) && !iconStr.contains("imageView")) {
            int iconSize = DisplayUtils.dip2px(mContext, 45);
            iconStr = ImageUtils.formateImageUrl(iconStr, iconSize, iconSize);
        }
        mTitleIcon.setImageURI(iconStr);
        mTitleTv.setText(mData.channelName);
        // 类型3为多图样式
        if (mUIType != 3) {
            mContentItemView.setVisibility(View.VISIBLE);
            if(mUIType == RecommendItemDto.UI_TYPE_KV) {
                mContentItemView.updateKv(mData);
            } else {
                // Single-card layouts show only the first sense item; the UI type is passed on so
                // updateData can pick text-only, media or movie sizing.
                mContentItemView.updateData(mData.senseItems.get(0), mUIType);
            }
        } else {
            List<RecommendItemDto.SenseItemDto> senseItems = mData.senseItems;
            mContentItemView.setVisibility(View.GONE);
            // The loop ends once count reaches 3 or the items run out. Items whose formatted URL
            // is empty are skipped without using a slot, so filled slots stay contiguous from 0.
            for (int i = 0; i < senseItems.size() && count < IMAGE_ITEM_NUM; i++) {
                String formatUrl = "";
                // A video source takes precedence over the image: it is turned into a GIF URL
                // through QiniuUtils, otherwise the image URL is resized. Both are sized
                // sItemHeightNormal square.
                if (StringUtils.isNotEmpty(senseItems.get(i).videoSrc)) {
                    formatUrl = QiniuUtils.formatGifByVideoUrl(senseItems.get(i).videoSrc,sItemHeightNormal,sItemHeightNormal);
                    LogUtils.d(TAG, "format gif url : " + formatUrl);
                } else {
                    formatUrl = ImageUtils.formateImageUrl(senseItems.get(i).imgUrl,sItemHeightNormal,sItemHeightNormal);
                }

                // count only advances for a usable URL, and the < 3 guard keeps a fourth item from
                // indexing past the array. Example: URLs a, empty, b, c, d fill slots 0, 1 and 2
                // with a, b and c; count becomes 3 on d, which is not shown, and the loop ends.
                if (StringUtils.isNotEmpty(formatUrl) && ++count < IMAGE_ITEM_NUM) {
                    // setAutoPlayAnimations lets animated previews play on their own, and passing
                    // the slot's old controller lets Fresco reuse it instead of starting fresh on
                    // each bind.
                    AbstractDraweeController controller =
                            Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(formatUrl))
                                    .setAutoPlayAnimations(true)
                                    .setOldController(mImgItemViews[count].getController())
                                    .build();
                    mImgItemViews[count].setController(controller);
                    mImgItemViews[count].setVisibility(View.VISIBLE);
                }
            }
        }
        // Hides every slot after the last filled one; when count is 2 or 3, all slots were filled
        // and nothing is hidden.
        if(count < (IMAGE_ITEM_NUM - 1)) {
            for(int i = count + 1;i < IMAGE_ITEM_NUM;i++) {
                mImgItemViews[i].setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setActive(View newActive, int newActiveViewPos) {
        // The same UI_TYPE_AD that marks an ad in onBindData gates playback, since only the ad
        // layout plays video.
        if (RecommendItemDto.UI_TYPE_AD == mUIType) {
            mVideoDecorator.setActive();
        }
    }

    @Override
    public void deactivate(View activeView, int viewPos) {
        // Mirrors setActive: non-ad rows never touch the decorator.
        if (RecommendItemDto.UI_TYPE_AD == mUIType) {
            mVideoDecorator.deactivate();
        }
    }

    @Override
    public boolean isActive() {
        // Unlike the two methods above, this is not gated on the UI type, so it reports whatever
        // state the decorator holds.
        return mVideoDecorator.isActive();
    }

    /**
     * Wraps the shared content card. updateAd, updateKv and updateData reconfigure the same views,
     * so each of them sets the visibility of the image, play-cover, title and content views it
     * relies on.
     */
    private class ItemView {
        protected View rootRl;
        protected TextureVideoView videoView;
        protected SimpleDraweeView imgSdv;
        protected MusicCoverPlayImgView playCoverIv;
        protected TextView contentTv;
        protected TextView titleTv;
        /**
         * Id of the sense item last shown by updateData; the ad and KV variants leave it
         * unchanged.
         */
        protected String senseId;
        protected int type;

        /**
         * Does nothing for a card built without a root view.
         */
        protected void setVisibility(int visible) {
            if (rootRl != null) {
                rootRl.setVisibility(visible);
            }
        }

        /**
         * 广告样式更新
         *
         * @param dto
         */
        public void updateAd(RecommendItemDto dto) {
            if (dto.adDto == null) {
                LogUtils.e(TAG, "update ad view error data is null");
                return;
            }

            // Worked example: a 1080-pixel screen with 24 dp converting to 72 pixels gives a width
            // of 1008 and a 16:9 height of 1008 * 9 / 16 = 567. The height is written into the
            // root's existing layout params.
            ViewGroup.LayoutParams layoutParams = rootRl.getLayoutParams();
            int itemWidth = SameApplication.getInstance().getScreenWidth()
                    - DisplayUtils.dip2px(mContext, 24);
            int videoHeight = itemWidth * 9 / 16;
            layoutParams.height = videoHeight;
            imgSdv.setVisibility(View.VISIBLE);
            ViewUtils.INSTANCE.setViewSize(imgSdv, itemWidth, videoHeight);
            playCoverIv.setVisibility(View.GONE);

            final String videoUrl = dto.adDto.src;
            final String coverUrl = dto.adDto.cover;
            // The video is center-cropped into the same box the cover image fills, and the
            // decorator receives the row position along with the URL.
            videoView.setScaleType(ScaleHelper.ScaleType.CENTER_CROP, itemWidth, videoHeight);
            mVideoDecorator.updateData(mPos, videoUrl);

            // Only a non-empty cover gets a resized controller; an empty one goes straight to
            // setImageURI without formatting.
            if (StringUtils.isNotEmpty(coverUrl)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(ImageUtils.formateImageUrl(coverUrl, itemWidth, videoHeight))
                        .setAutoPlayAnimations(true)
                        .setOldController(imgSdv.getController())
                        .build();
                imgSdv.setController(controller);
            } else {
                imgSdv.setImageURI(coverUrl);
            }
            titleTv.setVisibility(View.GONE);
            contentTv.setVisibility(View.GONE);
        }

        /**
         * KV样式更新
         * @param dto
         */
        public void updateKv(RecommendItemDto dto) {
            if (dto.kvDto == null) {
                LogUtils.e(TAG, "update kv view error data is null");
                return;
            }

            ViewGroup.LayoutParams layoutParams = rootRl.getLayoutParams();
            int itemWidth = SameApplication.getInstance().getScreenWidth()
                    - DisplayUtils.dip2px(mContext, 24);
            // The KV banner is the full card width but only one preview side high, for example
            // 1008 by 324 pixels on the screen used in the examples above.
            int kvHeight = sItemHeightNormal;
            layoutParams.height = kvHeight;
            imgSdv.setVisibility(View.VISIBLE);
            ViewUtils.INSTANCE.setViewSize(imgSdv, itemWidth, kvHeight);
            playCoverIv.setVisibility(View.GONE);

            final String imageUrl = dto.kvDto.getSrc();

            if (StringUtils.isNotEmpty(imageUrl)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(ImageUtils.formateImageUrl(imageUrl, itemWidth, kvHeight))
                        .setAutoPlayAnimations(true)
                        .setOldController(imgSdv.getController())
                        .build();
                imgSdv.setController(controller);
            } else {
                imgSdv.setImageURI(imageUrl);
            }
            titleTv.setVisibility(View.GONE);
            contentTv.setVisibility(View.GONE);
        }

        /**
         *
         * 单条内容样式更新
         * @param senseItemDto ：内容数据
         * @param type : ui的类型
         */
        public void updateData(RecommendItemDto.SenseItemDto senseItemDto, int type) {
            // A null item returns before any view is touched, so the card keeps its previous
            // content.
            if(senseItemDto == null) {
                return;
            }
            this.senseId = senseItemDto.senseId;
            ViewGroup.LayoutParams layoutParams = rootRl.getLayoutParams();
            // 类型2为纯文本样式
            if (type == 2) {
                // Text-only cards size to their text, capped at 5 lines.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imgSdv.setVisibility(View.GONE);
                playCoverIv.setVisibility(View.GONE);
                titleTv.setVisibility(View.GONE);
                contentTv.setMaxLines(5);
            } else {
                // Type 5 uses the movie height dimension; every other media type also uses the
                // media width as its height, which gives a square image.
                int height = mContext.getResources().getDimensionPixelSize(
                        type == 5 ? R.dimen.recommend_moive_item_height : R.dimen.recommend_meida_width);
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.recommend_meida_width);
                layoutParams.height = height;
                ViewUtils.INSTANCE.setViewSize(imgSdv, width, height);
                // The title line appears only for type 5 with a non-empty title.
                if (StringUtils.isNotEmpty(senseItemDto.title) && type == 5) {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(senseItemDto.title);
                } else {
                    titleTv.setVisibility(View.GONE);
                }
                contentTv.setMaxLines(3);
                imgSdv.setVisibility(View.VISIBLE);
                playCoverIv.setVisibility(View.VISIBLE);
                imgSdv.setImageURI(ImageUtils.formateImageUrl(senseItemDto.imgUrl, width, height));
            }
            String content = senseItemDto.content;
            // Type 4 falls back to the title when content is empty; other types show the empty
            // content as it is.
            if (!StringUtils.isNotEmpty(content)
                    && type == 4) {
                content = senseItemDto.title;
            }
            // Horizontal padding is 33 dp for text-only cards and 37 dp otherwise; bottom padding
            // is always 23 dp.
            int lrMargin = (type == 2)
                    ? DisplayUtils.dip2px(mContext, 33) :
                    DisplayUtils.dip2px(mContext, 37);
            int tbMargin = DisplayUtils.dip2px(mContext, 23);
            // Reads the title visibility set in the branch above, so this must stay after it: a
            // visible title shrinks the top padding from 23 dp to 13 dp.
            int topMargin = (titleTv.getVisibility() == View.VISIBLE)
                    ? DisplayUtils.dip2px(mContext, 13) : tbMargin;
            contentTv.setPadding(lrMargin, topMargin, lrMargin, tbMargin);
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);

        }

        //内容点击
        public void setOnClickListener(View.OnClickListener listener) {
            if (rootRl != null) {
                rootRl.setOnClickListener(listener);
            }
        }
    }

    /**
     * Fills a single ItemView created up front; build returns that same instance, and any setter
     * that is not called leaves its field null.
     */
    private class ItemViewBuilder {
        private ItemView mView;

        ItemViewBuilder() {
            mView = new ItemView();
        }

        ItemViewBuilder setRootView(View rootView) {
            mView.rootRl = rootView;
            return this;
        }

        ItemViewBuilder setImgSdv(SimpleDraweeView imgSdv) {
            mView.imgSdv = imgSdv;
            return this;
        }

        ItemViewBuilder setVideoView(TextureVideoView videoView) {
            mView.videoView = videoView;
            return this;
        }

        ItemViewBuilder setContentTv(TextView contentTv) {
            mView.contentTv = contentTv;
            return this;
        }

        ItemViewBuilder setCoverIv(MusicCoverPlayImgView coverIv) {
            mView.playCoverIv = coverIv;
            return this;
        }

        ItemViewBuilder setContentTitleTv(TextView titleTv) {
            mView.titleTv = titleTv;
            return this;
        }

        ItemView build() {
            return mView;
        }
    }
}
