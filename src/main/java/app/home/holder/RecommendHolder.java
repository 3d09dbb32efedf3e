/*
 * Binds one RecommendItemDto row: a header with icon and title, a reason or subtitle line, and a
 * body chosen by the item's UI type. Ad rows fill a 16:9 container through HolderViews.bindAd and
 * a ListVideoViewDecorator; key-visual rows use bindKv; type 3 hides the container and fills up to
 * three thumbnails; other types bind the first sense item through bindSense. The activation
 * methods start or stop video only for ad rows, going by the uiType saved at the last bind. The
 * static imageSize is set by the first holder and shared by all, also as the key-visual height.
 */
package app.home.holder;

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
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RecommendItemDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.video.ListVideoViewDecorator;
import com.qualavan.android.widget.video.ScaleHelper;
import com.qualavan.android.widget.video.TextureVideoView;

import java.util.HashMap;
import java.util.List;

import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.QiniuUploader;

public class RecommendHolder extends SectionViewHolder<RecommendItemDto> implements ItemsProvider.ActivetedListItem {

    public static HashMap<Long, Integer> idPositionMap = new HashMap<Long, Integer>();

    /**
     * Side of one square thumbnail in pixels; it stays 0 until the first holder computes it, then
     * every instance shares it.
     */
    public static int imageSize = 0;

    public SimpleDraweeView cover, thumbnails[];

    public TextView title, subtitle, reasonText;

    public ImageView badge;

    public ListVideoViewDecorator videoDecorator;

    public static final int[] imageViewIds = new int[]{
            R.id.recommend_item_image1,
            R.id.recommend_item_image2,
            R.id.recommend_item_image3
    };

    public HolderViews layoutHolder;

    /**
     * UI type from the last bind; deactivate and setActive read it to decide whether the video
     * decorator is involved.
     */
    public int uiType;

