/*
 * Binds picture and video senses. configNewViewHolder finds the views, sets up the video player
 * and prepares a square pager that uses ProductSenseViewCreator's adapter and dot rendering.
 * updateView resets the media left from the last bind, then computes a target size from sWidth:
 * from the video's ratio when there is a video, or from the photo URL's ratio clamped by
 * fitImageSenseShowRatio. It then shows a pager of extra photos, a single photo (with the video
 * drawn over it when present), or no media. The visibility of the pager and of the media container
 * is decided only at the end.
 */
package com.qualavan.android.widget.sense;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.ProgressWheel;
import com.qualavan.android.widget.sense.ViewHolder.LivephotoSenseViewHolder;
import com.qualavan.android.widget.video.ScaleHelper;
import com.qualavan.android.widget.video.TextureVideoView;

import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.GsonUtil;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;

import app.image.ImageBinder;

/**
 * 图元 Livephoto 或者说照片
 *
 */
public class LivephotoSenseViewCreator extends CommonSenseViewCreator<LivephotoSenseViewHolder> {
    private static final String TAG = "LivephotoSenseViewCreator";

    /**
     * The spacing is 0 dp, so spacepx is 0 and sWidth equals the display width.
     */
    private final int spacepx = DensityUtils.dp2px(SameApplication.getAppContext(), 0.0F);
    /**
     * The width all frames are sized to is getDisplayWidth() minus a spacing that is
     * currently 0 dp; it is read once, when the creator is built.
     */
    private final int sWidth = SameApplication.instance.getDisplayWidth() - spacepx;

    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_PIC;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_list_normal_livephoto;
    }

    /**
     * These limits clamp a photo's height-to-width ratio: with sWidth 1080, photo heights range
     * from 607 to 1439 px.
     */
    private static final float MIN_HEIGHT_WEIDTH_RATIO = 0.5625F;
    private static final float MAX_HEIGHT_WEIDTH_RATIO = 1.3333F;

    @Override
    public void configNewViewHolder(final LivephotoSenseViewHolder holder, FrameLayout vStubContainer) {
        // The base setup runs first so the shared holder views exist; the video player is then set
        // up on the same container.
        super.configNewViewHolder(holder, vStubContainer);
        holder.photoNiv = (SimpleDraweeView) vStubContainer.findViewById(R.id.iv_photo);
        holder.playImg = (ImageView) vStubContainer.findViewById(R.id.iv_playImg);
        holder.progressWheel = (ProgressWheel) vStubContainer.findViewById(R.id.progress);
        holder.container = (FrameLayout) vStubContainer.findViewById(R.id.video_container);
        holder.videoView = (TextureVideoView) vStubContainer.findViewById(R.id.exovideoview);
        holder.volumeIv = (ImageView) vStubContainer.findViewById(R.id.iv_volume);
        //初始化视频播放器
        holder.initVideo(vStubContainer);
        configViewPager(holder, vStubContainer);
    }

    private void configViewPager(final LivephotoSenseViewHolder holder, FrameLayout vStubContainer) {
        holder.pager = (ViewPager) vStubContainer.findViewById(R.id.pager);
        holder.pager_container = (FrameLayout) vStubContainer.findViewById(R.id.pager_container);
        holder.pager_dots = (LinearLayout) vStubContainer.findViewById(R.id.pager_dots);
        // The pager container is made square at sWidth × sWidth. An exception here, for example
        // null layout params, is printed and the layout keeps its own size.
        try {
            ViewGroup.LayoutParams layoutParams = holder.pager_container.getLayoutParams();
            layoutParams.height = layoutParams.width = sWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dots are redrawn on every scroll callback, not only when a page is selected.
        holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ProductSenseViewCreator.renderDots(holder, mContext);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // One adapter is created per holder; updateView later reconfigures this same adapter for
        // each sense.
        holder.pager.setAdapter(new ProductSenseViewCreator.Adapter(mContext));
    }

    @Override
    public void updateView(int position, final LivephotoSenseViewHolder holder) {
        Logger.logDebug(TAG, "update:" + position);
        // After the base bind, the row is reset: the photo is cleared, the video muted and the
        // volume animation stopped, so a recycled row does not show the previous sense's media.
        super.updateView(position, holder);
        holder.photoNiv.setImageURI("");
        holder.videoView.mute();
        holder.volumeIv.clearAnimation();
        String videoSrc = holder.data.getVideoSrc();
        holder.update(position, videoSrc);

        holder.progressWheel.setVisibility(View.GONE);

        holder.videoView.setVisibility(StringUtils.isEmpty(videoSrc) ? View.GONE : View.VISIBLE);

        String sensePhoto = holder.data == null ? null : holder.data.getPhoto();
        boolean hasVideo = StringUtils.isNotEmpty(videoSrc);
        boolean hasExtraPhoto = holder.data.hasExtraPhoto();
        Logger.logDebug(TAG, "videoSrc:" + videoSrc);

        /***********************************处理视频logic************************************************/
        //需要显示的调整好大小后的imageview大小
        ScaleHelper.Size videoSize = null;
        // The ratio string is read for every sense, but it only sizes the frame when there is a
        // video.
        String ratio = holder.data.getVideoRatio();
        if (hasVideo) {
            videoSize = LivephotoSenseViewHolder.getRatioSize(sWidth, ratio);
        }
        else {
            // Example for a photo: a URL ratio of 2.0 is clamped to 1.3333, so with sWidth 1080
            // the frame is 1080 × 1439.
            float imageRatio = ImageUtils.getRatioFromUrl(sensePhoto);
            float fitRatio = fitImageSenseShowRatio(imageRatio);
            videoSize = new ScaleHelper.Size(sWidth, (int) (sWidth * fitRatio));
        }
        //设置container属性
        ViewGroup.MarginLayoutParams containerLayout = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        containerLayout.width = videoSize.getWidth();
        containerLayout.height = videoSize.getHeight();
        if (hasVideo) {
            Logger.logDebug(TAG, "width:" + videoSize.getWidth() + ", height:" + videoSize.getHeight() + ", ratio:" + ratio);
            Logger.logDebug(TAG, "ratio is null = " + (holder.data.media.getVideo().getConfig() == null || StringUtils.isEmpty(holder.data.media.getVideo().getConfig().aspect_ratio)));

            // FIT_XY is used only for a frame no taller than it is wide whose video does not use
            // the old ratio; every other case uses CENTER_CROP.
            ScaleHelper.ScaleType scaleType = videoSize.getHeight() <= videoSize.getWidth() && !holder.data.media.getVideo().isOldRatio() ? ScaleHelper.ScaleType.FIT_XY : ScaleHelper.ScaleType.CENTER_CROP;
            holder.videoView.setScaleType(scaleType, videoSize.getWidth(), videoSize.getHeight());
        }





        // A tap starts playback while the play overlay is visible; after that, each tap toggles
        // mute.
        View.OnClickListener videoClickListener = hasVideo ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.playImg.getVisibility() == View.VISIBLE) {
                    holder.play();
                }
                else {
                    if (holder.videoView.isMute()) {
                        holder.unMute();
                    }
                    else {
                        holder.mute();
                    }
                }
            }
        } : null;
        // The play overlay is shown only for a video, and only when isWechatInstalled returns
        // false.
        holder.playImg.setVisibility(hasVideo && !LocalUserInfoUtils.getInstance().isWechatInstalled() ? View.VISIBLE : View.GONE);
        holder.videoView.setOnClickListener(videoClickListener);

        /*******************************处理photo logic*******************************/
        Logger.logDebug(TAG, "sensePhoto:" + sensePhoto);

        // Saving is offered when the sense's user has a download flag of 1 or when the sense
        // belongs to the local user. holder.data.user is dereferenced without a check.
        boolean showSaveItem = (holder.data != null && holder.data.user.download == 1) || (holder.data != null && holder.data.getUserId() == LocalUserInfoUtils.getLocalUser().getUserId());
        if (hasExtraPhoto) {
            Logger.logDebug(TAG, "photos : " + GsonUtil.toJson(holder.data.extra));
            // The holder's existing adapter is reconfigured with the extra photos, refreshed and
            // reset to page 0, and the dots are redrawn to match.
            ProductSenseViewCreator.Adapter adapter = ((ProductSenseViewCreator.Adapter) holder.pager.getAdapter());
            adapter.config(holder, this, holder.data.extra.getPhotos(), showSaveItem, holder.pager);
            holder.pager.getAdapter().notifyDataSetChanged();
            holder.pager.setCurrentItem(0);
            ProductSenseViewCreator.renderDots(holder, mContext);
        }
        else if (StringUtils.isNotEmpty(sensePhoto)) {
            final Runnable showProgress = new Runnable() {
                @Override
                public void run() {
                    holder.photoNiv.getHierarchy().setProgressBarImage(FrescoHelper.ImageToolsHelper.getProgressBarDrawable(mContext));
                }
            };
            try {
                ViewGroup.LayoutParams layout = holder.photoNiv.getLayoutParams();
                layout.width = videoSize.getWidth();
                layout.height = videoSize.getHeight();
                String url = sensePhoto;
                // A sized cloud URL is requested only for a photo without video, and only when
                // sWidth is positive; otherwise the raw URL is used.
                if (sWidth > 0 && !hasVideo) {
                    url = ImageUtils.buildCloudImageUrlSized(sensePhoto, videoSize.getWidth(), videoSize.getHeight());
                }

                // FIT_CENTER is used only for a square frame without video; all other frames use
                // CENTER_CROP.
                ScalingUtils.ScaleType scaleType = hasVideo
                        || videoSize.getWidth() != videoSize.getHeight() ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER;

                BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        holder.photoNiv.removeCallbacks(showProgress);
                    }
                };

                DraweeController controller = FrescoHelper.ImageToolsHelper.buildController(
                        mContext,
                        Uri.parse(url),
                        controllerListener);
                holder.photoNiv.setController(controller);
                holder.photoNiv.setImageURI(url);
                holder.photoNiv.getHierarchy().setProgressBarImage(null);
                holder.photoNiv.getHierarchy().setActualImageScaleType(scaleType);
                holder.photoNiv.postDelayed(showProgress, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.photoNiv.setVisibility(View.VISIBLE);
            // When there is a video, a tap on the photo does the same as a tap on the video.
            // Otherwise it opens the image viewer with the save option worked out above.
            holder.photoNiv.setOnClickListener(hasVideo ? videoClickListener : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageBinder.showImage(mContext, holder.photoNiv, sensePhoto, showSaveItem);
                }
            });
            holder.divideLineIv.setVisibility(View.GONE);
        }
        else {
            // A row without media shows the divider only when the sense has display text.
            if (TextUtils.isEmpty(holder.data.getDisplayText())) {
                holder.divideLineIv.setVisibility(View.GONE);
            }
            else {
                holder.divideLineIv.setVisibility(View.VISIBLE);
            }
            holder.photoNiv.setVisibility(View.GONE);
            holder.photoNiv.setImageURI(""); //reset
        }
        // When there are extra photos, the pager replaces the single-media container. Otherwise
        // the container is shown only when there is a video or a photo.
        if (hasExtraPhoto) {
            holder.container.setVisibility(View.GONE);
            holder.pager_container.setVisibility(View.VISIBLE);
        }
        else {
            holder.pager_container.setVisibility(View.GONE);
            holder.container.setVisibility(hasVideo || StringUtils.isNotEmpty(sensePhoto) ? View.VISIBLE: View.GONE);
        }

    }

    /**
     * Clamps the ratio into [0.5625, 1.3333]: 0.3 becomes 0.5625, 1.0 stays 1.0, and 2.0 becomes
     * 1.3333.
     */
    public static float fitImageSenseShowRatio(float ratio) {
        if (ratio > MAX_HEIGHT_WEIDTH_RATIO) {
            return MAX_HEIGHT_WEIDTH_RATIO;
        }
        return Math.max(ratio, MIN_HEIGHT_WEIDTH_RATIO);
    }



}
