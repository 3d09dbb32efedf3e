/*
 * Plays a raw video resource inside a fragment and forwards the player's events to a callback that
 * the owner assigns. onLoadView inflates the layout once and returns the same root view on every
 * later call, first detaching it from any previous parent. The video id comes from the "res_id"
 * argument; a value that is not positive reports an error through the callback instead of playing.
 * The video view stays transparent until its surface texture is available, and onPause stops
 * playback. mediaPlayerCallback is read when each event arrives, but the error path reads it
 * during onLoadView, so it must be set before then.
 */
package com.qualavan.android.activity;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.widget.video.TextureVideoView;

public class VideoFragment extends BaseFragment {
    /**
     * Cached across view recreations so the inflated layout and its video view are reused rather
     * than inflated again.
     */
    public View rootView;
    public TextureVideoView videoView;

    /**
     * Owner-supplied listener; while it is null, events are dropped and onInfo and onError report
     * them as unhandled.
     */
    public TextureVideoView.MediaPlayerCallback mediaPlayerCallback;

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls keep the same root and video view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            videoView = rootView.findViewById(R.id.video_view);
        }

        // A cached root may still be attached to the container from an earlier view, and a view
        // with a parent cannot be added again, so it is detached here first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Kept invisible until onSurfaceTextureAvailable sets alpha to 1.
        videoView.setAlpha(0);

        // A missing key yields -1, so both a missing id and an id of 0 take the error branch.
        int videoId = getArguments().getInt("res_id", -1);
        if (videoId > 0) {
            videoView.setLooping(false);
            videoView.setVideoResId(videoId,false);
            videoView.start();
        } else {
            if (mediaPlayerCallback != null) {
                mediaPlayerCallback.onError(null, 1, 0);
            }
        }

        // Registered after start(), so the alpha change depends only on the surface becoming
        // available, not on the moment playback begins.
        videoView.setTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // 显示第一帧之前，保持透明，防止出现黑屏
                videoView.setAlpha(1);
            }
            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {return false;}
            @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) { }
        });

        videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onVideoSizeChanged(mp,width, height);
                }
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onBufferingUpdate(mp,percent);
                }
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onPrepared(mp);
                }
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onInfo(mp, what, extra);
                    // Events count as handled only when a callback received them.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onError(mp, what, extra);
                    return true;
                }
                return false;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onCompletion(mp);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped here and started again only when onLoadView runs for a new view.
        videoView.stop();
    }
}
