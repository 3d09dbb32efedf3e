/*
 * Binds one live photo feed item that can hold a video, a single photo or a pager of extra photos.
 * configNewViewHolder runs once per new holder: it finds the views and wires the pager, whose
 * adapter updateView reuses later. updateView runs on every rebind. It first resets the state left
 * over from the previous item, then sizes the media box from the screen width and a clamped aspect
 * ratio. Next it picks the pager, the single-photo path or the no-media path, and finally sets
 * which container is visible.
 */
package com.qualavan.latest.template.item

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.ProgressWheel
import com.qualavan.android.widget.sense.CommonSenseViewCreator
import com.qualavan.android.widget.sense.ProductSenseViewCreator
import com.qualavan.android.widget.sense.ViewHolder.LivephotoSenseViewHolder
import com.qualavan.android.widget.video.ScaleHelper
import com.qualavan.android.widget.video.TextureVideoView
import app.share.DensityUtils
import app.share.FrescoHelper
import app.share.GsonUtil
import app.share.ImageUtils
import com.qualavan.android.utils.LocalUserInfoUtils
import app.share.LogUtils
import app.image.ImageBinder
import android.graphics.drawable.Animatable

/**
 * 实况照片
 */
class LivephotoSenseItem : CommonSenseViewCreator<LivephotoSenseViewHolder>() {

    companion object{
        private const val TAG = "LivephotoSenseViewCreator"

        /**
         * Height over width, so an item is at most about four thirds as tall as it is wide.
         */
        private const val MAX_HEIGHT_WEIDTH_RATIO = 1.3333f

        /**
         * Lowest height-over-width ratio, 0.5625, which is a 16:9 landscape box.
         */
        private const val MIN_HEIGHT_WEIDTH_RATIO = 9.0f / 16

        /**
         * Clamps a height-over-width ratio to the range from 0.5625 to 1.3333. For example, 2.0
         * becomes 1.3333, 0.4 becomes 0.5625 and 1.0 stays 1.0.
         */
        fun fitImageSenseShowRatio(originRatio: Float): Float {
            return if (originRatio > MAX_HEIGHT_WEIDTH_RATIO) MAX_HEIGHT_WEIDTH_RATIO else Math.max(
                originRatio,
                LivephotoSenseItem.MIN_HEIGHT_WEIDTH_RATIO
            )
        }

    }

    // 计算出的item的视频显示宽度
    private val spacepx = DensityUtils.dip2px(SameApplication.getAppContext(), 0f)
    /**
     * Item width in pixels: the display width minus a spacing converted from 0 dp. All box sizes
     * below are derived from it.
     */
    private val sWidth = SameApplication.instance.displayWidth - spacepx

    override fun getClassCate(): Int {
        return 2
    }

    override fun getClassViewResId(): Int {
        return R.layout.livephoto_sense_simple_layout
    }

    /**
     * The parent setup runs first, then the media views are found. The pager is wired last so its
     * adapter exists before any updateView call casts it.
     */
    override fun configNewViewHolder(holder: LivephotoSenseViewHolder, convertView: FrameLayout) {
        super.configNewViewHolder(holder, convertView)
        holder.photoNiv = convertView.findViewById<SimpleDraweeView>(R.id.photoNiv)
        holder.playImg = convertView.findViewById<ImageView>(R.id.playImg)
        holder.progressWheel = convertView.findViewById<ProgressWheel>(R.id.progressWheel)
        holder.container = convertView.findViewById(R.id.container)
        holder.videoView = convertView.findViewById<TextureVideoView>(R.id.videoView)
        holder.volumeIv = convertView.findViewById(R.id.volumeIv)
        holder.initVideo(convertView)
        configViewPager(holder, convertView)
    }

