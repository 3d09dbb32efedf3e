/*
 * Describes one video chosen for editing. The constructor ensures the temporary edit directory
 * exists, derives output and thumbnail paths from one millisecond timestamp, then calls parse() to
 * read displayed size, rotation and duration. The manager and VideoUtils read the public fields
 * afterwards, and isValid() tells whether parsing produced a usable preview frame size.
 */
package video.edit;

import android.media.MediaMetadataRetriever;

import com.qualavan.android.utils.StringUtils;

import java.io.File;

import app.share.DensityUtils;
import app.share.FileUtils;
import app.share.IntPair;
import app.share.LogUtils;

import app.util.StorageUtils2;

public class EditVideoInfo {

  public String videoPath;
  public String thumbPath; //缩略图
  public String outputPath; //输出的video
  public String outputDir; //输出的目录

  public int width; //视频宽
  public int height; //视频高
  public int duration;
  public int rawDuration;

  /**
   * Upper bound in pixels for the preview frame height; frameSize scales the width to keep the
   * aspect ratio.
   */
  public static final int maxSize = DensityUtils.dp(56.0F);
  public final int maxHeight = maxSize;
  public float scale;
  public int index;
  public int counter;
  public int offset;
  public boolean notSquare = true; // 宽高是否不相等
  public boolean portrait = false; //高度是否大于宽度
  public boolean enabled = false;

  public int rotation;
  public String description;
  public IntPair frameSize;

  public EditVideoInfo(String videoPath) {
    FileUtils.ensureDirectory(new File(StorageUtils2.getEditVideoTempDir()));

    String createId = String.valueOf(System.currentTimeMillis());
    this.videoPath = videoPath;
    this.outputPath = StorageUtils2.getEditVideoTempPath(String.format("live_out_%s.mp4",createId));
    this.outputDir = StorageUtils2.getEditVideoTempDir();
    this.thumbPath = StorageUtils2.getEditVideoTempPath(String.format("video_preview_%s.png", createId));

    parse();
  }

  public boolean isValid() {
    return frameSize != null && frameSize.getFirst() > 0 && frameSize.getSecond() > 0;
  }

  /**
   * Returns false when the path is empty or the file is missing; any metadata failure, including a
   * zero height reaching the division below, is caught and also yields false.
   */
  public boolean parse() {
    LogUtils.logDebug("EditVideoInfo", "parse");
    if (StringUtils.isEmpty(videoPath)) {
      return false;
    }
    boolean success = false;
    File videoFile = new File(videoPath);
    if (videoFile.exists()) {
      try {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        int swidth = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        width = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        height = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // A rotation of 90 or 270 means the displayed frame is turned, so width and height are
        // swapped: 1920x1080 with rotation 90 becomes 1080 wide and 1920 high.
        if (swidth == 90 || swidth == 270) {
          int swap = height;
          height = width;
          width = swap;
        }
        rawDuration = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        offset = 0;
        duration = rawDuration;
        // With a cap of 168 px, a 1080x1920 video gives 1080*168/1920 = 94 by integer division, so
        // frameSize is (94, 168).
        int maxHeight = Math.min(height, this.maxHeight);
        frameSize = new IntPair(width * maxHeight / height, maxHeight);
        if (rotation < 0) {
          rotation = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        if(height>0&&width>0) {
          success = true;
          scale = computeScale();
        }

        // portrait is only updated for non-square videos, so a square one keeps its previous
        // value.
        if (width == height) {
          notSquare = false;
        }
        else {
          notSquare = true;
          portrait = width < height;
        }
      } catch (Exception e) {
        LogUtils.logDebug("EditVideoInfo", "parse error :" + e.getMessage());
      }
    }
    LogUtils.logDebug("EditVideoInfo", "parse success:" + success);
    return success;
  }


  /**
   * A 1920x1080 landscape video gives 0.5625; a 1080x1920 portrait one gives 1.3333 instead of
   * 1.78.
   */
  public float computeScale() {
    //计算最大高度为4:3
    return Math.min(1.3333F, (float) height / width);
  }
}
