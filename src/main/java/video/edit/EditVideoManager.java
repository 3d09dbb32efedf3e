/*
 * Runs video editing on one background HandlerThread through a process-wide instance. The
 * constructor starts the thread and queues the ffmpeg library load (message 1), and edit() drives
 * the chain: cover image (message 2), then the live-photo encode (message 3). state tracks the
 * library and the running job, while workState records whether an edit is requested; queued steps
 * check it before working. Results leave through EditCallback, whose EventCallback posts events on
 * the default EventBus.
 */
package video.edit;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qualavan.android.utils.StringUtils;

import java.io.File;

import app.share.LogUtils;
import app.share.VideoUtils;

import org.greenrobot.eventbus.EventBus;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class EditVideoManager {

  public static final EditVideoManager getInstance() {
    return InstanceHolder.get();
  }

  public enum EditState {
    LOADING_LIBRARY,
    UNSUPPORT,
    IDLE,
    EDITING,
    CANCELING,
    LOAD_LIBRARY_ERROR,
    ERROR;
  }

  public EditVideoInfo editVideo; //正在编辑的视频
  public EditVideoInfo pendingVideo; //等待编辑的视频

  public EditState state = EditState.LOADING_LIBRARY;
  /**
   * Set to EDITING by edit() and back to IDLE by setVideoInfo() or a finished encode; library
   * success, stopEditing, createCoverImage and startCrop only continue the chain while it is
   * EDITING.
   */
  public EditState workState = EditState.IDLE;

  public final HandlerThread workThread;
  public final EditHandler workHandler;
  public final EditCallback callback;

  public long startTime;//用于判断生成视频耗时时间

  public EditVideoManager() {
    LogUtils.logDebug("EditVideoManager", "EditVideoManager");
    this.workThread = new HandlerThread("videoEdit");
    workThread.start();
    this.workHandler = new EditHandler(workThread.getLooper());
    workHandler.sendMessage(workHandler.obtainMessage(1));
    this.callback = new EventCallback();
  }


  public class EditHandler extends Handler {
    public EditHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        //1、加载ffmpeg 库
        case 1:
          LogUtils.logDebug("EditVideoManager", "loadLibrary");
          loadNativeLibrary();
          break;
        //2、编辑视频
        case 2:
          LogUtils.logDebug("EditVideoManager", "createVideoCover");
          createCoverImage();
          break;
        //3、编辑优化
        case 3:
          LogUtils.logDebug("EditVideoManager", "cropressOpt");
          startCrop();
          break;
        //4、停止编辑
        case 4:
          LogUtils.logDebug("EditVideoManager", "killFFmpeg");
          stopEditing();
          break;
        //5、取消等待中的任务并停止编辑
        case 5:
          // Dropping queued cover and encode steps first keeps them from running for a replaced
          // video before stopEditing restarts the chain.
          this.removeMessages(2);
          this.removeMessages(3);
          stopEditing();
          break;
      }
    }
  }

  public Intent buildResultIntent() {
    if (editVideo == null) {
      return null;
    }
    Intent data = new Intent();
    data.putExtra("video_path", editVideo.videoPath);
    data.putExtra("video_thumb", editVideo.thumbPath);
    data.putExtra("video_duration", editVideo.duration);
    data.putExtra("media_type", 2);
    // Height comes before width, so a 1080x1920 video yields "1920:1080".
    data.putExtra("video_ratio", String.format("%d:%d", editVideo.height, editVideo.width));
    return data;
  }


  //3、编辑保存
  private void startCrop() {
    startTime = System.currentTimeMillis();
    if (workState == EditState.EDITING) {
      // Callbacks compare this captured path with the current video, so results for a video that
      // setVideoInfo() has since replaced are not reported.
      final String editorPath = editVideo.videoPath;
      VideoUtils.createLivePhotoFromClip(new ExecuteBinaryResponseHandler() {
        @Override
        public void onStart() {
          LogUtils.logDebug("EditVideoManager", "onStart");
        }

        @Override
        public void onFailure(String message) {
          LogUtils.logError("EditVideoManager", "createFinalLivePhotoSync error: "+editVideo.outputPath);
          if(!editorPath.equalsIgnoreCase(editVideo.videoPath)){
            return;
          }
          // If encoding fails but the source still exists, the source becomes the output and the
          // job is reported as a success; only a missing source reports failure with ffmpeg's
          // message.
          if(!StringUtils.isEmpty(editVideo.videoPath)&&new File(editVideo.videoPath).exists()){
            editVideo.outputPath = editVideo.videoPath;
            state = EditState.IDLE;
            workState = EditState.IDLE;
            callback.onComplete(true,editVideo.outputPath);
          }else {
            state = EditState.ERROR;
            workState = EditState.IDLE;
            callback.onComplete(false, message);
          }
        }

        @Override public void onSuccess(String message) {
          startTime = System.currentTimeMillis() - startTime;
          LogUtils.logDebug("EditVideoManager", "onSuccess : "+ startTime);
          if(editorPath.equalsIgnoreCase(editVideo.videoPath)){
            state = EditState.IDLE;
            workState = EditState.IDLE;
            callback.onComplete(true,editVideo.outputPath);
          }
        }

        @Override public void onProgress(String message) {
          LogUtils.logDebug("EditVideoManager", "onProgress : "+ message);
          try {
            if (message.contains("time=") &&  !message.startsWith("frame=    0")) {
              //获取时间
              int index = message.indexOf("time=");
              String progressTime = message.substring(index);
              String[] timeInfo = progressTime.split(" ");
              String[] split = timeInfo[0].split(":");

              // Only the seconds part of the time field is used; with the duration in
              // milliseconds, time=00:00:02.50 and 5000 ms give 2.5*1000*100/5000 = 50 percent.
              float second = Float.valueOf(split[2]);//秒
              float time = second * 1000 * 100;
              int percent = (int) (time / editVideo.duration);
              // Only 1 to 98 are forwarded, since onComplete reports 100.
              if (percent > 0 && percent < 99) {
                if (callback != null) {
                  callback.onProgress(editorPath, percent);
                }
              }
            }
          } catch (Exception e) {
            LogUtils.logError("EditVideoManager", "parse message error: "+ e.getMessage());
          }
        }
      },editVideo, 1080);
    } else {
      // If the request was withdrawn after this step was queued, the pipeline returns to IDLE
      // without encoding.
      state = EditState.IDLE;
    }
  }

  // 2、生成视频缩略图
  private void createCoverImage() {
    if (workState == EditState.EDITING && editVideo != null) {
      state = EditState.EDITING;
      //生成缩略图
      VideoUtils.extractKeyFrames(editVideo);
      // The encode is queued before the thumbnail result is reported, so it runs on the worker
      // thread after this method returns.
      workHandler.sendMessage(workHandler.obtainMessage(3));
      File file = new File(editVideo.thumbPath);
      callback.onResult(file.exists(),editVideo.thumbPath);
    } else {
      state = EditState.IDLE;
    }
  }


  public boolean isVideoEditing(String videoPath) {
    LogUtils.logDebug("EditVideoManager", "isVideoEditing: "+ videoPath);
    StringUtils.isEmpty(videoPath);
    return false;
  }


  /**
   * With no video it reports a failed completion; on an unsupported device it reports a library
   * error. Otherwise a failed load is retried, a running job is cancelled and restarted through
   * message 5, and other states start at the cover step. While CANCELING nothing is sent, because
   * stopEditing() resumes at message 2 itself.
   */
  public void edit() {
    LogUtils.logDebug("EditVideoManager", "edit" + editVideo);
    if (editVideo == null) {
      callback.onComplete(false,"");
      return;
    }
    if (state == EditState.UNSUPPORT) {
      callback.onLibraryError(false);
      return;
    }
    workState = EditState.EDITING;
    if (state == EditState.LOAD_LIBRARY_ERROR) {
      workHandler.sendMessage(workHandler.obtainMessage(1));
    } else if (state != EditState.CANCELING) {
      if (isRunning()) {
        workHandler.sendMessage(workHandler.obtainMessage(5));
      } else {
        workHandler.sendMessage(workHandler.obtainMessage(2));
      }
    }
  }

  public boolean isRunning() {
    return state == EditState.EDITING;
  }

  public boolean isSupported() {
    return this.state != EditState.UNSUPPORT;
  }

  /**
   * Polls every 500 ms through message 4 while VideoUtils reports ffmpeg loaded, killing the
   * process each time; once that is false, a still-requested edit restarts at the cover step,
   * otherwise the manager goes IDLE.
   */
  private void stopEditing() {
    LogUtils.logDebug("EditVideoManager", "killFFmpeg current state =" + state);
    if (VideoUtils.isFfmpegLoaded()) {
      state = EditState.CANCELING;
      VideoUtils.killRunningFfmpeg();
      workHandler.sendMessageDelayed(workHandler.obtainMessage(4), 500L);
    } else {
      if (workState == EditState.EDITING) {
        state = EditState.EDITING;
        workHandler.sendMessage(workHandler.obtainMessage(2));
      } else {
        state = EditState.IDLE;
      }
    }
  }

  /**
   * A load failure sets LOAD_LIBRARY_ERROR so the next edit() retries; an unsupported device sets
   * UNSUPPORT, which edit() and isSupported() treat as final.
   */
  private void loadNativeLibrary() {
    try {
      VideoUtils.loadFfmpegLibrary(new com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler() {
        @Override
        public void onSuccess() {
          LogUtils.logDebug("EditVideoManager", "loadLibrary onSuccess");
          state = EditState.IDLE;
          if (workState == EditState.EDITING) {
            workHandler.sendMessage(workHandler.obtainMessage(2));
          }
        }
        @Override
        public void onFailure() {
          LogUtils.logDebug("EditVideoManager", "loadLibrary onFailure");
          state = EditState.LOAD_LIBRARY_ERROR;
          callback.onLibraryError(true);
        }
        @Override
        public void onFinish() {
        }
      });
    } catch (FFmpegNotSupportedException e) {
      e.printStackTrace();
      state = EditState.UNSUPPORT;
      callback.onLibraryError(false);
    }
  }

  /**
   * Clearing workState first makes queued steps for the old video stop at their EDITING check; a
   * running job is cancelled through message 5 and its info kept in pendingVideo.
   */
  public void setVideoInfo(EditVideoInfo videoInfo) {
    workState = EditState.IDLE;
    if (isRunning()) {
      LogUtils.logDebug("EditVideoManager", "setVideoInfo isRunning = true");
      workHandler.sendMessage(workHandler.obtainMessage(5));
      pendingVideo = editVideo;
    }
    editVideo = videoInfo;
  }


  public static class InstanceHolder {
    public static final EditVideoManager INSTANCE = new EditVideoManager();
    public static EditVideoManager get() {
      return INSTANCE;
    }
  }


  public abstract static class EditCallback {
    public abstract void onResult(boolean success, String message);
    public abstract void onLibraryError(boolean loaded);
    public abstract void onProgress(String videoPath, int progress);
    public abstract void onComplete(boolean success, String message);
  }

  public class EventCallback extends EditCallback {

    @Override
    public void onProgress(String videoPath, int progress) {
      LogUtils.logDebug("EditVideoManager", "onProgress:" + progress);
      // Progress is capped at 99 so that only onComplete posts 100.
      EventBus.getDefault().post(new ProgressEvent(true, editVideo.outputPath, Math.min(progress, 99)));
    }

    @Override public void onResult(boolean success, String message) {
      EventBus.getDefault().post(new ResultEvent (success,message));
    }

    /**
     * Receives true after a failed load and false on an unsupported device, stored as
     * LibraryEvent.error.
     */
    @Override
    public void onLibraryError(boolean success) {
      EventBus.getDefault().post(new LibraryEvent(success));
    }

    @Override
    public void onComplete(boolean success, String message) {
      // The message is the output path on success, or ffmpeg's message or an empty string on
      // failure.
      EventBus.getDefault().post(new ProgressEvent(success, message, 100));
    }
  }

  public static class LibraryEvent {
    public boolean error;

    public LibraryEvent(boolean error) {
      this.error = error;
    }
  }

  public static class ProgressEvent {
    public boolean success;
    public String message;
    public int progress;

    public ProgressEvent(boolean success, String message, int progress) {
      this.success = success;
      this.message = message;
      this.progress = progress;
    }
  }


  public static class ResultEvent {
    public boolean success;
    public String message;

    public ResultEvent(boolean success, String message) {
      this.success = success;
      this.message = message;
    }
  }
}