    /**
     * The pager container is forced to a square of sWidth by sWidth. A failure while doing this,
     * such as missing layout params, is only printed.
     */
    private fun configViewPager(viewHolder: LivephotoSenseViewHolder, convertView: FrameLayout) {
        viewHolder.pager = convertView.findViewById(R.id.sense_pager)
        viewHolder.pager_container = convertView.findViewById(R.id.sense_pager_container)
        viewHolder.pager_dots = convertView.findViewById(R.id.dots_container)
        try {
            val lp = viewHolder.pager_container.getLayoutParams()
            lp.width = sWidth
            lp.height = sWidth
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The dots are redrawn on every scroll callback, so the indicator follows the swipe while
        // it is in progress.
        viewHolder.pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                ProductSenseViewCreator.renderDots(viewHolder, mContext)
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        viewHolder.pager.setAdapter(ProductSenseViewCreator.Adapter(mContext))
    }

    override fun updateView(position: Int, holder: LivephotoSenseViewHolder) {
        LogUtils.logDebug(TAG, "update:$position")
        super.updateView(position, holder)
        // Clears the image and mutes the video left from the item this recycled holder last
        // showed.
        holder.photoNiv.setImageURI("")
        holder.videoView.mute()
        holder.volumeIv.clearAnimation()
        val videoSrc = holder.data.videoSrc
        holder.update(position, videoSrc)
        holder.progressWheel.visibility = View.GONE
        holder.videoView.visibility = if (StringUtils.isEmpty(videoSrc)) View.GONE else View.VISIBLE
        val sensePhoto = if (holder.data == null) null else holder.data.photo
        // True when the item has a video source; in that case the photo serves as the video's
        // cover.
        var showPhoto = StringUtils.isNotEmpty(videoSrc)
        var hasExtraPhoto = holder.data.hasExtraPhoto()
        LogUtils.logDebug(TAG, "videoSrc:$videoSrc")
        val size: ScaleHelper.Size
        val ratio = holder.data.videoRatio
        // A video box uses the video's ratio. A photo box uses the ratio read from the photo URL
        // after clamping. For example, with sWidth 1080 and a URL ratio of 2.0, the box is 1080 by
        // 1439.
        size = if (showPhoto) {
            LivephotoSenseViewHolder.getRatioSize(sWidth, ratio)
        } else {
            ScaleHelper.Size(sWidth, (sWidth * fitImageSenseShowRatio(ImageUtils.getRatioFromUrl(sensePhoto))).toInt())
        }
        val lp = holder.container.getLayoutParams() as ViewGroup.MarginLayoutParams
        lp.width = size.width
        lp.height = size.height
        if (showPhoto) {
            LogUtils.logDebug(TAG, "width:" + size.width + ", height:" + size.height + ", ratio:" + ratio)
            LogUtils.logDebug(TAG, "ratio is null = " + (holder.data.media.video.config == null || StringUtils.isEmpty(
                    holder.data.media.video.config.aspect_ratio
                ))
            )
            // Boxes that are not taller than they are wide, for videos not marked with the old
            // ratio, stretch the video to the exact size. Taller boxes and old-ratio videos crop
            // from the center instead.
            val scaleType: ScaleHelper.ScaleType =
                if (size.height <= size.width && !holder.data.media.video.isOldRatio) {
                    ScaleHelper.ScaleType.FIT_XY
                } else {
                    ScaleHelper.ScaleType.CENTER_CROP
                }
            holder.videoView.setScaleType(
                scaleType,
                size.width,
                size.height
            )
        }
        // A tap plays the video while the play icon is showing. Once it is playing, taps toggle
        // mute.
        val videoListener: View.OnClickListener? = if (showPhoto) {
            View.OnClickListener {
                if (holder.playImg.getVisibility() == View.VISIBLE) {
                    holder.play()
                } else {
                    if (holder.videoView.isMute) {
                        holder.unMute()
                    } else {
                        holder.mute()
                    }
                }
            }
        } else {
            null
        }
        // For a video, the play icon shows only when isWechatInstalled is false; without a video
        // it is always hidden.
        holder.playImg.setVisibility(if (showPhoto) {
            if (LocalUserInfoUtils.getInstance().isWechatInstalled()) View.GONE else View.VISIBLE
        } else {
            View.GONE
        })
        holder.videoView.setOnClickListener(videoListener)
        LogUtils.logDebug(TAG, "sensePhoto:$sensePhoto")
        // A photo can be downloaded when the post's user allows downloads (download == 1) or when
        // the post belongs to the local user.
        val canDownload = holder.data != null && holder.data.user.download == 1
                || holder.data != null && holder.data.userId == LocalUserInfoUtils.getLocalUser().getUserId()
        if (hasExtraPhoto) {
            LogUtils.logDebug(
                TAG,
                "photos : " + GsonUtil.toJson(holder.data.extra)
            )
            // Reuses the adapter created in configViewPager, loads this item's extra photos into
            // it, and returns the pager to the first page before redrawing the dots.
            val adapter = holder.pager.getAdapter() as ProductSenseViewCreator.Adapter
            adapter.config(holder, this, holder.data.extra.photos, canDownload, holder.pager)
            val adapter2 = holder.pager.getAdapter()
            adapter2!!.notifyDataSetChanged()
            holder.pager.setCurrentItem(0)
            ProductSenseViewCreator.renderDots(holder, mContext)
        } else if (StringUtils.isNotEmpty(sensePhoto)) {
            // Shows the progress spinner only if loading takes longer than 1 second.
            // onFinalImageSet removes the pending runnable, so images that load fast never flash a
            // spinner.
            val runnable = Runnable { holder.photoNiv.getHierarchy().setProgressBarImage(FrescoHelper.createProgressDrawable(mContext)) }
            try {
                val photoLp = holder.photoNiv.getLayoutParams()
                photoLp.width = size.width
                photoLp.height = size.height
                var finalUrl = sensePhoto
                // Only still photos ask for a cloud URL sized to the box; a video cover keeps its
                // original URL.
                if (sWidth > 0 && !showPhoto) {
                    finalUrl = ImageUtils.buildCloudImageUrlSized(sensePhoto, size.width, size.height)
                }
                // A square still photo fits inside the box. Video covers and all other photos crop
                // from the center.
                var scaleType = ScalingUtils.ScaleType.CENTER_CROP
                if (!showPhoto) {
                    if (size.width == size.height) {
                        scaleType = ScalingUtils.ScaleType.FIT_CENTER
                    }
                }
                holder.photoNiv.setController(
                    FrescoHelper.buildController(
                        mContext,
                        Uri.parse(finalUrl),
                        object : BaseControllerListener<Any?>() {
                            override fun onFinalImageSet(id: String, imageInfo: Any?, animatable: Animatable?) {
                                holder.photoNiv.removeCallbacks(runnable)
                            }
                        }))
                holder.photoNiv.getHierarchy().setProgressBarImage(null)
                holder.photoNiv.getHierarchy().setActualImageScaleType(scaleType)
                holder.photoNiv.postDelayed(runnable, 1000)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            holder.photoNiv.setVisibility(View.VISIBLE)
            // With a video, tapping the cover acts like tapping the video. Otherwise a tap opens
            // the photo viewer, with download allowed per canDownload.
            holder.photoNiv.setOnClickListener(if (showPhoto) videoListener else View.OnClickListener {
                ImageBinder.openPhoto(mContext, holder.photoNiv, sensePhoto, canDownload)
            })
            holder.divideLineIv.setVisibility(View.GONE)
        } else {
            // With no media, the divider shows only when the item has display text.
            if (TextUtils.isEmpty(holder.data.displayText)) {
                holder.divideLineIv.setVisibility(View.GONE)
            } else {
                holder.divideLineIv.setVisibility(View.VISIBLE)
            }
            holder.photoNiv.setVisibility(View.GONE)
            holder.photoNiv.setImageURI("")
        }
        // The pager replaces the single media box. Without extra photos, the box shows only when
        // there is a video or a photo to fill it.
        if (hasExtraPhoto) {
            holder.container.setVisibility(View.GONE)
            holder.pager_container.setVisibility(View.VISIBLE)
        } else {
            holder.pager_container.setVisibility(View.GONE)
            holder.container.setVisibility(if (showPhoto || StringUtils.isNotEmpty(sensePhoto)) View.VISIBLE else View.GONE)
        }
    }
}
