/*
 * Binds video entries into a VideoSenseItemLayout that is sized as a square as wide as the screen.
 * configNewViewHolder must run before updateView, because it finds the layout and sets the width
 * and height that updateView reads to size the cover request. deleteSense stops any playing video
 * before the base removal runs.
 */
package com.qualavan.android.widget.sense;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualavan.android.R;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.widget.VideoSenseItemLayout;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import app.share.DensityUtils;
import app.share.ImageUtils;

public class VideoSenseViewCreator extends CommonSenseViewCreator {
    private static final String TAG = "VideoSenseViewCreator";

    @Override
    public void configNewViewHolder(SenseViewHolder holder, FrameLayout baseSenseContentView) {
        super.configNewViewHolder(holder, baseSenseContentView);
        holder.videoSenseItemLayout = (VideoSenseItemLayout) baseSenseContentView.findViewById(R.id.video_sense_item_layout);
        // pxWH is the screen width minus space, given to both sides so the layout is square.
        int space = DensityUtils.dipToPx(mContext, 0);
        int pxWH = DensityUtils.getScreenWidth(mContext) - space;
        final ViewGroup.LayoutParams params = holder.videoSenseItemLayout.getLayoutParams();
        params.width = pxWH;
        params.height = pxWH;
    }

    @Override
    public void deleteSense(SenseViewHolder holder) {
        // The null checks let deletion proceed for holders that were never configured.
        if (holder != null && holder.videoSenseItemLayout != null) {
            holder.videoSenseItemLayout.stopVideoIfPlay();
        }
        super.deleteSense(holder);
    }

    @Override
    public void updateView(final int position, final SenseViewHolder holder) {
        // The do-while(false) lets the null checks break out early. That also skips the base
        // binding when the holder, data, media or layout is missing.
        do {
            if (holder == null || holder.data == null || holder.data.media == null || holder.videoSenseItemLayout == null) {
                break;
            }
            try {
                final String videoCover = holder.data.media.getVideo().getCover();
                holder.data.photo = videoCover;
                final String videoSource = holder.data.media.getVideo().getSrc();
                final String stickerContent = holder.data.media.getVideo().getSticker();
                //设置封面
                final int coverRequestWidth = holder.videoSenseItemLayout.getLayoutParams().width;
                // The cover is requested at the layout's pixel size, for example 1080 x 1080 on a
                // 1080-pixel-wide screen.
                final int coverRequestHeight = holder.videoSenseItemLayout.getLayoutParams().height;
                final String coverUrl = ImageUtils.buildCloudImageUrlSized(videoCover, coverRequestWidth, coverRequestHeight);
                holder.videoSenseItemLayout.updateView(new VideoSenseItemLayout.VideoItemInfo(position, videoSource, coverUrl, stickerContent));
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.updateView(position, holder);
        } while (false);
    }

    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_VIDEO;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_view_video;
    }
}
