/*
 * Describes one video chosen for editing: its source path, the generated output and preview paths,
 * its display-oriented size, its duration and edit range, and the size of thumbnail key frames.
 * The constructor clears the edit directory and names the output and preview files with one shared
 * millisecond timestamp. It then calls parse(), which reads the file's metadata once with
 * MediaMetadataRetriever and fills the fields. If parse fails part way, some fields may be left at
 * their defaults, so keyFrameable() reports whether a usable key frame size was computed.
 */
package com.qualavan.android.media;

import android.media.MediaMetadataRetriever;

import app.display.DisplayUtils;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.Size;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;

public class EditVideoInfo
{
    private static final String TAG = "EditVideoInfo";
    public static final int MIN_VIDEO_TIME = 1000;
    public static final int MAX_VIDEO_TIME = 120000;
    public static final int MAX_EDIT_VIDEO_TIME = 600000;
    public static final int MAX_EDIT_VIDEO_WIDTH = 640;
    public final static int NUM_KEY_FRAME = 10;
    public static final int DEFAULT_MAX_FRAME_HEIGHT = DisplayUtils.dip2px(56);
    private boolean mIsSupportRatioChange = true;
    public float mHeightWidthRation;
    private static final float MAX_ASPECT = 1.3333f;
    private boolean mIsPortrait;
    public int mRotation;
    /**
     * Fixed at DEFAULT_MAX_FRAME_HEIGHT, which is 56 dp converted to pixels for the current
     * display; it caps the key frame height computed in parse().
     */
    private final int mMaxKeyFrameHeight = DEFAULT_MAX_FRAME_HEIGHT;
    public int mEditStart;
    public int mEditDuration;
    //video's width in original size
    public int mVideoWidth;
    //video's height in original size
    public int mVideoHeight;

    public int mVideoDuration;
    public int mKeyFrameNum;
    public String mSrcPath;
    public String mPreViewPath;

    /**
     * 最终生成的视频路径
     */
    public String mOutPath;
    public Size mKeyFrameSize;
    public int mKeyFrameWidth;
    public String mKeyFrameR;
    public boolean mIsMute = false;
    public String mWorkingPath;


    /**
     * Deleting the edit directory's children first means each new instance removes files left by
     * earlier edits, including an earlier output and preview. The parse() result is not checked
     * here.
     */
    public EditVideoInfo(String path)
    {
        FileUtils.deleteChildFiles(new File(SdStorageUtils.getEditVideoDir()));
        String videoName = String.valueOf(System.currentTimeMillis());
        mSrcPath = path;
        mOutPath = SdStorageUtils.getEditVideoFile(String.format("live_out_%s.mp4", videoName));
        mWorkingPath = SdStorageUtils.getEditVideoDir();
        mPreViewPath = SdStorageUtils.getEditVideoFile(String.format("video_preview_%s.png", videoName));
        parse();
    }

    public boolean parse()
    {
        boolean isSuccess = false;
        LogUtils.d(TAG, "parse");
        if(StringUtils.isEmpty(mSrcPath))
        {
            return isSuccess;
        }
        File file = new File(mSrcPath);
        if(!file.exists())
        {
            LogUtils.d(TAG, "parse success:" + isSuccess);
            return isSuccess;
        }
        try
        {
            MediaMetadataRetriever meta = new MediaMetadataRetriever();
            meta.setDataSource(mSrcPath);
            // Any metadata value that is missing or not a number throws inside this try, and parse
            // then returns false.
            int rotation = Integer.valueOf(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            mVideoWidth = Integer.valueOf(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.valueOf(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // For a 90 or 270 degree rotation the stored frame is sideways, so width and height
            // are swapped to match what is displayed. For example, 1920x1080 with rotation 90
            // becomes width 1080, height 1920.
            if(rotation == 90 || rotation == 270)
            {
                int temp = mVideoWidth;
                mVideoWidth = mVideoHeight;
                mVideoHeight = temp;
            }
            // The duration is in milliseconds, and the edit range starts out covering the whole
            // video.
            int duration = Integer.valueOf(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoDuration = duration;
            mEditStart = 0;
            mEditDuration = duration;
            // The key frame keeps the video's aspect ratio, scaled down only when the video is
            // taller than the cap. With a 168 px cap, 1920x1080 gives height 168 and width
            // 1920*168/1080 = 298 after integer division. A zero height throws ArithmeticException
            // here, which the catch below absorbs.
            int targetHeight = Math.min(mVideoHeight, mMaxKeyFrameHeight);
            int targetWidth = mVideoWidth * targetHeight / mVideoHeight;
            mKeyFrameSize = new Size(targetWidth, targetHeight);
            // mRotation is read from the metadata only when it already holds a negative value
            // before parse runs.
            if(mRotation < 0)
            {
                mRotation = Integer.valueOf(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            // Success requires both dimensions to be positive, so the ratio below is never
            // computed with a zero width.
            if(mVideoHeight > 0 && mVideoWidth > 0)
            {
                isSuccess = true;
                mHeightWidthRation = getHeightWidthRation();
            }
            // A square video disables ratio changes and leaves mIsPortrait at its previous value.
            if(mVideoWidth == mVideoHeight)
            {
                mIsSupportRatioChange = false;
            }
            else
            {
                mIsSupportRatioChange = true;
                mIsPortrait = mVideoWidth < mVideoHeight;
            }
        }
        catch (Exception e)
        {
            LogUtils.d(TAG,"parse error :"+e.getMessage());
        }
        LogUtils.d(TAG, "parse success:" + isSuccess);
        return isSuccess;
    }

    /**
     * This is true only after a parse that reached the key frame sizing step with non-zero
     * dimensions.
     */
    public boolean keyFrameable()
    {
        return mKeyFrameSize != null && mKeyFrameSize.getWidth() > 0 && mKeyFrameSize.getHeight() > 0;
    }

    /**
     * Returns height divided by width, capped at MAX_ASPECT. A 1920x1080 video gives 0.5625, while
     * 1080x1920 gives 1.777, which is clamped to 1.3333.
     */
    public float getHeightWidthRation()
    {
        return Math.min(MAX_ASPECT, (float) mVideoHeight / mVideoWidth);
    }

}
