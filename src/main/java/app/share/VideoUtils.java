/*
 * Installs an ffmpeg command-line binary from the app's assets and uses it for video jobs: joining
 * each clip with its audio track, reversing clips through extracted JPEG frames, joining the
 * results and changing their speed, and building short clips. The async entry points check the
 * shared static loadState. If the binary is not ready yet, they start an FfmpegInstaller through
 * loadFfmpeg, and its handler runs the deferred work once the install succeeds. runFfmpeg runs a
 * command synchronously as a child process through CommandRunner. executeFfmpeg instead hands the
 * command to the library's single FFmpeg manager, and a listener receives the outcome.
 */
package app.share;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.qualavan.android.activity.VideoEditActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelPostingConfigDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.utils.StringUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import app.util.StorageUtils2;
import video.edit.EditVideoInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Every field and method of the outer class is static, so loadState, ffmpegLoaded and manager are
 * shared by the whole process.
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";

    /**
     * Created once when the class initialises, using the application context. executeFfmpeg and
     * killRunningFfmpeg both use this same instance.
     */
    public static final FFmpeg manager = FFmpeg.getInstance(SameApplication.getAppContext());
    /**
     * Load state of the ffmpeg binary: 0 means not tried or in progress, 1 means installed, -1
     * means failed. After a failure no new load is started; one already running may still set 1.
     */
    public static int loadState = 0;

    /**
     * A non-null file together with a non-null error is possible: mergeVideoTasks returns the
     * output file whenever it exists, even when concatVideos reported a later step such as the
     * speed change as failed.
     */
    public interface ResultCallback {
        void onComplete(File result, String error);
    }

    /**
     * The failure callbacks act only while the state is still 0; every load that succeeds runs
     * its own pending work. A call made while a load is running starts another installer.
     */
    public static void encodeImagesAsync(String inputFiles, final String outputFile, final int fps) {
        // After a failed load, the request is dropped without any callback or message.
        if (loadState == -1) {
            return;
        }
        if (loadState == 1) {
            // Runs synchronously on the caller's thread, because runFfmpeg waits for the process
            // to exit.
            encodeImagesToVideo(inputFiles, outputFile, fps);
            return;
        }
        final String finalInputFiles = inputFiles;
        try {
            // loadFfmpeg throws before any installer starts when detectVariant rejects the CPU,
            // for example on x86.
            loadFfmpeg(SameApplication.instance, new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    if (loadState == 0) {
                        loadState = -1;
                    }
                }

                @Override
                public void onSuccess() {
                    loadState = 1;
                    // FfmpegInstaller.onPostExecute calls this handler, and AsyncTask runs that
                    // method on the main thread, so the encode holds the main thread until ffmpeg
                    // exits.
                    encodeImages(finalInputFiles, outputFile, fps);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            if (loadState == 0) {
                loadState = -1;
            }
        }
    }

    /**
     * Reports load failure through the callback with a user message. On success every install
     * runs the merge of the request that started it.
     */
    public static void mergeVideosAsync(final List<Pair<File, File>> videoFrames, final ChannelPostingConfigDto config, final ServerConfigDto.AndroidConfigDto androidConfig, final File out, final ResultCallback callback) {
        if (loadState == -1) {
            // Fails at once with the load-failure message, without trying to install again.
            callback.onComplete(null, "视频处理组件载入失败");
            return;
        }
        if (loadState == 1) {
            // mergeVideoTasks only starts an AsyncTask, so this returns immediately and the result
            // arrives later through the callback.
            mergeVideoTasks(videoFrames, config, androidConfig, out, callback);
            return;
        }
        try {
            loadFfmpeg(SameApplication.instance, new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    if (loadState == 0) {
                        loadState = -1;
                        // Only the first failure seen while the state is still 0 reaches the
                        // callback. A second installer that fails later stays silent.
                        callback.onComplete(null, "视频处理组件载入失败");
                    }
                }

                @Override
                public void onSuccess() {
                    loadState = 1;
                    mergeVideoTasks(videoFrames, config, androidConfig, out, callback);
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            if (loadState == 0) {
                loadState = -1;
                // A different message from the install failure, so the callback can tell an
                // unsupported CPU apart from a failed copy.
                callback.onComplete(null, "视频处理组件没找到");
            }
        }
    }

    /**
     * Calculates sha1 for an open stream.
     *
     * @param input Stream to get sha1 for;
     * @return Sha1 hex digest if calculated successfully, null otherwise.
     */
    public static String sha1Of(InputStream input) {
        // Reads the stream in 4096-byte chunks until read returns -1. The finally block closes the
        // stream passed in, whether hashing succeeds or not.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            int read = 0;
            byte[] buffer = new byte[4096];
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            Formatter formatter = new Formatter();
            for (byte b : digest.digest()) {
                // The %02x format prints each of the 20 digest bytes as two lowercase hex digits,
                // giving 40 characters. A Byte of -1 is printed unsigned, as "ff", and 10 as "0a".
                formatter.format("%02x", b);
            }
            return formatter.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.reportError(TAG, "e", e);
        } catch (IOException e) {
            LogUtils.reportError(TAG, "e", e);
        } finally {
            closeInput(input);
        }

        // Reached only after a missing algorithm or a read error, both of which are logged.
        return null;
    }

    /**
     * Calculates sha1 for a file.
     *
     * @param path Full path of the file.
     * @return Sha1 hex digest if calculated successfully, null otherwise.
     */
    public static String fileSha1(String path) {
        // A missing file throws FileNotFoundException, which is an IOException, so the result is
        // null. isBinaryInvalid then maps that null to NONE.
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(path));
            // sha1Of already closes the stream, so the closeInput call below closes it a second
            // time, which has no effect on a BufferedInputStream.
            return sha1Of(input);
        } catch (IOException e) {
            LogUtils.reportError(TAG, "e", e);
        } finally {
            closeInput(input);
        }
        return null;
    }


    /**
     * Closes output stream
     *
     * @param outputStream Stream to close;
     */
    public static void closeOutput(OutputStream outputStream) {
        // Flushes before closing. Any IOException from either call is ignored, and a null stream
        // is skipped.
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Each line gets a "\n" appended, so "\r\n" endings become "\n" and non-empty output always
     * ends in a newline. An empty stream gives "". The stream is not closed here. Bytes are
     * decoded with the platform's default charset.
     */
    public static String readStream(InputStream is) {
        try {
            final BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                out.append(line + "\n");
            }
            return out.toString();

        } catch (IOException e) {
            LogUtils.reportError(TAG, "error converting input stream to string", e);
        }
        return null;
    }


    /**
     * destPath is resolved inside the app's files directory, while sourcePath is a path inside the
     * APK assets, such as "armeabi-v7a/ffmpeg".
     */
    public static boolean copyAsset(Context context, String sourcePath, String destPath) {
        InputStream inputStream;
        OutputStream outputStream;
        File dir = VideoUtils.getFilesDirectory(context);
        try {
            inputStream = context.getAssets().open(sourcePath);
            // FileOutputStream truncates an existing file, so an older copy is overwritten rather
            // than appended to.
            outputStream = new FileOutputStream(new File(dir, destPath));
            int read;
            byte[] buffer = new byte[4096];
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            closeOutput(outputStream);
            closeInput(inputStream);
            return true;
        } catch (IOException e) {
            LogUtils.reportError(TAG, "issue in coping binary from assets to data. ", e);
            return false;
        }
    }

    /**
     * Returns a null pair if anything throws, instead of a failure pair. The true result only
     * means the command was handed to the manager. The real outcome arrives through the listener.
     */
    public static Pair<Boolean, String> createFinalLivePhoto(ExecuteBinaryResponseHandler listener, EditVideoInfo info, int offset, int duration, int maxSize, boolean mute) {
        LogUtils.logDebug(TAG, "createFinalLivePhotoSync");
        Pair<Boolean, String> ret = null;
        try {
            // The offset may be 0 but the duration must be positive. For example, an offset of 0
            // with a duration of 0 takes the illegal-params branch.
            if (info != null && StringUtils.isNotEmpty(info.videoPath) && StringUtils.isNotEmpty(info.outputPath) && offset >= 0 && duration > 0) {
                final DecimalFormat decimalFormat = new DecimalFormat("0.000");
                // The second element of the fitted pair is used as the width and the first as the
                // height.
                IntPair size = ImageUtils.fitSize(new IntPair(info.width, info.height), maxSize, maxSize);
                int width = size.getSecond();
                // Odd sizes are raised by one to the next even number, because libx264 with 4:2:0
                // chroma needs even dimensions. For example, 719 becomes 720, while 720 stays as
                // it is.
                int width2 = width + ((width & 1) != 0 ? 1 : 0);
                int height = size.getFirst();
                int height2 = height + ((height & 1) != 0 ? 1 : 0);
                // Milliseconds are turned into seconds with three decimals: an offset of 1500
                // gives "1.500". The mute flag inserts "-an " with its own trailing space, so the
                // arguments stay separated by single spaces when executeFfmpegCommand splits the
                // string on " ". Paths must therefore contain no spaces.
                String cmd = String.format("-y -i %s -vcodec libx264 -r 24 -ss %s -t %s %s-s %s -crf 26 -preset veryfast %s", info.videoPath, decimalFormat.format((float) offset / 1000.f).trim(), decimalFormat.format((float) duration / 1000.f).trim(), (mute ? "-an " : ""), String.format("%dx%d", width2, height2), info.outputPath);
                LogUtils.logDebug(TAG, "ffmpeg cmd:" + cmd);
                ret = executeFfmpegCommand(cmd, listener);
            } else {
                LogUtils.logDebug(TAG, "createLivePhotoReversePart illegal params");
                ret = new Pair<>(false, "createLivePhotoReversePart illegal params");
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "exception " + e);
        }
        return ret;
    }

    /**
     * The input frame rate is fps, while the output is re-timed to 25 fps in yuv420p. The result
     * is only logged and not returned, so callers cannot tell whether it succeeded.
     */
    public static void encodeImagesToVideo(final String inputFiles, final String outputFile, final int fps) {
        String command = String.format("-y -framerate %d -i %s -c:v libx264 -r 25 -profile:v main -level 4.0 -pix_fmt yuv420p %s", fps, inputFiles, outputFile);
        Pair<Boolean, String> ret = VideoUtils.runFfmpeg(command);
        LogUtils.logDebug(TAG, "doMergeImg2Video ret = " + ret.first + " = " + ret.second);
    }

    /**
     * 异步拼装视频，结果通过 callback 返回
     */
    public static void mergeVideoTasks(final List<Pair<File, File>> videoFrames, final ChannelPostingConfigDto config, final ServerConfigDto.AndroidConfigDto androidConfig, final File out, final ResultCallback callback) {
        // The AsyncTask receives videoFrames as its single parameter, so videoFrames[0] inside
        // doInBackground is the same list. Each pair holds a video file first and an audio file
        // second.
        new AsyncTask<List<Pair<File, File>>, String, Pair<File, String>>() {
            @Override
            public Pair<File, String> doInBackground(List<Pair<File, File>>... videoFrames) {
                final List<File> videos = new ArrayList<>();
                if (config.play_type == 0) {
                    for (Pair<File, File> pair : videoFrames[0]) {
                        // Used as the -t limit, so the joined clip does not run past the video's
                        // own length. A null or empty duration drops the -ss/-t options entirely.
                        String durationTxt = getVideoDuration(pair.first);
                        // The output sits next to the source: "a.mp4" becomes "a.encoded.mp4". A
                        // name without ".mp4" just gets the suffix added to the end.
                        File videoOut = new File(pair.first.getAbsolutePath().replaceAll("\\.mp4$", "") + ".encoded.mp4");
                        // Any stale file is removed first, so the exists() check after the run
                        // reflects this run only.
                        if (videoOut.exists()) {
                            videoOut.delete();
                        }
                        // ffmpeg -y -i file1.mpeg -i file2.wav -acodec copy -vcodec copy -ss 00:00:00.00 -t 00:00:05.00 -map 0:v:0 -map 1:a:0 result.mpeg    // -ss video开始时间 -t 时长
                        Pair<Boolean, String> ret = runFfmpeg(durationTxt != null && durationTxt.length() != 0 ?
                                String.format("-y -i %s -i %s -acodec copy -vcodec copy -vcodec copy -ss 00:00:00.00 -t %s -map 0:v:0 -map 1:a:0 %s", pair.first.getAbsolutePath().replaceAll(" ", "\\ "), pair.second.getAbsolutePath().replaceAll(" ", "\\ "), durationTxt, videoOut.getAbsolutePath().replaceAll(" ", "\\ ")) :
                                String.format("-y -i %s -i %s -acodec copy -vcodec copy -vcodec copy -map 0:v:0 -map 1:a:0 %s", pair.first.getAbsolutePath().replaceAll(" ", "\\ "), pair.second.getAbsolutePath().replaceAll(" ", "\\ "), videoOut.getAbsolutePath().replaceAll(" ", "\\ "))
                        );
                        // A clip counts as failed only when ffmpeg reports failure and no output
                        // file exists. A non-zero exit that still wrote the file is accepted. A
                        // failed clip is skipped with a toast, and the rest go on.
                        if (!ret.first && !videoOut.exists()) {
                            publishProgress("合并视频和音频失败");
                            continue;
                        }
                        videos.add(videoOut);
                    }
                } else { // 倒放
                    // A single frames directory is reused for every clip and wiped before each
                    // one.
                    File framesDir = new File(StorageUtils2.getTempFile("video_record") + "/reverse-video");
                    int totalReverseFrames = 0;
                    // Clips are walked from last to first, so the reversed clips are also joined
                    // in reverse order. With 3 clips, the first pass (i = 2) shows progress "1/3".
                    for (int i = videoFrames[0].size() - 1; i >= 0; --i) {
                        publishProgress("处理倒放视频中 " + (videoFrames[0].size() - i) + "/" + videoFrames[0].size());
                        Pair<File, File> pair = videoFrames[0].get(i);
                        // A missing source clip is skipped without any progress message.
                        if (!pair.first.exists()) {
                            continue;
                        }
                        FileUtils.delete(framesDir);
                        framesDir.mkdirs();
                        // ffmpeg numbers the frames from 1, giving 000001.jpg, 000002.jpg and so
                        // on. That is why firstFramePath is used as the success check.
                        String framePath = framesDir.getAbsolutePath() + "/%06d.jpg";
                        String firstFramePath = framesDir.getAbsolutePath() + "/000001.jpg";
                        Pair<Boolean, String> ret = runFfmpeg(
                                String.format("-i %s -an -qscale 1 %s", pair.first.getAbsolutePath().replaceAll(" ", "\\ "), framePath.replaceAll(" ", "\\ "))
                        );
                        if (!ret.first && !(new File(firstFramePath)).exists()) {
                            publishProgress("翻转视频失败");
                            continue;
                        }
                        // The directory was just wiped, so it holds only ffmpeg's numbered frames,
                        // and the largest number equals the frame count. Any other file name would
                        // make parseInt throw.
                        String[] frames = framesDir.list();
                        totalReverseFrames = 0;
                        for (String frame : frames) {
                            totalReverseFrames = Math.max(Integer.parseInt(frame.replace(".jpg", "")), totalReverseFrames);
                        }
                        if (totalReverseFrames == 0) {
                            publishProgress("翻转视频失败");
                            continue;
                        }
                        String outputForm = framesDir.getAbsolutePath() + "/reversed%06d.jpg";
                        // inFps is really a decimation step: one frame is kept out of every inFps.
                        // A missing config or a value of 0 or below keeps every frame.
                        int inFps = 1;
                        int outFps = 1;
                        if (androidConfig != null && androidConfig.video_reverse_reduce > 0) {
                            inFps = androidConfig.video_reverse_reduce;
                        }
                        // For example, a step of 3 gives an output rate of 10. A step of 1 gives
                        // 30. A step of 20 gives 30/20 = 1, which is raised to the minimum of 2.
                        outFps = Math.max(2, 30 / inFps);

                        // This is the ceiling of the frame count divided by the step. For example,
                        // 10 frames with a step of 3 keep frames 1, 4, 7 and 10, which is 4
                        // frames.
                        int keptFrames = (totalReverseFrames + inFps - 1) / inFps;
                        for (String frame : frames) {
                            int id = Integer.parseInt(frame.replace(".jpg", ""));
                            // 每 inFps 帧保留一帧，并从末尾开始重新编号
                            if (((id - 1) % inFps) != 0) {
                                continue;
                            }
                            // Continuing the example, frame 1 has position 1 and becomes
                            // reversed000004.jpg, while frame 10 has position 4 and becomes
                            // reversed000001.jpg.
                            int position = (id - 1) / inFps + 1;
                            int reverseId = keptFrames + 1 - position;
                            File frameFile = new File(framesDir.getAbsolutePath() + "/" + frame);
                            File targetFrameFile = new File(framesDir.getAbsolutePath() + String.format("/reversed%06d.jpg", reverseId));
                            LogUtils.logInfo(TAG, "reverse " + id + " => " + position + " => " + reverseId);
                            try {
                                FileUtils.copyFile(frameFile, targetFrameFile);
                                // The source frame is removed only after a successful copy. After
                                // a failed copy, the source stays, and its reversed number is
                                // missing from the sequence.
                                frameFile.delete();
                            } catch (IOException e) {
                                LogUtils.reportError(TAG, "copyFile " + frameFile.getAbsolutePath() + " => " + targetFrameFile.getAbsolutePath(), e);
                            }
                        }
                        File videoOut = new File(pair.first.getAbsolutePath().replaceAll("\\.mp4$", "") + ".encoded.mp4");
                        if (videoOut.exists()) {
                            videoOut.delete();
                        }
                        // image2 reads reversed000001.jpg onward at outFps, so the new clip plays
                        // the kept frames in reverse. No audio is included.
                        ret = runFfmpeg(String.format("-y -f image2 -r %d -i %s %s", outFps, outputForm.replaceAll(" ", "\\ "), videoOut.getAbsolutePath().replaceAll(" ", "\\ ")));
                        if (!ret.first && !videoOut.exists()) {
                            publishProgress("拼接翻转的视频失败");
                            continue;
                        }
                        videos.add(videoOut);
                    }
                }
                // Every clip failed or was skipped, so there is nothing to join.
                if (videos.size() == 0) {
                    return new Pair<File, String>(null, "合并视频失败");
                }
                // The returned message is null only when every join and speed step succeeded.
                String errorMessage = concatVideos(videos, config, androidConfig, out);
                return out.exists() ? new Pair<File, String>(out, errorMessage) : new Pair<File, String>(null, errorMessage);
            }

            @Override
            public void onPostExecute(Pair<File, String> result) {
                super.onPostExecute(result);
                // AsyncTask runs this on the main thread, so the callback may touch the UI.
                callback.onComplete(result.first, result.second);
            }

            @Override
            public void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Each progress message, including per-clip failures, is shown as a short toast.
                ToastUtils2.show(SameApplication.instance, values[0], Toast.LENGTH_SHORT);
            }
        }.execute(videoFrames);
    }

    /**
     * The returned string is an error message, or null on success. Deleting out up to three times
     * before giving up avoids writing over an old result. The join uses the concat demuxer with -c
     * copy, so the streams are copied without re-encoding.
     */
    public static String concatVideos(List<File> videos, ChannelPostingConfigDto config, ServerConfigDto.AndroidConfigDto androidConfig, File out) {
        if (out.exists()) {
            for (int i = 0; i < 3; i++) {
                if (out.delete()) {
                    break;
                }
            }
        }
        // The delete attempts did not remove the file, so the function stops with the
        // file-conflict message.
        if (out.exists()) {
            return "写视频文件失败，文件冲突";
        }
        // 生成合并列表文件
        File videoList = new File(StorageUtils2.getTempFile("video_record"), "merge-video-list.txt");
        String listErrMsg = writeConcatList(videoList, videos);
        if (listErrMsg != null) {
            return listErrMsg;
        }
        // "-safe 0" lets the list contain absolute paths, which writeConcatList always writes.
        String command = String.format("-y -f concat -safe 0 -i %s -c copy %s", videoList.getAbsolutePath().replaceAll(" ", "\\ "), out.getAbsolutePath().replaceAll(" ", "\\ "));
        LogUtils.logInfo(TAG, "执行 ffmpeg " + command);
        Pair<Boolean, String> ret = runFfmpeg(command);
        if (!ret.first && !out.exists()) {
            return "视频拼接失败";
        }
        // The speed step runs only when the speed is above 0.01 and differs from 1 by more than
        // 0.01. A speed of 0, or 1.005, skips it.
        if (config.speed > 0.01 && Math.abs(config.speed - 1) > 0.01) {
            File videoOut = new File(out.getAbsolutePath().replaceAll("\\.mp4$", "") + ".speedup.mp4");
            if (videoOut.exists()) {
                videoOut.delete();
            }
            // The video timestamps are scaled by 1/speed and the audio tempo by the speed. For
            // example, a speed of 2 gives setpts=0.50*PTS and atempo=2.00.
            ret = runFfmpeg(String.format("-y -i %s -vf setpts=%.2f*PTS -af atempo=%.2f -strict -2 %s", out.getAbsolutePath().replaceAll(" ", "\\ "), 1.0 / config.speed, config.speed, videoOut.getAbsolutePath().replaceAll(" ", "\\ ")));
            if (!ret.first && !videoOut.exists()) {
                return "视频加速失败";
            } else {
                // The sped-up file replaces out by copying. The ".speedup.mp4" file itself is left
                // in place.
                out.delete();
                try {
                    FileUtils.copyFile(videoOut, out);
                } catch (IOException e) {
                    LogUtils.reportError(TAG, "speedup", e);
                    return "copy 文件失败";
                }
            }
        }
        return null;
    }

    /**
     * Writes one "file '<absolute path>'" line per video, the concat demuxer's list syntax, to a
     * fresh file. Returns null on success or a user message on failure.
     */
    public static String writeConcatList(File videoList, List<File> videos) {
        StringBuilder builder = new StringBuilder();
        for (File video : videos) {
            builder.append("file '" + video.getAbsolutePath() + "'\n");
        }
        if (videoList.exists()) {
            videoList.delete();
        }
        try {
            FileUtils.writeString(videoList, builder.toString());
        } catch (IOException e) {
            LogUtils.reportError(TAG, "write video list failed", e);
            return "写视频列表文件失败";
        }
        // 验证列表
        {
            // Reads the list back and logs it, so a write that cannot be read again is reported as
            // a failure.
            String tmp = null;
            try {
                tmp = FileUtils.readString(videoList);
            } catch (IOException e) {
                LogUtils.reportError(TAG, "write video list failed 2", e);
                return "写视频列表文件失败";
            }
            LogUtils.logInfo(TAG, tmp);
        }
        return null;
    }

    /**
     * Closes quietly: a null stream is skipped, and an IOException is ignored.
     */
    public static void closeInput(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * info must not be null here, because its fields are read before createFinalLivePhoto's own
     * null check. info.enabled is passed as the mute flag.
     */
    public static Pair<Boolean, String> createLivePhotoFromClip(ExecuteBinaryResponseHandler listener, EditVideoInfo info, int maxSize) {
        return createFinalLivePhoto(listener, info, info.offset, info.duration, maxSize, info.enabled);
    }

    public static class CpuArchDetector {
        public static String getArmv7Abi() {
            return "armeabi-v7a";
        }

        public static String getX86Abi() {
            return "x86";
        }

        /**
         * Detect CPU variant for current device.
         *
         * @return One of {@link VideoUtils.FfmpegVariant}.
         * Returns {@link VideoUtils.FfmpegVariant#NONE} if variant is not recognized.
         */
        public static FfmpegVariant getCpuVariant() {
            // Only the device's primary ABI is compared, by exact string match.
            String CPU_ABI = Build.CPU_ABI;

            if (CPU_ABI.equals(getX86Abi())) {
                return FfmpegVariant.x86;
            } else if (CPU_ABI.equals(getArmv7Abi())) {
                return FfmpegVariant.ARMv7;
            } else if (CPU_ABI.equals("arm64-v8a")) {
                // arm64-v8a devices are mapped to ARMv7_NEON. detectVariant then gives them the
                // armeabi-v7a assets.
                return FfmpegVariant.ARMv7_NEON;
            } else {
                return FfmpegVariant.NONE;
            }
        }
    }

    /**
     * output holds stdout when the exit code is 0 and stderr otherwise. It may be null when the
     * process never started or the wait was interrupted.
     */
    public static class CommandResult {
        public final boolean success;
        public final String output;

        public CommandResult(boolean success, String output) {
            this.success = success;
            this.output = output;
        }

        /**
         * A null exit code, meaning the process never started or its exit was never read, counts
         * as failure.
         */
        public static boolean isSuccessExitCode(Integer exitCode) {
            return exitCode != null && exitCode == 0;
        }
    }

    public static class CommandRunner {
        /**
         * Runtime.exec(String) splits the command on whitespace. Returns null when the process
         * cannot be started, and runCommand then reports failure with null output.
         */
        public Process startProcess(String command) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(command);
            } catch (IOException e) {
                LogUtils.reportError(TAG, "Exception while trying to run: " + command, e);
            }
            return process;
        }

        /**
         * Drains both streams while the process runs, so a full pipe cannot block it, then returns
         * stdout on success and stderr otherwise. The process is destroyed afterwards in every case.
         */
        public CommandResult runCommand(String command) {
            final Process process = startProcess(command);
            String result = null;
            Integer exitCode = null;
            if (process != null) {
                try {
                    // A one-element array lets the reader thread hand its text back to this
                    // thread. join() below makes the value visible before it is read.
                    final String[] errOutput = new String[1];
                    Thread errReader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            errOutput[0] = readStream(process.getErrorStream());
                        }
                    });
                    errReader.start();
                    String stdOutput = readStream(process.getInputStream());
                    // stdout has already been read to its end here. Waiting for exit before join
                    // means the stderr text is complete once join returns.
                    exitCode = process.waitFor();
                    errReader.join();
                    if (CommandResult.isSuccessExitCode(exitCode)) {
                        result = stdOutput;
                    } else {
                        // ffmpeg given only an input file exits non-zero and prints stream details
                        // to stderr. This branch is therefore what carries the Duration line to
                        // getVideoDuration.
                        result = errOutput[0];
                    }
                } catch (InterruptedException e) {
                    // If the interruption comes during join, exitCode is already set, so the
                    // result can report success with a null output.
                    LogUtils.reportError(TAG, "Interrupt exception", e);
                } finally {
                    destroyProcess(process);
                }
            }
            return new CommandResult(CommandResult.isSuccessExitCode(exitCode), result);
        }
    }

    /**
     * The thumbnail is taken with MediaMetadataRetriever through VideoEditActivity.extractFrame.
     * The command string is only included in the final log line.
     */
    public static void extractKeyFrames(EditVideoInfo info) {
        LogUtils.logDebug(TAG, "getKeyFramesSync start >>> ");
        String size = String.format("%dx%d", info.width, info.height);
        String command = String.format("ffmpeg -i %s -ss %s -vframes 1 %s", info.videoPath, new DecimalFormat("00.000").format(info.offset / 1000), info.thumbPath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(info.videoPath);
        if (!VideoEditActivity.extractFrame(mmr, info.offset, info.thumbPath, new IntPair(info.width, info.height))) {
            LogUtils.logError(TAG, "extractFrame error :" + info.offset);
            // Falls back to the first frame, at time 0, when the frame at the offset cannot be
            // extracted.
            VideoEditActivity.extractFrame(mmr, 0L, info.thumbPath, new IntPair(info.width, info.height));
        }
        try {
            mmr.release();
        } catch (java.io.IOException e) {
            LogUtils.logError(TAG, "release error :" + e.getMessage());
        }
        LogUtils.logDebug(TAG, "getKeyFramesSync end <<< " + command);
    }

    /**
     * The install runs on a background thread. Its outcome reaches the handler on the main thread
     * through onPostExecute.
     */
    public static class FfmpegInstaller extends AsyncTask<Void, Void, Boolean> {
        public final Context context;
        public final String abi;
        public final FFmpegLoadBinaryResponseHandler callback;

        public FfmpegInstaller(Context context, String abi, final FFmpegLoadBinaryResponseHandler callback) {
            this.context = context;
            this.abi = abi;
            this.callback = callback;
        }

        /**
         * Runs in a background thread:
         * <p>
         * 1. Deletes an existing FFmpeg binary whose sha1 matches no known variant
         * 2. Copies the FFmpeg binary for the abi from assets to the files directory
         * 3. Gives executable permissions to the FFmpeg binary
         *
         * @param params
         * @return true if an executable FFmpeg binary is in place, false otherwise.
         */
        @Override
        public Boolean doInBackground(Void... params) {
            File ffmpeg = new File(getFfmpegPath(context));
            // A binary whose hash matches no known variant, including one that cannot be read, is
            // deleted so a fresh copy can be made.
            if (ffmpeg.exists() && isBinaryInvalid()) {
                if (!ffmpeg.delete()) {
                    return false;
                }
            }

            if (!ffmpeg.exists()) {
                // The asset is taken from a folder named after the abi, for example
                // "armeabi-v7a/ffmpeg", and written to the same path that getFfmpegPath returns.
                boolean copy = copyAsset(context, abi + File.separator + "ffmpeg", "ffmpeg");
                if (copy) {
                    if (ffmpeg.canExecute()) {
                        LogUtils.logDebug(TAG, "FFmpeg is executable");
                        return true;
                    }
                    LogUtils.logDebug(TAG, "FFmpeg is not executable, trying to make it executable ...");
                    // If setExecutable fails, control falls through to the checks below, and
                    // canExecute then returns false.
                    if (ffmpeg.setExecutable(true)) {
                        return true;
                    }
                }
            }
            // Also covers the case where a valid binary already existed: it is kept if it can
            // still be executed.
            if (!ffmpeg.exists()) {
                return false;
            } else if (!ffmpeg.canExecute()) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With a null handler, the result is discarded. Otherwise onFinish always follows
            // onSuccess or onFailure.
            if (callback != null) {
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
                callback.onFinish();
            }
        }

        /**
         * Compare an existing FFmpeg binary's sha1 with available variants' sha1s.
         *
         * @return true if it is invalid, false otherwise.
         */
        public final boolean isBinaryInvalid() {
            // An unreadable file gives a null hash, which maps to NONE, so the file counts as
            // invalid.
            final String currentSha1 = fileSha1(getFfmpegPath(this.context));
            final FfmpegVariant matchingVariant = FfmpegVariant.fromSha1(currentSha1);
            return matchingVariant.equals(FfmpegVariant.NONE);
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    public static String getFfmpegPath(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }

    /**
     * Each variant holds the expected SHA-1 hex digest of its binary. NONE holds null and stands
     * for "no match".
     */
    public enum FfmpegVariant {
        x86("1b3daf0402c38ec0019ec436d71a1389514711bd"),
        ARMv7("e27cf3c432b121896fc8af2d147eff88d3074dd5"),
        ARMv7_NEON("9463c40e898c53dcac59b8ba39cfd590e2f1b1bf"),
        NONE(null);

        private final String sha1;

        FfmpegVariant(String sha1) {
            this.sha1 = sha1;
        }

        /**
         * Unlike values(), this is built by hand, but it lists the same four constants.
         */
        public static FfmpegVariant[] all() {
            return new FfmpegVariant[]{x86, ARMv7, ARMv7_NEON, NONE};
        }

        /**
         * The comparison ignores case. A null or empty hash returns NONE at once. NONE can never
         * match in the loop, because equalsIgnoreCase(null) is false.
         */
        public static FfmpegVariant fromSha1(String sha1) {
            if (!TextUtils.isEmpty(sha1)) {
                for (FfmpegVariant variant : values()) {
                    if (sha1.equalsIgnoreCase(variant.sha1)) {
                        return variant;
                    }
                }
            }
            return NONE;
        }
    }

    /**
     * Runs synchronously; see encodeImagesToVideo.
     */
    public static void encodeImages(String inputFiles, String outputFile, int fps) {
        encodeImagesToVideo(inputFiles, outputFile, fps);
    }


    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * Puts the installed binary's absolute path in front of the command. The pair holds true with
     * stdout on a zero exit, and false with stderr, or null, otherwise.
     */
    public static Pair<Boolean, String> runFfmpeg(String command) {
        LogUtils.logInfo(TAG, "执行 ffmpeg " + command);
        CommandResult ret = new CommandRunner().runCommand(getFfmpegPath(SameApplication.instance) + " " + command);

        if (!ret.success) {
            LogUtils.logError(TAG, ret.output);
            return new Pair<>(false, ret.output);
        }
        LogUtils.logInfo(TAG, ret.output);
        return new Pair<>(true, ret.output);
    }

    public static Pair<Boolean, String> executeFfmpegCommand(String command, ExecuteBinaryResponseHandler listener) {
        LogUtils.logInfo(TAG, "执行 new ffmpeg " + command);
        // The split is on single spaces, so double spaces produce empty arguments, and paths must
        // not contain spaces.
        String[] cmd = command.split(" ");
        return executeFfmpeg(cmd, listener);
    }

    /**
     * Any running ffmpeg process is killed first, so only one command runs at a time. The returned
     * pair reports success once the command has started, whatever its outcome; a command refused
     * because another is still running is reported as a failure, to the listener and in the pair.
     */
    public static Pair<Boolean, String> executeFfmpeg(String[] command, ExecuteBinaryResponseHandler listener) {
        LogUtils.logInfo(TAG, "执行 new ffmpeg " + command);
        // Nothing is killed unless loadFfmpegLibrary has succeeded, because killRunningFfmpeg
        // checks ffmpegLoaded.
        killRunningFfmpeg();
        try {
            manager.execute(command, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            LogUtils.logDebug(TAG, "ffmepg cmd error :" + e.getMessage());
            listener.onFailure(e.getMessage());
            listener.onFinish();
            return new Pair<>(false, e.getMessage());
        }
        LogUtils.logInfo(TAG, "执行 new ffmpeg over");
        return new Pair<>(true, "TODO");
    }

    /** Set once the FFmpeg binary has loaded; the library keeps no such state itself. */
    private static boolean ffmpegLoaded;

    /**
     * Loads the binary through the library's own loader. ffmpegLoaded is set only here. Loads
     * through loadFfmpeg and FfmpegInstaller leave it false.
     */
    public static void loadFfmpegLibrary(final FFmpegLoadBinaryResponseHandler callback) throws FFmpegNotSupportedException {
        FFmpeg.getInstance(SameApplication.getAppContext()).loadBinary(new FFmpegLoadBinaryResponseHandler() {
            @Override
            public void onSuccess() {
                ffmpegLoaded = true;
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    public static boolean isFfmpegLoaded() {
        return ffmpegLoaded;
    }

    /**
     * Returns false without killing anything until loadFfmpegLibrary has succeeded once. Otherwise
     * it returns the library's own result.
     */
    public static boolean killRunningFfmpeg() {
        FFmpeg current = manager;
        if (ffmpegLoaded) {
            return current.killRunningProcesses();
        }
        return false;
    }

    /**
     * Check if there is any architecture compatible variant of FFmpeg supported by the device.
     *
     * @return true if there is a compatible variant
     * @see FfmpegVariant
     */
    public static boolean isDeviceSupported() {
        // Supported means detectVariant returns an ABI folder instead of throwing. Currently that
        // holds for ARMv7 and arm64-v8a devices.
        try {
            detectVariant();
            return true;
        } catch (FFmpegNotSupportedException e) {
            return false;
        }
    }

    /**
     * x86 and unrecognised ABIs throw. Both ARM variants resolve to the "armeabi-v7a" asset
     * folder.
     */
    public static String detectVariant() throws FFmpegNotSupportedException {
        FfmpegVariant cpuVariant = CpuArchDetector.getCpuVariant();
        if (cpuVariant.equals(FfmpegVariant.x86)) {
            throw new FFmpegNotSupportedException("Device not supported: " + FfmpegVariant.x86);
        } else if (cpuVariant.equals(FfmpegVariant.ARMv7)) {
            LogUtils.logInfo(TAG, "Loading FFmpeg for armv7 CPU");
            return CpuArchDetector.getArmv7Abi();
        } else if (cpuVariant.equals(FfmpegVariant.ARMv7_NEON)) {
            LogUtils.logInfo(TAG, "Loading FFmpeg for armv7 CPU");
            return CpuArchDetector.getArmv7Abi();
        } else {
            throw new FFmpegNotSupportedException("Device not supported");
        }
    }

    /**
     * On return the install has only been started. Success or failure reaches the callback later.
     * An unsupported device throws before any installer is created.
     */
    public static void loadFfmpeg(Context context, final FFmpegLoadBinaryResponseHandler callback) throws FFmpegNotSupportedException {
        final String variant = detectVariant();
        if (TextUtils.isEmpty(variant)) {
            throw new FFmpegNotSupportedException("Device not supported");
        } else {
            new FfmpegInstaller(context, variant, callback).execute();
        }
    }

    /**
     * Parses the text after "  Duration: " up to the next comma. For example, "  Duration:
     * 00:00:05.04, start: ..." gives "00:00:05.04". Returns null if there is no output, no key, or
     * no comma.
     */
    public static String getVideoDuration(File videoFile) {
        Pair<Boolean, String> ret = runFfmpeg("-i " + videoFile.getAbsolutePath().replaceAll(" ", "\\ "));
        if (ret.second == null) {
            return null;
        }
        String key = "  Duration: ";
        int pos = ret.second.indexOf(key);
        if (pos < 0) {
            return null;
        }
        int endpos = ret.second.indexOf(",", pos);
        if (endpos < 0) {
            return null;
        }
        String aim = ret.second.substring(pos + key.length(), endpos);
        return aim;
    }

}
