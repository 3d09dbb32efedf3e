/*
 * Drives one video slot in a list, where a texture video view sits over a cover image and is
 * revealed only once its first frame renders. Playback state moves among idle, active and
 * deactivated: play marks the item active, stop deactivates it and reset returns it to idle, and
 * both stop and reset bring the cover back through updateUI(true). Player and surface callbacks
 * feed into the same state, so an error or a lost surface shows the cover again, and a surface
 * that appears while active restarts playback through setActive. Callers bind data with
 * updateData, then call setActive or deactivate.
 */
package com.qualavan.android.widget.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.utils.StringUtils;

import app.share.LogUtils;

public class ListVideoViewDecorator {

    private static final String TAG = "ListVideoViewDecorator";

    private TextureVideoView mVideoView;
    private SimpleDraweeView mCoverView;
    private View mProgressView;
    private View mVoiceView;
    private View mPlayView;

    private String videoUrl;
    private int videoState = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVED = 1;
    private static final int STATE_DEACTIVED = 2;

    public void updateData(int pos, String videoUrl) {
        LogUtils.logDebug(TAG, "pos:" + pos);
        int oldPos = this.pos;
        this.pos = pos;
        // Afterwards videoUrl always equals the argument: an empty one is stored, a different one
        // replaces it, and an equal one is already held.
        if (StringUtils.isEmpty(videoUrl) || !videoUrl.equals(this.videoUrl)) {
            this.videoUrl = videoUrl;
        }
        // Rebinding the same position while active replays through setActive, which calls play;
        // play returns at once if the player is already playing. A new position leaves the state
        // unchanged.
        if (oldPos == this.pos && videoState == STATE_ACTIVED) {
            setActive();
        }
    }

    /**
     * Always true, so the play button stays hidden: setActive plays directly, and the constructor
     * and updateUI set the button to GONE.
     */
    public boolean isAutoPlay() {
        return true;
    }

    public ListVideoViewDecorator(TextureVideoView videoView,
                                  SimpleDraweeView coverView,
                                  View progressView,
                                  View voiceView,
                                  View playView) {
        mCoverView = coverView;
        mVideoView = videoView;
        mVoiceView = voiceView;
        mProgressView = progressView;
        mPlayView = playView;
        if (mPlayView != null) {
            mPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActive();
                }
            });
            mPlayView.setVisibility(isAutoPlay() ? View.GONE : View.VISIBLE);
        }

        // The video starts fully transparent, so the cover shows until onInfo reports the first
        // rendered frame.
        videoView.setAlpha(0);

        videoView.mute();
        videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                LogUtils.logDebug(TAG, "onVideoSizeChanged: ");
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                LogUtils.logDebug(TAG, "onBufferingUpdate: ");
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.logDebug(TAG, "onCompletion: ");
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.logDebug(TAG, "onError: ");
                // A playback error hides the video and progress and shows the cover, but
                // videoState keeps its value.
                updateUI(true);
                return true;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogUtils.logDebug(TAG, "onInfo: ");
                // first frame rendered: reveal the video over the cover
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    updateUI(false);
                    return true;
                }
                return false;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.logDebug(TAG, "onPrepared: ");
            }
        });

        videoView.setTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The surface can become available after play was requested or after it was
                // destroyed; if the item is still active, setActive starts playback on it.
                if (videoState == STATE_ACTIVED) {
                    setActive();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Losing the surface while active shows the cover, but the state stays active so
                // the next available surface resumes playback.
                if (videoState == STATE_ACTIVED) {
                    updateUI(true);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private int pos;

    public boolean isActive() {
        return videoState == STATE_ACTIVED;
    }

    public void setActive() {
        LogUtils.logDebug(TAG, "setActive");

        // can becomes true only with a URL and auto-play off; with auto-play the button ends up
        // GONE after play().
        boolean can = false;
        if (StringUtils.isNotEmpty(videoUrl)) {
            if (!isAutoPlay()) {
                can = true;
            } else {
                play();
            }
        }
        if (mPlayView != null) {
            mPlayView.setVisibility(can ? View.VISIBLE : View.GONE);
        }
    }

    public void deactivate() {
        // An active item is stopped even while still preparing or buffering, as is any playing one.
        if (videoState == STATE_ACTIVED || mVideoView.isPlaying()) {
            stop();
        }
    }

    public void play() {
        LogUtils.logDebug(TAG, "play");
        // Only an item that is active and already playing is left alone; an active one still
        // preparing gets its URI set and start called again.
        if (videoState == STATE_ACTIVED) {
            if (mVideoView.isPlaying()) {
                return;
            }
        }
        // The state is set before the URL check, so isActive reports true even when the URL is
        // empty and nothing starts.
        videoState = STATE_ACTIVED;

        if (StringUtils.isEmpty(videoUrl)) {
            return;
        }

        // The progress view stays visible until the first rendered frame, an error or a stop hides
        // it through updateUI.
        mVideoView.setVideoURI(Uri.parse(videoUrl));
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
        if (mPlayView != null) {
            mPlayView.setVisibility(View.INVISIBLE);
        }
        mVideoView.start();
    }

    public void stop() {
        // This guard makes repeated stops do nothing, so the player stop and cover restore run
        // once per deactivation; after reset the state is idle, so a later stop runs again.
        if (videoState == STATE_DEACTIVED) {
            return;
        }
        videoState = STATE_DEACTIVED;
        mVideoView.stop();
        updateUI(true);
    }

    /**
     * Unlike stop this runs unconditionally and returns to idle, so a surface becoming available
     * afterwards does not restart playback.
     */
    public void reset() {
        LogUtils.logDebug(TAG, "reset");
        videoState = STATE_IDLE;
        mVideoView.stop();
        updateUI(true);
    }

    /**
     * true means stopped or failed and restores the cover; false means the first frame rendered
     * and reveals the video. The progress view is hidden in both cases.
     */
    public void updateUI(boolean isError) {
        LogUtils.logDebug(TAG, "updateUI videoStopped: " + isError);
        if (isError) {
            if (mPlayView != null) {
                mPlayView.setVisibility(isAutoPlay() ? View.GONE : View.VISIBLE);
            }

            mVideoView.setAlpha(0);
            mCoverView.setVisibility(View.VISIBLE);
            if (mProgressView != null) {
                mProgressView.setVisibility(View.GONE);
            }
        } else {
            mVideoView.setAlpha(1);
            mCoverView.setVisibility(View.INVISIBLE);
            if (mProgressView != null) {
                mProgressView.setVisibility(View.GONE);
            }
        }
    }
}