    public RecommendHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_recommend_nav);
        cover = itemView.findViewById(R.id.recommend_item_icon);
        title = itemView.findViewById(R.id.recommend_item_title);
        subtitle = itemView.findViewById(R.id.recommend_item_subtitle);
        reasonText = itemView.findViewById(R.id.recommend_reason_text);
        badge = itemView.findViewById(R.id.recommend_badge);
        thumbnails = new SimpleDraweeView[3];
        // Item taps report the clicked view itself, which for thumbnails carries its slot index as
        // a tag.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSection != null && mSection.listener != null) {
                    mSection.listener.onItemClick(view, mData, mPos);
                }
            }
        };
        // Header and badge taps go to onHeaderItemClick instead of onItemClick.
        final View.OnClickListener headerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSection != null && mSection.listener != null) {
                    mSection.listener.onHeaderItemClick(view, mData, mPos);
                }
            }
        };
        itemView.findViewById(R.id.recommend_header).setOnClickListener(headerListener);
        for (int i = 0; i < 3; i++) {
            thumbnails[i] = itemView.findViewById(imageViewIds[i]);
            // The index 0 to 2 travels with the clicked view into onItemClick.
            thumbnails[i].setTag(i);
            thumbnails[i].setOnClickListener(listener);
        }

        (layoutHolder = new RecommendViewBuilder().setContainer(itemView.findViewById(R.id.recommend_ad_container))
                .setTitleView(itemView.findViewById(R.id.recommend_ad_title))
                .setSubtitleView(itemView.findViewById(R.id.recommend_ad_subtitle))
                .setCover(itemView.findViewById(R.id.recommend_ad_cover))
                .setVideoView(itemView.findViewById(R.id.recommend_ad_video))
                .setMusicCover(itemView.findViewById(R.id.item_music_cover))
                .build())
                .setClickListener(listener);
        // Built after layoutHolder because it takes the container's video, cover and music views;
        // bindAd later reaches it through this outer field.
        videoDecorator = new ListVideoViewDecorator(layoutHolder.videoView, layoutHolder.cover, null, null, layoutHolder.musicCover);
        // Login state is read once per holder: a holder created while logged out keeps its badge
        // hidden, since onBindData never touches the badge.
        if (LocalUserInfoUtils.isLoggedIn()) {
            badge.setOnClickListener(headerListener);
        } else {
            badge.setVisibility(View.GONE);
        }
        if (imageSize <= 0) {
            int screenWidth = SameApplication.getApplicationInstance().getDisplayWidth();
            // Three equal columns after 36 dp of spacing: on a 1080 px screen where 36 dp is 108
            // px, each thumbnail is (1080 - 108) / 3 = 324 px.
            imageSize = (screenWidth - DensityUtils.dpToPx(mContext, 12 * 3)) / 3;
        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        // Only ad rows drive the video decorator; other rows ignore deactivation.
        if (uiType == RecommendItemDto.UI_TYPE_AD) {
            videoDecorator.deactivate();
        }
    }

    @Override
    public boolean isActive() {
        // Answers from the decorator whatever the uiType is.
        return videoDecorator.isActive();
    }

    @Override
    public void setActive(View newActiveView, int newActiveListPosition) {
        if (RecommendItemDto.UI_TYPE_AD == uiType) {
            videoDecorator.setActive();
        }
    }

    @Override
    public void onBindData(int pos, int localPos, Section<RecommendItemDto> section) {
        super.onBindData(pos, localPos, section);
        // A null item is logged, and the views keep what the previous bind left in them.
        if (mData == null) {
            LogUtils.logError("RecommendViewHolder", "data == null: pos:" + pos + "sectionPos:" + localPos);
            return;
        }
        boolean newTitleFormat = false;
        // Reason type 7 sends the description to reasonText in two colors and hides the subtitle;
        // any other reason type reuses the plain subtitle, and with no reason description the
        // item's subTitle is shown.
        if (mData.reason != null && StringUtils.isNotEmpty(mData.reason.description)) {
            if (7 == mData.reason.type) {
                newTitleFormat = true;
                FrescoHelper.ImageToolsHelper.setReasonText(mData.reason.description
                        , mContext.getResources().getColor(R.color.fff5a000)
                        , mContext.getResources().getColor(R.color.color11)
                        , null
                        , reasonText);
            } else {
                subtitle.setText(mData.reason.description);
            }
        } else {
            subtitle.setText(mData.subTitle);
        }

        // Exactly one of the two lines is visible after these two calls.
        subtitle.setVisibility(newTitleFormat ? View.GONE : View.VISIBLE);
        reasonText.setVisibility(newTitleFormat ? View.VISIBLE : View.GONE);

        uiType = mData.getUIType();
        // 7: ad item
        if (RecommendItemDto.UI_TYPE_AD == uiType) {
            // A missing ad payload stops binding right after the subtitle lines are set.
            RecommendItemDto.AdDto adDto = mData.adDto;
            if (adDto == null) {
                LogUtils.logError("RecommendViewHolder", "adDto == null: pos:" + pos + "sectionPos:" + localPos);
                return;
            }
            cover.setImageURI(resolveIcon(adDto.icon));
            title.setText(adDto.title);

            layoutHolder.setContainerVisibility(View.VISIBLE);
            // Ad rows never show thumbnails, so all three are hidden here; the cleanup loop
            // further down lives only in the non-ad branch.
            for (int i = 0; i < 3; i++) {
                thumbnails[i].setVisibility(View.GONE);
            }
            layoutHolder.bindAd(mData);
        } else {
            // Non-ad rows reset the decorator, since this recycled holder may have been bound to
            // an ad before.
            videoDecorator.reset();
            String avt = mData.channelIcon;
            // Icon URLs that already contain "imageView" are used unchanged; others go through
            // buildCloudImageUrlSized with a 45 dp square.
            if (StringUtils.isNotEmpty(avt) && !avt.contains("imageView")) {
                int avtSize = DensityUtils.dpToPx(mContext, 45);
                avt = ImageUtils.buildCloudImageUrlSized(avt, avtSize, avtSize);
            }
            cover.setImageURI(avt);
            title.setText(mData.channelName);

            // Index of the last filled thumbnail slot; -1 means none, which makes the cleanup
            // below hide all three.
            int visiableThumnails = -1;
            // 3: up to three thumbnails instead of the container
            if (uiType != 3) {
                layoutHolder.setContainerVisibility(View.VISIBLE);
                // 6: key visual item
                if (uiType == RecommendItemDto.UI_TYPE_KV) {
                    layoutHolder.bindKv(mData);
                } else {
                    // Reads the first sense item without a size check, so these types need a
                    // non-null, non-empty senseItems list.
                    layoutHolder.bindSense(mData.senseItems.get(0), uiType);
                }
            } else {
                List<RecommendItemDto.SenseItemDto> infos = mData.senseItems;
                layoutHolder.setContainerVisibility(View.GONE);
                // Stops once three slots are filled; entries whose URL ends up empty are skipped
                // and use no slot.
                for (int i = 0; i < infos.size() && visiableThumnails < 3; i++) {
                    String url = infos.get(i).imgUrl;
                    String videoSrc = infos.get(i).videoSrc;
                    // A video entry gets a GIF thumbnail URL built from its source, otherwise the
                    // image URL is resized to the square thumbnail size.
                    if (StringUtils.isNotEmpty(videoSrc)) {
                        url = QiniuUploader.buildGifThumbnailUrl(videoSrc, imageSize, imageSize);
                        LogUtils.logDebug("RecommendViewHolder", "format gif url : "+ url);
                    } else {
                        url = ImageUtils.buildCloudImageUrlSized(url, imageSize, imageSize);
                    }
                    if (StringUtils.isNotEmpty(url)) {
                        // The pre-increment picks the next free slot, so the first non-empty URL
                        // lands in slot 0.
                        if (++visiableThumnails < 3) {
                            // The old controller is handed over for reuse, and auto-play starts
                            // animated images such as the GIF thumbnails.
                            AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(url))
                                    .setAutoPlayAnimations(true)
                                    .setOldController(thumbnails[visiableThumnails].getController())
                                    .build();
                            thumbnails[visiableThumnails].setController(mDraweeController);
                            thumbnails[visiableThumnails].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Hides every slot after the last filled one: with two thumbnails the index is 1 and
            // slot 2 is hidden; with none, or with any type other than 3, all three are hidden.
            if (visiableThumnails < 2) {
                for (int i = visiableThumnails + 1; i < 3; i++) {
                    thumbnails[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same rule as the channel icon in onBindData, used for the ad icon.
     */
    public final String resolveIcon(String icon) {
        if (StringUtils.isNotEmpty(icon) && !icon.contains("imageView")) {
            int avtSize = DensityUtils.dpToPx(mContext, 45);
            icon = ImageUtils.buildCloudImageUrlSized(icon, avtSize, avtSize);
        }
        return icon;
    }

    /**
     * Fluent setter chain. build returns the same HolderViews instance it filled.
     */
    public class RecommendViewBuilder {

        /**
         * The single instance that every setter fills and build hands back.
         */
        public HolderViews views;

        public RecommendViewBuilder() {
            views = new HolderViews();
        }

        public RecommendViewBuilder setTitleView(TextView titleView) {
            views.titleView = titleView;
            return this;
        }

        public RecommendViewBuilder setSubtitleView(TextView subtitleView) {
            views.subtitleView = subtitleView;
            return this;
        }

        public RecommendViewBuilder setMusicCover(MusicCoverPlayImgView cover) {
            views.musicCover = cover;
            return this;
        }

        public RecommendViewBuilder setCover(SimpleDraweeView cover) {
            views.cover = cover;
            return this;
        }

        public RecommendViewBuilder setContainer(View container) {
            views.container = container;
            return this;
        }

        public RecommendViewBuilder setVideoView(TextureVideoView videoView) {
            views.videoView = videoView;
            return this;
        }

        public HolderViews build() {
            return views;
        }
    }

    /**
     * Views of the shared container that bindAd, bindKv and bindSense reconfigure per type; as an
     * inner class it uses the holder's context, position and video decorator.
     */
    public class HolderViews {
        /**
         * 沙龙广告视图容器
         */
        public View container;

        /**
         * 沙龙标题
         */
        public TextView titleView;

        /**
         * 沙龙描述
         */
        public TextView subtitleView;

        /**
         * 沙龙封面
         */
        public SimpleDraweeView cover;

        /**
         * 沙龙视频
         */
        public TextureVideoView videoView;

        /**
         * 声圈封面
         */
        public MusicCoverPlayImgView musicCover;

        /**
         * Id of the sense item last bound by bindSense; the ad and key-visual binds leave it
         * unchanged.
         */
        public String senseId;

        /**
         * These two methods tolerate a null container, while the bind methods read its layout
         * params directly and need it present.
         */
        public void setClickListener(View.OnClickListener listener) {
            if (container != null) {
                container.setOnClickListener(listener);
            }
        }

        public void setContainerVisibility(int visible) {
            if (container != null) {
                container.setVisibility(visible);
            }
        }

        public void bindAd(RecommendItemDto data) {
            if (data.adDto == null) {
                LogUtils.logError("RecommendViewHolder", "update ad view error data is null");
                return;
            }

            ViewGroup.LayoutParams param = container.getLayoutParams();
            // The container fills the screen minus 24 dp at 16:9: with 1080 px and 72 px of margin
            // the width is 1008 px and the height 1008 * 9 / 16 = 567 px.
            int screenWidth = SameApplication.getApplicationInstance().getDisplayWidth() - DensityUtils.dpToPx(mContext, 12 * 2);
            int height = screenWidth * 9 / 16;
            param.height = height;
            cover.setVisibility(View.VISIBLE);
            // Here cover is still the view field; the String declared below shadows it, which is
            // why the later lines write this.cover.
            FrescoHelper.ImageToolsHelper.setImageSize(cover, screenWidth, height);
            musicCover.setVisibility(View.GONE);
            String video = data.adDto.src;
            String cover = data.adDto.cover;
            videoView.setScaleType(ScaleHelper.ScaleType.CENTER_CROP, screenWidth, height);
            // Passes the holder's position and the ad video source to the decorator that setActive
            // and deactivate later drive.
            videoDecorator.updateData(mPos, video);

            // A non-empty cover URL is resized to the container size and loaded with auto-play; an
            // empty one goes to setImageURI as it is.
            if (StringUtils.isNotEmpty(cover)) {
                cover = ImageUtils.buildCloudImageUrlSized(cover, screenWidth, height);
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(cover)
                        .setAutoPlayAnimations(true)
                        .setOldController(this.cover.getController())
                        .build();
                this.cover.setController(mDraweeController);
            } else {
                this.cover.setImageURI(cover);
            }

            // Ad containers show media only, so the title and description views are hidden.
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        }

        public void bindSense(RecommendItemDto.SenseItemDto senseItem, int uiType) {
            if (senseItem == null) {
                return;
            }

            senseId = senseItem.senseId;

            ViewGroup.LayoutParams param = container.getLayoutParams();
            int width;
            int height;
            // 2: text-only item
            if (uiType == 2) {
                // The height wraps the content, so text-only rows grow with up to 5 lines.
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cover.setVisibility(View.GONE);
                musicCover.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                subtitleView.setMaxLines(5);
            } else {
                // Type 5 uses the ad height resource and other image types use height150, which is
                // also the width for all of them.
                if (uiType == 5) {
                    height = mContext.getResources().getDimensionPixelSize(R.dimen.recommend_ad_height);
                } else {
                    height = mContext.getResources().getDimensionPixelSize(R.dimen.height150);
                }

                width = mContext.getResources().getDimensionPixelSize(R.dimen.height150);
                param.height = height;
                FrescoHelper.ImageToolsHelper.setImageSize(cover, width, height);
                // The title shows only for type 5 with a non-empty title, and its visibility later
                // sets the description's top padding.
                if (StringUtils.isNotEmpty(senseItem.title) && uiType == 5) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(senseItem.title);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                // Image rows allow 3 description lines, against 5 for text-only rows.
                subtitleView.setMaxLines(3);
                cover.setVisibility(View.VISIBLE);
                musicCover.setVisibility(View.VISIBLE);
                cover.setImageURI(ImageUtils.buildCloudImageUrlSized(senseItem.imgUrl, width, height));
            }

            // sense description
            String content = senseItem.content;
            // Type 4 falls back to the title when content is empty.
            if (!StringUtils.isNotEmpty(content) && uiType == 4) {
                content = senseItem.title;
            }
            // Side padding is 33 dp for text-only rows and 37 dp otherwise; top padding is 13 dp
            // under a visible title and otherwise 23 dp, matching the bottom.
            int paddingLeft = DensityUtils.dpToPx(mContext, uiType == 2 ? 33 : 37);
            int paddingBottom = DensityUtils.dpToPx(mContext, 23);
            int paddingTop = titleView.getVisibility() == View.VISIBLE ? DensityUtils.dpToPx(mContext, 13) : paddingBottom;
            subtitleView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(content);

        }

        public void bindKv(RecommendItemDto data) {
            if (data.kvDto == null) {
                LogUtils.logError("RecommendViewHolder", "update kv view error data is null");
                return;
            }

            ViewGroup.LayoutParams param = container.getLayoutParams();
            int screenWidth = SameApplication.getApplicationInstance().getDisplayWidth() - DensityUtils.dpToPx(mContext, 12 * 2);
            // Height reuses the static thumbnail size, so with 324 px thumbnails the key visual is
            // 324 px tall and screen width minus 24 dp wide.
            int height = getImageSize();
            param.height = height;
            cover.setVisibility(View.VISIBLE);
            FrescoHelper.ImageToolsHelper.setImageSize(cover, screenWidth, height);
            musicCover.setVisibility(View.GONE);
            // This local again shadows the cover field, so the view is reached through this.cover.
            String cover = data.kvDto.getSrc();
            if (StringUtils.isNotEmpty(cover)) {
                cover = ImageUtils.buildCloudImageUrlSized(cover, screenWidth, height);
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(cover)
                        .setAutoPlayAnimations(true)
                        .setOldController(this.cover.getController())
                        .build();
                this.cover.setController(mDraweeController);
            } else {
                this.cover.setImageURI(cover);
            }

            // Key visuals, like ads, hide both text views.
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns 0 until the first holder has been constructed.
     */
    public static int getImageSize() {
        return imageSize;
    }
}
