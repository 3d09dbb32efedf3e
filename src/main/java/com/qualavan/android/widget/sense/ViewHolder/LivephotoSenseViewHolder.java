/*
 * Plays an item's video over its still photo in a recycled list row, tracked by videoState as
 * IDLE, ACTIVED or DEACTIVED. update binds a position and a URL, while setActive and deactivate
 * call play or stop. Player callbacks reveal the video on its first rendered frame or restore the
 * photo on error. initVideo must run before playback, since it hooks those callbacks and a surface
 * listener that replays when a surface appears while the state is still ACTIVED.
 */
package com.qualavan.android.widget.sense.ViewHolder;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.ProgressWheel;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.video.ScaleHelper;
import com.qualavan.android.widget.video.TextureVideoView;

import app.share.FileCache;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;

import animation.AnimationUtils2;

public class LivephotoSenseViewHolder extends SenseViewHolder
    implements ItemsProvider.ActivetedListItem, TextureVideoView.MediaPlayerCallback {

  private String videoUrl;
  public FrameLayout container;
  public TextureVideoView videoView;
  public ImageView playImg;
  public ProgressWheel progressWheel;
  public ImageView volumeIv;
  private boolean isLivephoto;
  private String TAG = "LivephotoSenseViewHolder";

  public LivephotoSenseViewHolder(View convertView, int viewType) {
    super(convertView, viewType);
  }

  /**
   * Caps the height multiplier in getRatioSize at about four thirds of the width.
   */
  private static final float MAX_HIGHT_WEIGHT_RATIO = 1.3333f;

  private static final int STATE_IDLE = 0;
  private static final int STATE_ACTIVED = 1;
  private static final int STATE_DEACTIVED = 2;
  /**
   * ACTIVED means playback is wanted, not that it is running; it can be set before a surface or
   * URL exists.
   */
  private int videoState = STATE_IDLE;
  private int pos;
  private Animation volumeAnim;
  /**
   * Cleared by onInfo code 972; while it is false, mute and unMute fall through to noVoice.
   */
  private boolean isAudioAble = true;

  /**
   * Gives width by width unless ratioSize splits on a colon into exactly two parts; then height is
   * width times the first part over the second, capped. For width 1080, "3:4" gives 810, while
   * "2:1" gives 2, which is capped to 1.3333, so the height is (int) 1439.96 = 1439.
   */
  public static ScaleHelper.Size getRatioSize(int width, String ratioSize) {
    int maxWidth = width;
    int maxHeight = width;
    // 比例值
    float ratio = 1f;
    ScaleHelper.Size mSize = new ScaleHelper.Size(maxWidth, maxHeight);
    if (StringUtils.isNotEmpty(ratioSize)) {
      String[] ratioSplit = ratioSize.split(":");
      if (ratioSplit != null && ratioSplit.length == 2) {
        // 高，宽
        float ratioHeight = Float.valueOf(ratioSplit[1]);
        float ratioWidth = Float.valueOf(ratioSplit[0]);
        ratio = ratioWidth / ratioHeight;
        if (ratio > MAX_HIGHT_WEIGHT_RATIO) {
          ratio = MAX_HIGHT_WEIGHT_RATIO;
        }
        mSize.setWidth(maxWidth);
        mSize.setHeight((int) (maxHeight * ratio));
      }
    }
    return mSize;
  }

  @Override public boolean isActive() {
    return videoState == STATE_ACTIVED;
  }

  /**
   * Only live-photo items are stopped.
   */
  @Override public void deactivate(View currentView, int position) {
    LogUtils.logDebug(TAG, "deactivate " + pos + videoUrl);
    if (isLivephoto) {
      stop();
    }
  }

  /**
   * A destroyed surface only restores the photo and keeps the state, so a new surface that appears
   * while ACTIVED replays through setActive.
   */
  public void initVideo(final FrameLayout convertView) {
    videoView.setAlpha(0);
    videoView.setMediaPlayerCallback(this);

    videoView.unMute();
    videoView.setTextureListener(new TextureView.SurfaceTextureListener() {
      @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (videoState == STATE_ACTIVED) {
          setActive(convertView, pos);
        }
      }

      @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (videoState == STATE_ACTIVED) {
          videoStopped();
        }
        return true;
      }

      @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

      }

      @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {

      }
    });
  }

  public void mute() {
    if (isAudioAble) {
      volumeIv.clearAnimation();
      videoView.mute();
      volumeIv.setEnabled(true);
      volumeIv.setSelected(false);
      // Built once on first use and shared by mute, unMute and noVoice.
      if (volumeAnim == null) {
        volumeAnim = AnimationUtils2.createVolumeAnimation(SameApplication.getAppContext());
      }
      volumeIv.startAnimation(volumeAnim);
    } else {
      noVoice();
    }
  }

  public void noVoice() {
    volumeIv.clearAnimation();
    volumeIv.setEnabled(false);
    if (volumeAnim == null) {
      volumeAnim = AnimationUtils2.createVolumeAnimation(SameApplication.getAppContext());
    }
    volumeIv.startAnimation(volumeAnim);
  }

  @Override public boolean onError(MediaPlayer mp, int errorCode, int size) {
    LogUtils.logDebug(TAG, "onError: what=" + errorCode + "，extra=" + size);
    videoStopped();

    return true;
  }

  @Override public boolean onInfo(MediaPlayer mp, int infoCode, int size) {
    LogUtils.logDebug(TAG, "onInfo: what=" + infoCode + "，extra=" + size);

    // Once seen, code 972 keeps audio off until update binds a new or empty URL.
    if (infoCode == 972) {
      isAudioAble = false;
    }

    // The video stays transparent until this first frame.
    if (infoCode == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
      // video started, hide the placeholder
      videoBeginning();
      return true;
    }
    return false;
  }

  @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    LogUtils.logDebug(TAG, "onVideoSizeChanged: ");
  }

  @Override public void onPrepared(MediaPlayer mp) {
    LogUtils.logDebug(TAG, "onPrepared: ");
  }

  /**
   * Without a video view, only the wanted state is stored. An active video that is already playing
   * is not restarted. An empty URL still hides the play icon and sets ACTIVED, but loads nothing.
   */
  public void play() {
    LogUtils.logDebug(TAG, "play");
    if (videoView == null) {
      videoState = STATE_ACTIVED;
      return;
    }
    if (videoState == STATE_ACTIVED && videoView.isPlaying()) {
      return;
    }
    playImg.setVisibility(View.GONE);
    videoState = STATE_ACTIVED;
    if (StringUtils.isEmpty(videoUrl)) {
      return;
    }
    videoView.setVideoURI(Uri.parse(videoUrl));
    progressWheel.setVisibility(View.VISIBLE);
    videoView.start();
  }

  /**
   * Unlike stop, this returns the state to IDLE and stops the view unconditionally.
   */
  public void reset() {
    LogUtils.logDebug(TAG, "reset");

    videoState = STATE_IDLE;
    videoView.stop();
    videoStopped();
  }

  /**
   * Needs a live-photo item and a passing LocalUserInfoUtils instance check; the same check hides
   * the play icon in videoStopped.
   */
  @Override public void setActive(View currentView, int position) {
    LogUtils.logDebug(TAG, "setActive");

    if (isLivephoto && LocalUserInfoUtils.getInstance().isWechatInstalled()) {
      play();
    }
  }

  public void stop() {
    if (videoState == STATE_DEACTIVED) {
      return;
    }
    videoState = STATE_DEACTIVED;
    videoView.stop();
    videoStopped();
  }

  public void unMute() {
    if (isAudioAble) {
      volumeIv.clearAnimation();
      videoView.unMute();
      volumeIv.setEnabled(true);
      volumeIv.setSelected(true);
      if (volumeAnim == null) {
        volumeAnim = AnimationUtils2.createVolumeAnimation(SameApplication.getAppContext());
      }
      volumeIv.startAnimation(volumeAnim);
    } else {
      noVoice();
    }
  }

  /**
   * Rebinding the same non-empty URL keeps isAudioAble as it was. Rebinding to the same position
   * while ACTIVED requests playback again, using the row view kept by SenseViewHolder.
   */
  public void update(int position, String videoUrl) {
    LogUtils.logDebug(TAG, "pos:" + position);
    int prePos = this.pos;
    this.pos = position;
    this.isLivephoto = StringUtils.isNotEmpty(videoUrl);
    if (StringUtils.isEmpty(videoUrl) || !(videoUrl.equals(this.videoUrl))) {
      this.videoUrl = videoUrl;
      isAudioAble = true;
    }
    if (prePos == this.pos && videoState == STATE_ACTIVED) {
      setActive(convertView, this.pos);
    }
  }

  public void videoBeginning() {
    LogUtils.logDebug(TAG, "videoBeginning: ");
    videoView.setAlpha(1);
    photoNiv.setVisibility(View.INVISIBLE);
    progressWheel.setVisibility(View.GONE);
  }

  @Override public void onCompletion(MediaPlayer mp) {
    LogUtils.logDebug(TAG, "onCompletion: ");
  }

  @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
    LogUtils.logDebug(TAG, "onBufferingUpdate: ");
  }

  /**
   * Ignores any path other than the cache path of the bound URL, so a file for an earlier binding
   * of this recycled holder is not loaded. Playback starts only while ACTIVED.
   */
  public void videoResourceReady(String path) {
    LogUtils.logDebug(TAG, "videoResourceReady: " + videoState + ", path:" + path);

    if (StringUtils.isNotEmpty(path) && path.equals(FileCache.getCachePath(videoUrl))) {
      videoView.setVideoPath(path);
      if (videoState == STATE_ACTIVED) {
        videoView.start();
      }
    }
  }

  /**
   * Leaves videoState unchanged, so a later surface or rebind can replay.
   */
  public void videoStopped() {
    LogUtils.logDebug(TAG, "videoStopped: ");
    videoView.setAlpha(0);
    photoNiv.setVisibility(View.VISIBLE);
    progressWheel.setVisibility(View.GONE);
    playImg.setVisibility(LocalUserInfoUtils.getInstance().isWechatInstalled() ? View.GONE : View.VISIBLE);
  }
}
