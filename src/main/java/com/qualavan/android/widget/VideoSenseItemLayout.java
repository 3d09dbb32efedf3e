/*
 * A list item that shows a thumbnail and an optional sticker over a VideoView, and steps through
 * idle, preparing, prepared, playing and paused states in response to taps and MediaPlayer
 * callbacks. One static field, shared by every instance, holds the item that is playing or
 * preparing, and starting a different item first stops that one. A static receiver, registered
 * with the application context when the class loads, handles list-scroll broadcasts and stops the
 * current item once its position leaves the visible range. A per-instance handler delivers a
 * delayed progress-hide message and a loading timeout. updateView must run before any tap, because
 * onClick reads the item info.
 */
package com.qualavan.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import app.cache.ImageLoaderHolder;

import app.share.DensityUtils;
import app.share.LogUtils;

import java.lang.ref.WeakReference;

public class VideoSenseItemLayout extends FrameLayout implements
        View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    public static final String TAG = VideoSenseItemLayout.class.getSimpleName();

    private VideoItemInfo mVideoItemInfo;

    /**
     * Null arguments are replaced by empty strings, so equals can compare every field without null
     * checks.
     */
    public static class VideoItemInfo {
        String videoUri = "";
        String imageUrl = "";
        String stickerUrl = "";
        int pos;

        public VideoItemInfo(int pos, String uri, String imageUrl, String stickerUrl_) {
            this.pos = pos;
            if (imageUrl != null)
                this.imageUrl = imageUrl;
            if (uri != null)
                this.videoUri = uri;

            if (stickerUrl_ != null)
                this.stickerUrl = stickerUrl_;
        }

        /**
         * This overloads equals rather than overriding equals(Object). It returns false when the
         * argument is null, has pos -1 or has an empty video URI; otherwise all four fields must
         * match.
         */
        public boolean equals(VideoItemInfo item) {
            if (item == null || item.pos == -1 || TextUtils.isEmpty(item.videoUri)) {
                return false;
            }
            return item.pos == pos && item.videoUri.equals(videoUri) && item.imageUrl.equals(imageUrl) && item.stickerUrl.equals(stickerUrl);
        }
    }

    public static String ACTION_VIDEO_LISTVIEW_SCROLL = "com.qualavan.android.Action.listview_scrolls";
    public static String EXTRA_FIRST_VISIBLE_ITEM = "first_visible_item";
    public static String EXTRA_LAST_VISIBLE_ITEM = "last_visible_item";
    public static String EXTRA_TOTAL_COUNT = "total_count";
    public static String EXTRA_HEADER_COUNT = "header_count";
    public static String EXTRA_FOOTER_COUNT = "footer_count";

    public static BroadcastReceiver mScrollReceiver;
    /**
     * Shared by all instances; it is null when nothing is playing or preparing.
     */
    public static VideoSenseItemLayout mCurrentPlayingVideo = null;
    /**
     * Nothing shown ever assigns this, so it stays true: onPrepared sets the player to loop and
     * onCompletion returns early.
     */
    private boolean mIsLooping = true;
    private int mState;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private Context mContext;
    /**
     * Holds this view only weakly, so queued delayed messages do not keep a detached view alive.
     */
    private Handler mHandler = new VideoHander(this);
    private static final int MSG_PROGRESS_HIDE = 1;
    private static final int MSG_LOADING_TIMEOUT = 2;

    static {
        mScrollReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                LogUtils.logDebug(TAG, "view onReceive");
                if (intent == null) {
                    return;
                }
                int first = intent.getIntExtra(EXTRA_FIRST_VISIBLE_ITEM, -1);
                int last = intent.getIntExtra(EXTRA_LAST_VISIBLE_ITEM, -1);
                int totalcount = intent.getIntExtra(EXTRA_TOTAL_COUNT, -1);
                int headerCount = intent.getIntExtra(EXTRA_HEADER_COUNT, -1);
                int footerCount = intent.getIntExtra(EXTRA_FOOTER_COUNT, -1);
                // Missing extras default to -1, so a broadcast without valid first and last
                // positions is ignored.
                if (first < 0 || last <= 0) {
                    return;
                }
                if (mCurrentPlayingVideo != null) {
                    LogUtils.logDebug(TAG, "view onReceive pos :" + mCurrentPlayingVideo.getVideoItemInfo().pos);
                    // Adds the header count to turn the item index into a list position: pos 3
                    // with 1 header gives 4, which is stopped if the visible range is 5 to 9.
                    int ps = mCurrentPlayingVideo.getVideoItemInfo().pos + headerCount;
                    if (ps < first || ps > last) {
                        LogUtils.logDebug(TAG, " onReceive stopOrPauseVideo");
                        stopCurrentPlayback();
                    } else if (totalcount > 0) {//获取了普通list参数，判断位置
                        // When the visible range runs past the item total, its tail is footers:
                        // with total 10, last 11 and 2 footers, any position above 9 stops
                        // playback.
                        if (last > totalcount && (ps > (last - footerCount))) {
                            LogUtils.logDebug(TAG, " onReceive stopOrPauseVideo");
                            stopCurrentPlayback();
                        }
                    }
                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_VIDEO_LISTVIEW_SCROLL);
        // Registered once with the application context, so it keeps receiving broadcasts whatever
        // instances exist.
        SameApplication.getAppContext().registerReceiver(mScrollReceiver, filter);
    }

    public VideoSenseItemLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoSenseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSenseItemLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout, finds the child views and adds a hidden progress wheel. It routes taps
     * on every child and on the layout itself to onClick, so a tap anywhere moves the state
     * machine on.
     */
    private void init(Context context) {
        mContext = context;
        mState = STATE_IDLE;
        LayoutInflater.from(context).inflate(
                R.layout.gallery_video_sense_item, this);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mImagePlay = (ImageView) findViewById(R.id.image_control);
        mNetworkImageView = (NetworkImageView) findViewById(R.id.item_bg);
        mStickerNiv = (NetworkImageView) findViewById(R.id.img_sense_sticker);
        mProgressContainer = (FrameLayout) findViewById(R.id.progress_container);
        mProgress = new ProgressWheel(context);
        // The wheel is 20 dp square, converted to pixels for the current density, and centered in
        // its container.
        int size = DensityUtils.dpToPx(context, 20.0F);
        mProgress.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        mProgress.setBarColor(mContext.getResources().getColor(R.color.google_blue));
        // The wheel spins from the start; the state methods then only show or hide it.
        mProgress.spin();
        mProgress.setVisibility(View.GONE);
        mProgressContainer.addView(mProgress);

        mNetworkImageView.setOnClickListener(this);
        mStickerNiv.setOnClickListener(this);

        mImagePlay.setOnClickListener(this);

        mVideoView.setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        setOnClickListener(this);
    }

    private VideoView mVideoView;
    private ImageView mImagePlay;
    private NetworkImageView mNetworkImageView;
    private NetworkImageView mStickerNiv;
    private ProgressWheel mProgress;
    private FrameLayout mProgressContainer;

    /**
     * Each tap moves the state on. Idle with a URI goes to preparing and arms a 30-second timeout.
     * Preparing goes back to idle. Prepared or paused starts playback. Playing pauses.
     */
    @Override
    public void onClick(View v) {
        LogUtils.logDebug(TAG, "onCLick" + mVideoItemInfo.pos + " , state = " + mState);
        switch (mState) {
            case STATE_IDLE:
                if (!TextUtils.isEmpty(mVideoItemInfo.videoUri)) {
                    // Compares item info rather than identity, so a recycled view that shows the
                    // same item is not stopped.
                    if (mCurrentPlayingVideo != null && !mCurrentPlayingVideo.getVideoItemInfo().equals(mVideoItemInfo)) {
                        stopCurrentVideo();
                    }
                    enterStatePreparing();
                    Message msg = mHandler.obtainMessage(MSG_LOADING_TIMEOUT);
                    mHandler.sendMessageDelayed(msg, 30 * 1000);
                    // Becomes the shared current item before preparation finishes, so scroll
                    // broadcasts and other taps can stop it while it loads.
                    mCurrentPlayingVideo = this;

                }
                break;
            case STATE_PREPARING:
                enterStateIdle();
                nullsCurrentVideo();
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
                if (mCurrentPlayingVideo != null && !mCurrentPlayingVideo.getVideoItemInfo().equals(mVideoItemInfo)) {
                    stopCurrentVideo();
                }
                mCurrentPlayingVideo = this;
                mVideoView.start();
                enterStatePlaying();
                break;
            case STATE_PLAYING:
                enterStatePaused();
                nullsCurrentVideo();
                break;
        }

    }

    /**
     * Clears the shared field only when it holds an item equal to this view's info; otherwise
     * another item's playback stays tracked.
     */
    private void nullsCurrentVideo() {
        if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.getVideoItemInfo().equals(mVideoItemInfo)) {
            mCurrentPlayingVideo = null;
        }
    }

    /**
     * setVideoURI starts preparation asynchronously; it ends in either onPrepared or onError. The
     * pause icon is shown so that a tap cancels the load.
     */
    private void enterStatePreparing() {
        LogUtils.logDebug(TAG, "enterStatePreparing state :" + mState);
        mVideoView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(mVideoItemInfo.videoUri));
        mImagePlay.setVisibility(View.VISIBLE);
        mImagePlay.setImageResource(R.drawable.gallery_gif_media_pause);
        mState = STATE_PREPARING;
    }

    /**
     * Shows the thumbnail and the play icon and hides the video. onClick, onError, onLoadTimeout,
     * stopCurrentVideo and updateView all use this as the reset path.
     */
    private void enterStateIdle() {
        LogUtils.logDebug(TAG, "enterStateIdle state :" + mState);
        mNetworkImageView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mImagePlay.setVisibility(View.VISIBLE);
        mImagePlay.setImageResource(R.drawable.gallery_gif_audio_play);
        mState = STATE_IDLE;
    }

    /**
     * Called by VideoHander when the delayed progress-hide message arrives.
     */
    public static void enterPlaying(VideoSenseItemLayout item) {
        item.enterStatePlaying();
    }

    private void enterStatePlaying() {
        LogUtils.logDebug(TAG, "enterStatePlaying state :" + mState);
        mProgress.setVisibility(View.GONE);
        mImagePlay.setVisibility(View.VISIBLE);
        mImagePlay.setImageResource(R.drawable.gallery_gif_media_pause);
        // INVISIBLE rather than GONE, so the thumbnail keeps its place in the layout.
        mNetworkImageView.setVisibility(View.INVISIBLE);
        mState = STATE_PLAYING;
    }

    public void enterStatePaused() {
        LogUtils.logDebug(TAG, "enterStatePaused state :" + mState);
        mVideoView.pause();
        mImagePlay.setImageResource(R.drawable.gallery_gif_audio_play);
        mState = STATE_PAUSED;
    }

    /**
     * Reached from onCompletion when not looping, or from onPrepared when the state is neither
     * preparing nor playing. It shows the thumbnail and hides the control icon.
     */
    public void enterStatePrepared() {
        LogUtils.logDebug(TAG, "enterStatePrepared state :" + mState);
        mState = STATE_PREPARED;
        mImagePlay.setVisibility(View.INVISIBLE);
        mNetworkImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtils.logDebug(TAG, "onCompletion" + mVideoItemInfo.pos);
        if (mIsLooping) {
            return;
        } else {
            enterStatePrepared();
        }
    }

    /**
     * Returning true tells VideoView the error was handled, so it shows no error dialog of its
     * own. Errors in the prepared or paused state leave the state unchanged.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.logDebug(TAG, "onError" + mVideoItemInfo.pos + ", " + what + "," + extra);
        if (mState == STATE_PREPARING) {
            mHandler.removeMessages(MSG_LOADING_TIMEOUT);
            enterStateIdle();
            mCurrentPlayingVideo = null;
            Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
        } else if (mState == STATE_PLAYING) {
            enterStateIdle();
            mCurrentPlayingVideo = null;
        }
        return true;
    }

    /**
     * Runs when the 30-second message fires; it acts only if the item is still preparing.
     */
    public void onLoadTimeout() {
        LogUtils.logDebug(TAG, "onLoadTimeout state :" + mState);
        if (mState == STATE_PREPARING) {
            enterStateIdle();
            mCurrentPlayingVideo = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtils.logDebug(TAG, "onPrepared" + mVideoItemInfo.pos + ", state =" + mState);
        mp.setLooping(mIsLooping);
        // For example, a tap that cancelled preparation leaves the state idle, so a late
        // onPrepared parks the item in prepared without starting it.
        if (mState != STATE_PREPARING && mState != STATE_PLAYING) {
            enterStatePrepared();
            LogUtils.logDebug(TAG, "onPrepared errorstate");
        } else {
            Message progresshide = mHandler.obtainMessage(MSG_PROGRESS_HIDE);
            // The state becomes playing at once, but the icon and thumbnail switch only after 400
            // ms, when the handler calls enterPlaying.
            mHandler.sendMessageDelayed(progresshide, 400);

            mVideoView.start();
            mState = STATE_PLAYING;
            mVideoView.requestFocus();
            // Cancels the pending timeout, so a loaded video is not reset to idle 30 seconds after
            // the tap.
            mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        }
    }

    /**
     * Dereferences the shared field, so it requires a non-null current item. Only a playing or
     * preparing item is reset to idle; a paused or prepared item is just no longer tracked.
     */
    private static void stopCurrentVideo() {
        if (mCurrentPlayingVideo.getState() == STATE_PLAYING || mCurrentPlayingVideo.getState() == STATE_PREPARING) {
            mCurrentPlayingVideo.enterStateIdle();
        }
        mCurrentPlayingVideo = null;
    }

    /**
     * Public entry point for code outside the class; the same non-null precondition holds.
     */
    public static void stopCurrentPlayback() {
        stopCurrentVideo();
    }

    /**
     * Playing becomes paused, preparing becomes idle, and any other state is left alone.
     */
    public void stopVideoIfPlay() {
        if (mState == STATE_PLAYING) {
            enterStatePaused();
            nullsCurrentVideo();
        } else if (mState == STATE_PREPARING) {
            enterStateIdle();
            nullsCurrentVideo();
        }
    }


    /**
     * Rebinds the view to a new item and resets it to idle. It does nothing when the new info
     * equals the current info, which keeps playback running when a list rebinds the same item.
     */
    public void updateView(VideoItemInfo item) {
        LogUtils.logDebug(TAG, "updateView" + item.pos);
        if (mVideoItemInfo != null && mVideoItemInfo.equals(item)) {
            LogUtils.logDebug(TAG, "no update info");
            return;
        }
        // Runs before the reassignment, so it compares against the previous item's info.
        nullsCurrentVideo();
        mVideoItemInfo = item;
        mNetworkImageView.setDefaultImageResId(R.drawable.item_default_drawable);
        mNetworkImageView.setImageUrl(item.imageUrl, ImageLoaderHolder.getInstance(mContext).getImageLoader());

        // An empty URL or the value "no_sticker" hides the sticker view.
        if (TextUtils.isEmpty(mVideoItemInfo.stickerUrl) || mVideoItemInfo.stickerUrl.equals("no_sticker")) {
            mStickerNiv.setVisibility(View.GONE);
        } else {
            mStickerNiv.setImageUrl(item.stickerUrl, ImageLoaderHolder.getInstance(mContext).getImageLoader());
            mStickerNiv.setVisibility(View.VISIBLE);
        }

        enterStateIdle();
    }

    public int getState() {
        return mState;
    }

    public VideoItemInfo getVideoItemInfo() {
        return mVideoItemInfo;
    }

    /**
     * Only the shared current item is stopped when its view is detached, so playback never goes on
     * for a view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mCurrentPlayingVideo == this) {
            stopCurrentVideo();
        }
        super.onDetachedFromWindow();
    }

    public static class VideoHander extends Handler {

        private WeakReference<VideoSenseItemLayout> video;

        public VideoHander(VideoSenseItemLayout ads) {
            video = new WeakReference<VideoSenseItemLayout>(ads);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_HIDE:
                    if (video != null && video.get() != null) {
                        enterPlaying(video.get());
                    }
                    break;
                // Both cases check that the view has not been collected before calling into it.
                case MSG_LOADING_TIMEOUT:
                    if (video != null && video.get() != null) {
                        video.get().onLoadTimeout();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
