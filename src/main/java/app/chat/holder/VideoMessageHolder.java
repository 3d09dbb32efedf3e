package app.chat.holder;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qualavan.android.R;
import com.qualavan.android.activity.VideoPlayActivity;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.meida.GlideUtil;

import java.io.File;

import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.GsonUtil;
import app.share.ImageUtils;
import app.share.LogUtils;

public class VideoMessageHolder extends BaseChatViewHolder {
    public final static String TAG = "a0";

    public final int placeholderWidth = 210;
    public final int placeholderHeight = 215;

    public VideoMessageHolder(ChatAdapterHolders holders, int viewType, final View outerView) {
        super(holders, viewType, outerView);
    }

    @Override
    public View getOuterView() {
        return getView(R.id.layout_video_main);
    }

    @Override
    public BaseChatViewHolder bindItem(int position, ChatMessageEntity item) {
        super.bindItem(position, item);

        final ImageView imageView = getView(R.id.iv_video_img);
        bindVideo(item);

        return this;
    }

    @Override
    public View getLongPressTarget() {
        return null;
    }

    /**
     * Sent messages prefer the local snapshot and video, and only when the local snapshot path
     * passes StringUtils.isNotEmpty; otherwise, or when a local path is empty, the remote paths are used.
     * If no snapshot path is left, the message is logged and left unbound, with no click handler
     * set.
     */
    public final void bindVideo(final ChatMessageEntity data) {
        ImageView imageView = getView(R.id.iv_video_img);
        String url = null, videoPath = null;
        if (isRightAligned()) {
            if (StringUtils.isNotEmpty(data.media.snapshotLocalPath)) {
                url = data.media.snapshotLocalPath;
                videoPath = data.media.videoLocalPath;
            }
        }

        if (TextUtils.isEmpty(url)) {
            url = data.media.snapshotUrlPath;
        }
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = data.media.videoUrlPath;
        }
        if (StringUtils.isEmpty(url)) {
            LogUtils.logError(TAG, "msg data error : " + GsonUtil.getGson().toJson(data));
            return;
        }
        LogUtils.logDebug(TAG, "UILKey:" + url);
        // Only URLs that pass StringUtils.isHttpUrl are resized. Their last path segment may encode the
        // source size, which is fitted into a 260x260 dp box and then converted to pixels for the
        // sized cloud URL.
        boolean isHttpUrl = StringUtils.isHttpUrl(url);
        if (isHttpUrl) {
            Uri uri = Uri.parse(url);
            Rect sourceSize = ImageUtils.parseSizeFromUrl(uri.getLastPathSegment());
            // A zero or negative parsed size leaves the view size and URL untouched.
            if (sourceSize.width() > 0 && sourceSize.height() > 0) {
                Rect targetRect = ImageUtils.calculateFitRect(sourceSize, new Rect(0, 0, 260, 260));
                FrescoHelper.imageTools.setViewSize(imageView, targetRect.width(), targetRect.height());
                url = ImageUtils.buildCloudImageUrlSized(url, DensityUtils.dpToPx(activity, targetRect.width()), DensityUtils.dpToPx(activity, targetRect.height()));
            }
        } else {
            LogUtils.logInfo(TAG, "不是链接 " + url);
        }
        if (!TextUtils.isEmpty(url)) {
            new File(url);
            GlideUtil.loadChatImage(activity, url, imageView);
        }
        // Copied into a final local so the click listener can capture it. The value may still be
        // null if neither the local nor the remote video path was set.
        final String tmpvideoPath = videoPath;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                intent.putExtra("urlPath", tmpvideoPath);
                activity.startActivity(intent);
            }
        });

    }

}
