/*
 * Drives an ffmpeg executable for video work: muxing recorded clips with their audio, reversing
 * clips frame by frame, concatenating and speed-changing the results, trimming live-photo clips
 * and extracting preview frames. It uses two ways to run ffmpeg. The first copies a binary from
 * assets into the app's files directory and runs it as a child process, reading back its exit code
 * and output. The second hands split argument arrays to a shared library instance that reports
 * through response handlers. A static load state gates several public entry points, which either
 * run at once or first load the binary on a background task and continue from its success
 * callback.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.qualavan.android.activity.VideoEditActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelPostingConfigDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.media.EditVideoInfo;
import com.qualavan.base.utils.SdStorageUtils;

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
import app.share.ImageUtils;

/**
 * 视频处理相关的工具类
 */
public class VideoUtils {
    static final String TAG = "VideoUtils";
    /**
     * Load state shared by the entry points that check it: 0 before any load finishes, 1 after a
     * successful load, -1 after a failure. It only leaves 0 through the load callbacks, and a
     * later failure never overwrites 1.
     */
    static int binaryLoaded = 0;
    /**
     * Single library instance used by the argument-array execution path and by the kill and
     * running checks, so at most one of its commands is tracked at a time.
     */
    private static final FFmpeg sFFmpeg = FFmpeg.getInstance(SameApplication.getAppContext());
    private static final int QSCALE = 10;
    /**
     * Loads through the library's own loader, separate from loadFFMpegBinary below, and leaves
     * binaryLoaded untouched.
     */
    public static void loadFFmpegLibrary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        FFmpeg.getInstance(SameApplication.getAppContext()).loadBinary(handler);
    }

    /**
     * Runs a single command line as a child process and returns its exit status together with the
     * chosen output stream.
     */
    static class ShellCommand {
        /**
         * Returns null when the process cannot be started, which runWaitFor turns into a failed
         * result.
         */
        Process run(String cmdstring) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(cmdstring);
            } catch (IOException e) {
                LogUtils.e(TAG, "Exception while trying to run: " + cmdstring, e);
            }
            return process;
        }

        /**
         * 运行命令，并等待返回
         */
        CommandResult runWaitFor(String cmdstring) {
            String output = null;
            Integer exit_value = null;
            // A null process skips the whole block, so exit_value stays null and the result is a
            // failure with null output.
            Process process = run(cmdstring);
            try {
                if (process != null) {
                    // Both streams are drained while the process runs, so a full pipe cannot
                    // block it. stdout is returned on exit code 0, otherwise stderr.
                    final String[] errOutput = new String[1];
                    Thread errReader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            errOutput[0] = convertInputStreamToString(process.getErrorStream());
                        }
                    });
                    errReader.start();
                    String stdOutput = convertInputStreamToString(process.getInputStream());
                    process.waitFor();
                    errReader.join();
                    exit_value = process.exitValue();
                    if (exit_value == 0) {
                        output = stdOutput;
                    } else {
                        output = errOutput[0];
                    }
                }
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "Interrupt exception", e);
            } finally {
                destroyProcess(process);
            }
            // Success means exit value 0. A null exit value, from a missing process or an
            // interrupt before exitValue was read, counts as failure.
            return new CommandResult(CommandResult.success(exit_value), output);
        }
    }

    static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * Reads the stream line by line and appends a newline after every line, including the last
     * one. It returns null on a read error and leaves closing the stream to the caller.
     */
    static String convertInputStreamToString(InputStream inputStream) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            for (String line; (line = r.readLine()) != null; ) {
                total.append(line).append('\n');
            }
            return total.toString();
        } catch (IOException e) {
            LogUtils.e(TAG, "error converting input stream to string", e);
        }
        return null;
    }

    static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * Path of the copied binary, which is the app files directory plus "/ffmpeg". Both loading and
     * execution rely on this same location.
     */
    static String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }

    /**
     * Streams the input through the digest in 4096-byte chunks and returns a lowercase hex string
     * of 40 characters. It closes the stream in every case and returns null on any error.
     */
    static String SHA1(InputStream inputStream) {
        try {
            final MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                sha1Digest.update(buffer, 0, bytesRead);
            }

            Formatter result = new Formatter();
            for (byte b : sha1Digest.digest()) {
                // Each digest byte becomes two hex digits, so a byte of value 10 is written as
                // "0a".
                result.format("%02x", b);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "e", e);
        } catch (IOException e) {
            LogUtils.e(TAG, "e", e);
        } finally {
            close(inputStream);
        }
        return null;
    }

    /**
     * Opens the file buffered and delegates, so a missing or unreadable file yields null rather
     * than an exception.
     */
    static String SHA1(String path) {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(path));
            return SHA1(inputStream);
        } catch (IOException e) {
            LogUtils.e(TAG, "e", e);
        } finally {
            close(inputStream);
        }
        return null;
    }

    /**
     * getCpuArchName throws for unsupported ABIs before any task starts, so the handler is only
     * invoked for supported devices.
     */
    static void loadFFMpegBinary(Context context, FFmpegLoadBinaryResponseHandler ffmpegLoadBinaryResponseHandler)
                    throws FFmpegNotSupportedException {
        String cpuArchNameFromAssets = getCpuArchName();
        if (TextUtils.isEmpty(cpuArchNameFromAssets)) {
            throw new FFmpegNotSupportedException("Device not supported");
        }
        FFmpegLoadLibraryAsyncTask ffmpegLoadLibraryAsyncTask = new FFmpegLoadLibraryAsyncTask(
                        context, cpuArchNameFromAssets, ffmpegLoadBinaryResponseHandler);
        // The result reaches the handler from the task's onPostExecute on the main thread:
        // onSuccess or onFailure, then onFinish.
        ffmpegLoadLibraryAsyncTask.execute();
    }

    static void close(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            // Eat me
        }
    }

    /**
     * Flushes before closing so buffered bytes reach the file. Errors are ignored because the
     * callers have already decided the outcome.
     */
    static void close(OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {
            // Eat me
        }
    }

    /**
     * Maps the detected ABI to an asset folder name. Both ARMv7 variants, which include arm64-v8a
     * devices through CpuArchHelper, use the same armeabi-v7a binary, and any other ABI throws.
     */
    static String getCpuArchName() throws FFmpegNotSupportedException {
        CpuArch cpuArch = CpuArchHelper.getCpuArch();
        if (cpuArch.equals(CpuArch.x86)) {
            throw new FFmpegNotSupportedException("Device not supported: x86");
        } else if (cpuArch.equals(CpuArch.ARMv7)) {
            LogUtils.i(TAG, "Loading FFmpeg for armv7 CPU");
            return "armeabi-v7a";
        } else if (cpuArch.equals(CpuArch.ARMv7_NEON)) {
            LogUtils.i(TAG, "Loading FFmpeg for armv7 CPU");
            return "armeabi-v7a";
        } else {
            throw new FFmpegNotSupportedException("Device not supported");
        }
    }

    /**
     * Copies the asset byte for byte into the files directory, overwriting any existing file of
     * that name, and reports success as a boolean instead of throwing.
     */
    static boolean copyBinaryFromAssetsToData(Context context, String pathOfBinaryInAssets,
                    String filenameToSaveInDestination) {
        File filesDir = getFilesDirectory(context);
        try {
            InputStream inputStream = context.getAssets().open(pathOfBinaryInAssets);
            OutputStream fileOutputStream = new FileOutputStream(new File(filesDir, filenameToSaveInDestination));
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
            close(fileOutputStream);
            close(inputStream);
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "issue in coping binary from assets to data. ", e);
            return false;
        }
    }

    /**
     * 执行ffmpeg命令
     * @param cmd 执行命令
     * @return 执行结果，异常消息
     */
    public static Pair<Boolean, String> executeFFMpeg(String cmd) {
        LogUtils.i(TAG, "执行 ffmpeg " + cmd);
        ShellCommand shellCommand = new ShellCommand();
        // The command line is the binary path, one space, then the caller's arguments, and it is
        // run synchronously on the calling thread.
        CommandResult ret = shellCommand.runWaitFor(getFFmpeg(SameApplication.sameApp) + " " + cmd);
        // On failure the pair carries stderr text; on success it carries stdout. Either can be
        // null if the process never ran or was interrupted.
        if (!ret.success) {
            LogUtils.e(TAG, ret.output);
            return new Pair<Boolean, String>(false, ret.output);
        }else {
            LogUtils.i(TAG, ret.output);
            return new Pair<Boolean, String>(true, ret.output);
        }
    }

    /**
     * 当前机型是否支持视频拼接
     * @return true 支持，false 不支持
     */
    public static boolean isMergeVideoSupported() {
        // 查到是否支持当前机型
        try {
            // Returns true only when getCpuArchName returns without throwing, that is for ARMv7,
            // ARMv7_NEON and arm64-v8a ABIs.
            getCpuArchName();
            return true;
        } catch (FFmpegNotSupportedException e) {
            return false;
        }
    }

    /**
     * 写入视频列表文件，检查文件是否合法
     * @param videoList
     * @return null: 成功，合法，否则返回错误消息
     */
    static String doWriteVideoList(File texVideoList, List<File> videoList) {
        // Writes one concat-demuxer line per clip, for example a clip at /a/b.mp4 becomes the
        // line: file '/a/b.mp4'.
        StringBuilder str = new StringBuilder();
        for (File v : videoList) {
            str.append("file '" + v.getAbsolutePath() + "'\n");
        }
        // Any previous list is removed first so the new text fully replaces it.
        if (texVideoList.exists()) {
            texVideoList.delete();
        }
        try {
            FileUtils.writeTextFile(texVideoList, str.toString());
        } catch (IOException e) {
            LogUtils.e(TAG, "write video list failed", e);
            return "写视频列表文件失败";
        }
        String content = null;
        try {
            // The text is read back and logged. A read failure is reported with the same message
            // as a write failure.
            content = FileUtils.readTextFile(texVideoList);
            LogUtils.i(TAG, content);
        } catch (IOException e) {
            LogUtils.e(TAG, "write video list failed 2", e);
            return "写视频列表文件失败";
        }
        return null;
    }

    /**
     * 拼接视频
     * @return null: 成功，否则返回错误消息
     */
    static String doMergeVideosSyncUsingFFMpegSync(List<File> videoList,
                    ChannelPostingConfigDto postingConfigDto,
                    ServerConfigDto.AndroidConfigDto androidConfigDto,
                    File toFile) {
        // Up to three delete attempts are made. If the target still exists afterwards the merge
        // stops, so ffmpeg never writes over a file that could not be removed.
        if (toFile.exists()) {
            for (int i = 0; i < 3 && !toFile.delete(); i++) {
                // 重试删除
            }
        }
        if (toFile.exists()) {
            return "写视频文件失败，文件冲突";
        }

        // The list lives in a fixed temp file, so concurrent merges would share it.
        File texVideoList = new File(SdStorageUtils.getTempChildDir("video_record"),
                        "merge-video-list.txt");
        String str = doWriteVideoList(texVideoList, videoList);
        if (str != null) {
            return str;
        }

        // -safe 0 lets the concat demuxer accept the absolute paths written into the list, and -c
        // copy joins the clips without re-encoding.
        String cmd = String.format("-y -f concat -safe 0 -i %s -c copy %s",
            texVideoList.getAbsolutePath().replaceAll(" ", "\\ "),
            toFile.getAbsolutePath().replaceAll(" ", "\\ "));
        LogUtils.i(TAG, "执行 ffmpeg " + cmd);
        // A non-zero exit is tolerated when the output file was still produced; only a missing
        // output counts as a failed merge.
        if (!executeFFMpeg(cmd).first) {
            if (!toFile.exists()) {
                return "视频拼接失败";
            }
        }
        // ffmpeg -y -i ./smaple0.mp4  -vf setpts=0.5*PTS -af atempo=2.0 -strict -2  ./smaple1.mp4
        if (postingConfigDto.speed > 0.01 && Math.abs(postingConfigDto.speed - 1) > 0.01) {
            // Speed is applied only when it is above 0.01 and differs from 1 by more than 0.01.
            // The result goes to a sibling file with ".speedup.mp4" in place of the ".mp4" suffix.
            File toFileSpeedup = new File(toFile.getAbsolutePath().replaceAll("\\.mp4$", "")
                            + ".speedup.mp4");
            if (toFileSpeedup.exists()) {
                toFileSpeedup.delete();
            }
            // Video timestamps are scaled by 1/speed and audio tempo by speed. For speed 2 the
            // filters become setpts=0.50*PTS and atempo=2.00, halving the playback time of both
            // streams.
            String speedupCmd = String.format(
                            "-y -i %s -vf setpts=%.2f*PTS -af atempo=%.2f -strict -2 %s",
                            toFile.getAbsolutePath().replaceAll(" ", "\\ "),
                            1.0 / postingConfigDto.speed, postingConfigDto.speed,
                            toFileSpeedup.getAbsolutePath().replaceAll(" ", "\\ "));
            if (!executeFFMpeg(speedupCmd).first) {
                if (!toFileSpeedup.exists()) {
                    return "视频加速失败";
                }
            }
            // The merged file is replaced by copying the sped-up file over it, and the sped-up
            // file itself is left on disk.
            toFile.delete();
            // rename
            try {
                FileUtils.copyFile(toFileSpeedup, toFile);
            } catch (IOException e) {
                LogUtils.e(TAG, "speedup", e);
                return "copy 文件失败";
            }
        }
        return null;
    }

    /**
     * 获取视频时长
     * @param mp4file
     * @return 视频时长，格式 00:00:02.30，null 获取失败
     */
    static String getMediaDurationSync(File mp4file) {
        // With only an input and no output, ffmpeg prints stream info and exits non-zero. The
        // Duration line is therefore looked for in the error output that executeFFMpeg returns on
        // failure.
        String cmd = "-i " + mp4file.getAbsolutePath().replaceAll(" ", "\\ ");
        Pair<Boolean, String>
                        ret = executeFFMpeg(cmd);
        if (ret.second == null) {
            return null;
        }
        int pos = ret.second.indexOf("  Duration: ");
        if (pos < 0) {
            return null;
        }
        int pos2 = ret.second.indexOf(",", pos);
        if (pos2 < 0) {
            return null;
        }
        // Skips the 12 characters of "  Duration: " and stops at the next comma, so "  Duration:
        // 00:00:02.30, start: 0.000" yields "00:00:02.30".
        return ret.second.substring(pos + 12, pos2);
    }

    /**
     * Receives the merge outcome. The file can be non-null while errmsg is also set, when a later
     * step failed but the merged file exists.
     */
    public interface VideoMergeResult {
        /**
         * 返回合并的结果
         * @param file 合并的结果，如果失败为null
         * @param errmsg 失败的消息
         */
        void mergeDone(File file, String errmsg);
    }

    public interface CompressListener {
        void onStart();

        void onSuccess(String output);

        void onFail(String errorMessage);

        void onProgress(String message);
    }

    /**
     * Runs the whole pipeline on an AsyncTask. Each input pair is first turned into a standalone
     * mp4 clip, the clips are concatenated into toFile, and the outcome goes to the callback. A
     * clip that fails is reported by toast and skipped, not treated as fatal.
     */
    static void doMergeVideoUsingFFMpeg(final List<Pair<File, File>> videoList,
                    final ChannelPostingConfigDto postingConfigDto,
                    final ServerConfigDto.AndroidConfigDto androidConfigDto,
                    final File toFile,
                    final VideoMergeResult callback) {
        new AsyncTask<List<Pair<File, File>>, String, Pair<File, String>>() {
            @Override
            protected Pair<File, String> doInBackground(List<Pair<File, File>>... params) {
                // 处理音频视频信息合并
                List<File> mp4List = new ArrayList<>();

                // play_type 0 keeps forward playback by muxing each pair's video with its separate
                // audio file. Any other value builds reversed clips from the videos alone.
                if (postingConfigDto.play_type == 0) {
                    // 直接播放
                    // ffmpeg -y -i d0da23bd9bc1052f.enc.mp4  -i a0ab5b1a8448cca1.m4a -acodec copy -vcodec copy -vcodec copy -map 0:v:0 -map 1:a:0 ourogit.mp4
                    // ffmpeg -y -i b19cb015d28d5095.mp4  -i 597b55666e2b7f3b.m4a -acodec copy -vcodec copy -vcodec copy -ss 00:00:02.100 -t 00:00:02.30 -map 0:v:0 -map 1:a:0 hope2.mp4
                    for (Pair<File, File> vap : params[0]) {
                        // The video's own duration is used to trim the muxed output, so a longer
                        // audio track cannot extend the clip.
                        String duration = getMediaDurationSync(vap.first);
                        // The output is named after the source with ".mp4" replaced by
                        // ".encoded.mp4"; a source without that suffix just gains ".encoded.mp4".
                        File outVideo = new File(vap.first.getAbsolutePath().replaceAll("\\.mp4$", "") + ".encoded.mp4");
                        if (outVideo.exists()) {
                            outVideo.delete();
                        }
                        String cmd;
                        if (duration == null || duration.length() == 0) {
                            // Both streams are copied without re-encoding. -map 0:v:0 takes the
                            // first video stream of the clip and -map 1:a:0 the first audio stream
                            // of the audio file.
                            cmd = String.format("-y -i %s -i %s -acodec copy -vcodec copy -vcodec copy -map 0:v:0 -map 1:a:0 %s",
                                            vap.first.getAbsolutePath().replaceAll(" ", "\\ "),
                                            vap.second.getAbsolutePath().replaceAll(" ", "\\ "),
                                            outVideo.getAbsolutePath().replaceAll(" ", "\\ "));
                        } else {
                            // 加入 视频时长控制
                            // ss 00:00:00.00开始时间 t 00:00:02.30 持续时间
                            cmd = String.format(
                                            "-y -i %s -i %s -acodec copy -vcodec copy -vcodec copy -ss 00:00:00.00 -t %s -map 0:v:0 -map 1:a:0 %s",
                                            vap.first.getAbsolutePath().replaceAll(" ", "\\ "),
                                            vap.second.getAbsolutePath().replaceAll(" ", "\\ "),
                                            duration,
                                            outVideo.getAbsolutePath().replaceAll(" ", "\\ "));
                        }
                        // As elsewhere, only a missing output file counts as failure; the clip is
                        // then skipped and the loop continues.
                        if (!executeFFMpeg(cmd).first) {
                            if (!outVideo.exists()) {
                                publishProgress("合并视频和音频失败");
                                continue;
                            }
                        }
                        mp4List.add(outVideo);
                    }
                } else {
                    // 倒放视频
                    // 分解图片
                    File frameDir = new File(SdStorageUtils.getTempChildDir("video_record") + "/reverse-video");
                    // Pairs are walked from last to first, so the concatenated result also plays
                    // the clips in reverse order. The progress text counts upward, for example
                    // "1/3" for the last pair.
                    for (int i = params[0].size() - 1; i >= 0; --i) {
                        publishProgress("处理倒放视频中 " + (params[0].size() - i) + "/" + params[0].size());
                        Pair<File, File> vap = params[0].get(i);

                        File srcVideo = vap.first;
                        if (!srcVideo.exists()) {
                            continue;
                        }

                        // 清空倒放图片文件夹
                        FileUtils.deleteRecursive(frameDir);
                        // The frame folder is emptied and recreated for every clip, so it holds
                        // only this clip's numbered frames when it is listed below.
                        frameDir.mkdirs();

                        // 分解图片
                        // ffmpeg -y -y -i  -f image2  -r 3 -ss 00:00:02 -t 00:00:02.800 -r 1 -qscale 0.15  tess/reverse-%06d.png
                        String originPattern = frameDir.getAbsolutePath() + "/%06d.jpg";
                        // ffmpeg numbers the extracted frames from 000001, so the presence of the
                        // first frame shows that extraction produced output despite a non-zero
                        // exit.
                        String originTestImage = frameDir.getAbsolutePath() + "/000001.jpg";
                        // 分解get image %06d.jpg.reverseList 从 1 到最后
                        // -qscale 1 代表最高质量  2到31，31为最差。一般来说，2为较好，3~4比较正常，5~6已经有马赛克现象，而28~31已经接近不可读了，因此，一般选择2~3也就是qscale 1～5最为有效。用在突出重点vcodec上
                        String cmd = String.format("-i %s -an -qscale 1 %s",
                                        vap.first.getAbsolutePath().replaceAll(" ", "\\ "),
                                        originPattern.replaceAll(" ", "\\ "));
                        // Audio is dropped with -an, and -qscale 1 asks for the highest JPEG
                        // quality for the extracted frames.
                        if (!executeFFMpeg(cmd).first) {
                            if (!new File(originTestImage).exists()) {
                                publishProgress("翻转视频失败");
                                continue;
                            }
                        }

                        // 只附加倒放视频
                        // ffmpeg -y -f image2  -r 10 -i %06d.reverse.jpg outputReverse.mp4
                        // 计算总图片数
                        int maxCount = 0;
                        // list图片
                        for (String file : frameDir.list()) {
                            // Every name in the folder is expected to be a number followed by
                            // .jpg; the largest number gives the frame count.
                            int count = Integer.parseInt(file.replace(".jpg", ""));
                            maxCount = Math.max(count, maxCount);
                        }
                        // A count of zero means no frames were found, so this clip is skipped.
                        if (maxCount == 0) {
                            publishProgress("翻转视频失败");
                            continue;
                        }
                        // 生成每帧的变换
                        String reversePattern = frameDir.getAbsolutePath() + "/reversed%06d.jpg";
                        // video_reverse_reduce keeps one frame out of every step frames to shorten
                        // processing. Missing config or a non-positive value keeps every frame.
                        int frameCountStep = (androidConfigDto != null && androidConfigDto.video_reverse_reduce > 0)
                                        ? androidConfigDto.video_reverse_reduce
                                        : 1;
                        // The output rate shrinks with the step so the reversed clip keeps roughly
                        // its original length at 30 frames per second input, with a floor of 2.
                        // For example, step 3 gives 10 fps, and step 20 gives 2 rather than 1.
                        int frameRate = Math.max(2, 30 / frameCountStep);
                        // This is a ceiling division: for 7 frames and step 3, (7 + 2) / 3 = 3
                        // frames are kept.
                        int reverseFrameCount = (maxCount + frameCountStep - 1) / frameCountStep;
                        // list() returns an array snapshot, so the reversed files created inside
                        // this loop are not visited.
                        for (String file : frameDir.list()) {
                            int count = Integer.parseInt(file.replace(".jpg", ""));
                            // Keeps frames 1, 1+step, 1+2*step and so on; with step 3 these are 1,
                            // 4 and 7.
                            if ((count - 1) % frameCountStep != 0) {
                                continue;
                            }
                            int countNew = (count - 1) / frameCountStep + 1;
                            // Kept frames are renumbered densely and then mirrored. With 7 frames
                            // and step 3, frames 1, 4 and 7 become 1, 2 and 3 and are written as
                            // reversed000003, reversed000002 and reversed000001.
                            int reverseCount = reverseFrameCount + 1 - countNew;
                            File from = new File(frameDir.getAbsolutePath() + "/" + file);
                            File to = new File(frameDir.getAbsolutePath() + String.format("/reversed%06d.jpg", reverseCount));
                            LogUtils.i(TAG, "reverse " + count + " => " + countNew + " => " + reverseCount);
                            try {
                                FileUtils.copyFile(from, to);
                                // The source frame is deleted only after a successful copy. A
                                // failed copy is logged and leaves a gap in the reversed sequence.
                                from.delete();
                            } catch (IOException e) {
                                LogUtils.e(TAG, "copyFile " + from.getAbsolutePath() + " => " + to.getAbsolutePath(), e);
                            }
                        }
                        // 合并输出
                        File outTmp1 = new File(vap.first.getAbsolutePath().replaceAll("\\.mp4$", "") + ".encoded.mp4");
                        // The reversed clip reuses the ".encoded.mp4" name next to the source, so
                        // any previous output there is removed first.
                        if (outTmp1.exists()) {
                            outTmp1.delete();
                        }
                        // ffmpeg -y -f image2  -r 1 -i a%06d.png -r 30  -vcodec libx264 -s 720x720 -pix_fmt yuv420p  output2.mp4
                        String cmdMergeImg2Mp4 = String.format("-y -f image2 -r %d -i %s %s",
                                frameRate,
                                reversePattern.replaceAll(" ", "\\ "),
                                outTmp1.getAbsolutePath().replaceAll(" ", "\\ "));
                        // The reversed JPEG sequence is encoded at the computed frameRate. The
                        // resulting clip has no audio track.
                        if (!executeFFMpeg(cmdMergeImg2Mp4).first) {
                            if (!outTmp1.exists()) {
                                publishProgress("拼接翻转的视频失败");
                                continue;
                            }
                        }
                        // 处理音频，目前不用处理
                        mp4List.add(outTmp1);
                    }
                }

                // When every clip failed or was skipped, no concat is attempted.
                if (mp4List.size() == 0) {
                    return new Pair<>(null, "合并视频失败");
                }

                // 拼接
                // 生成合并结果
                String err = doMergeVideosSyncUsingFFMpegSync(mp4List, postingConfigDto, androidConfigDto, toFile);
                // toFile is returned whenever it exists, even with an error message from a later
                // step such as the speed change.
                if (toFile.exists()) {
                    return new Pair<>(toFile, err);
                } else {
                    return new Pair<>(null, err);
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Runs on the main thread and shows only the first value of each publishProgress
                // call.
                ToastUtil.showToast(SameApplication.sameApp, values[0], Toast.LENGTH_SHORT);
            }

            @Override
            protected void onPostExecute(Pair<File, String> result) {
                super.onPostExecute(result);
                // The callback is invoked on the main thread with the file, or null, and the
                // message from doInBackground.
                callback.mergeDone(result.first, result.second);
            }
        }.execute(videoList);
    }

    // 使用ffmpeg合成
    private static void doMergeImg2Video(String imgListPatton, String outVideo, int frameR){
        // Encodes an image sequence to H.264 with input rate frameR and output rate 25, using main
        // profile, level 4.0 and yuv420p pixels. It runs synchronously and its result is only
        // logged.
        String cmdMergeImg2Mp4 =
                String.format("-y -framerate %d -i %s -c:v libx264 -r 25 -profile:v main -level 4.0 -pix_fmt yuv420p %s",
                        frameR,
                        imgListPatton,
                        outVideo);
        Pair<Boolean, String> ret = executeFFMpeg(cmdMergeImg2Mp4);
        LogUtils.d(TAG,"doMergeImg2Video ret = " + ret.first + " = " + ret.second);
    }

    /**
     * Fire-and-forget wrapper for doMergeImg2Video: it gives no callback, and after a load failure
     * later calls return without doing anything.
     */
    public static void meargeImg2Mp4UsingFFMpeg(final String imgPrefix,
                                                final String outputPath,
                                                final int frameR){
        // A previous load failure makes this call a silent no-op.
        if(binaryLoaded == -1) {
            return;
        }

        // When already loaded, the encode runs synchronously on the caller's thread.
        if (binaryLoaded == 1) {
            doMergeImg2Video(imgPrefix,outputPath,frameR);
            return;
        } else {
            try {
                loadFFMpegBinary(SameApplication.sameApp, new LoadBinaryResponseHandler(){
                    @Override
                    public void onFailure() {
                        // A failure only moves the state from 0 to -1, so it never overrides a
                        // success recorded by another load.
                        if (binaryLoaded == 0) {
                            binaryLoaded = -1;
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Every load that succeeds runs its own work, on the main thread.
                        binaryLoaded = 1;
                        doMergeImg2Video(imgPrefix,outputPath,frameR);
                    }

                    @Override
                    public void onStart() { }

                    @Override
                    public void onFinish() { }
                });
            } catch (FFmpegNotSupportedException e) {
                // An unsupported device is recorded the same way as a load failure, so later calls
                // return immediately.
                if (binaryLoaded == 0) {
                    binaryLoaded = -1;
                }
            }
        }
    }

    /**
     * Public merge entry point. It reports a load failure at once, runs the merge when the binary
     * is loaded, and otherwise loads first and starts the merge from onSuccess.
     */
    public static void mergeVideoUsingFFMpeg(final List<Pair<File, File>> videoList,
                    final ChannelPostingConfigDto postingConfigDto,
                    final ServerConfigDto.AndroidConfigDto androidConfigDto,
                    final File toFile,
                    final VideoMergeResult callback) {
        // A remembered load failure is reported synchronously on the caller's thread.
        if (binaryLoaded == -1) {
            callback.mergeDone(null, "视频处理组件载入失败");
            return;
        }

        if (binaryLoaded == 1) {
            doMergeVideoUsingFFMpeg(videoList, postingConfigDto, androidConfigDto, toFile, callback);
            return;
        } else {
            try {
                loadFFMpegBinary(SameApplication.sameApp, new LoadBinaryResponseHandler() {
                    @Override
                    public void onFailure() {
                        // The callback is only called when this failure is the one that moves the
                        // state to -1.
                        if (binaryLoaded == 0) {
                            binaryLoaded = -1;
                            callback.mergeDone(null, "视频处理组件载入失败");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        binaryLoaded = 1;
                        doMergeVideoUsingFFMpeg(videoList, postingConfigDto, androidConfigDto, toFile, callback);
                    }

                    @Override
                    public void onStart() {}

                    @Override
                    public void onFinish() {}
                });
            } catch (FFmpegNotSupportedException e) {
                // Unsupported ABIs get their own message, "component not found", unlike the
                // generic load-failure text.
                if (binaryLoaded == 0) {
                    binaryLoaded = -1;
                    callback.mergeDone(null, "视频处理组件没找到");
                }
            }
        }

    }

    /**
     * Immutable pair of a success flag and the captured output text, which is stdout on success or
     * stderr on failure.
     */
    static class CommandResult {
        final boolean success;
        final String  output;

        CommandResult(boolean success, String output) {
            this.success = success;
            this.output = output;
        }

        static CommandResult getDummyFailureResponse() {
            return new CommandResult(false, "");
        }

        /**
         * Expects a process that has already exited, since exitValue throws while it is still
         * running. It reads stdout or stderr depending on the exit code.
         */
        static CommandResult getOutputFromProcess(Process process) {
            String output = null;
            if (success(process.exitValue())) {
                output = convertInputStreamToString(process.getInputStream());
            } else {
                output = convertInputStreamToString(process.getErrorStream());
            }
            return new CommandResult(success(process.exitValue()), output);
        }

        /**
         * Null-safe check, so a missing exit value counts as a failure instead of throwing on
         * unboxing.
         */
        static boolean success(Integer exit_value) {
            return (null != exit_value && exit_value == 0);
        }
    }

    /**
     * Reverses the whole clip with ffmpeg's reverse filter through the load-gated async path.
     * There is no -y, so the output file is expected not to exist yet.
     */
    @Deprecated
    public static void reverseVideo(String src, String out, FFMpegResult callback) {
        runFFmpegAsync(String.format("-i %s -vf reverse %s", src, out), callback);
    }

    /**
     * 异步执行 ffmpeg 命令，完成后会调用回调
     */
    @Deprecated
    private static void runFFmpegAsync(final String cmd, final FFMpegResult callback) {

        // The runnable stores the result of the synchronous execution in its ret field, which
        // runFFmpegAsync reads back after run returns.
        FFMpegRunnable runnable = new FFMpegRunnable() {
            @Override
            public void run() {
                ret = executeFFMpeg(cmd);
            }
        };

        runFFmpegAsync(runnable, callback);
    }

    /**
     * When already loaded, the work runs on a new thread. When it has to be loaded first, it runs
     * on a new thread started from onSuccess.
     */
    @Deprecated
    private static void runFFmpegAsync(FFMpegRunnable runnable, FFMpegResult callback) {
        // 如果binaryLoaded == 0 说明binary还没有载入
        if(binaryLoaded == -1) {
            if (callback != null) {
                callback.onDone(false, "视频处理组件载入失败");
            }
            return;
        }

        if (binaryLoaded == 1) {
            // 执行异步
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Here the callback runs on the worker thread, not on the main thread.
                    runnable.run();
                    Pair<Boolean, String>
                        ret = runnable.getResult();
                    if (callback != null) {
                        callback.onDone(ret.first, ret.second);
                    }
                }
            }).start();
            return;
        } else {
            // 异步载入executeFFMpeg binary
            try {
                // On this path the failure callbacks below run on the main thread, from the load
                // task's onPostExecute.
                loadFFMpegBinary(SameApplication.sameApp, new LoadBinaryResponseHandler() {
                    @Override
                    public void onFailure() {
                        if (binaryLoaded == 0) {
                            binaryLoaded = -1;
                            if (callback != null) {
                                callback.onDone(false, "视频处理组件载入失败");
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        binaryLoaded = 1;
                        // Now loaded, so this runs the work on a new thread as above.
                        runFFmpegAsync(runnable, callback);
                    }

                    @Override
                    public void onStart() {}

                    @Override
                    public void onFinish() {}
                });
            } catch (FFmpegNotSupportedException e) {
                // Unsupported devices are reported synchronously on the caller's thread.
                if (binaryLoaded == 0) {
                    binaryLoaded = -1;
                    if (callback != null) {
                        callback.onDone(false, "视频处理组件没找到");
                    }
                }
            }
        }
    }

    /**
     * 导出livePhoto视频
     * @param src 源视频
     * @param out 截取后的输出路径
     * @param workDir 输出文件夹
     * @param start 开始ms,ms为单位
     * @param duration 持续时间,ms为单位
     * @param callback 输出结果的回调函数
     */
    public static void createTmpLivePhoto(final String src, final String out,
                    final String workDir,
                    final int start, final int duration,
                    boolean isHasReverse, FFMpegResult callback) {
        // Requires non-empty src and out, start of 0 or more and a positive duration; otherwise it
        // fails at once on the caller's thread. The load state is not checked here.
        if (!StringUtils.isNotEmpty(src) || !StringUtils.isNotEmpty(out) ||
            start < 0 || duration <= 0) {
            // 参数非法
            LogUtils.d(TAG, "createLivePhotoReversePart illegal params");
            if (callback != null) {
                callback.onDone(false, "illegal params");
            }
            return;
        }
        FFMpegRunnable runnable = new FFMpegRunnable() {
            @Override
            public void run() {
                try {
                    // 第一步 截取
                    // ffmpeg -y -i src -s 512x512 -ss 00:00:00 -t 00:00:03 dest
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Intermediate files use fixed names in workDir, so two calls sharing a
                    // workDir overwrite each other.
                    File tmp1 = new File(workDir, "tmp1.mp4");
                    // Milliseconds are turned into seconds with two decimals, for example start
                    // 1500 and duration 3000 give -ss 1.50 -t 3.00.
                    Pair<Boolean, String> ret1 = executeFFMpeg(String.format("-y -i %s -ss %s -t %s -qscale 4 %s",
                                    src, df.format(start / 1000.0),
                                    df.format(duration / 1000.0), tmp1.getAbsoluteFile()));

                    // Without reverse, tmp1 is copied to out whatever the trim result, and that
                    // trim result is reported.
                    if (!isHasReverse) {
                        // 不需要倒放时 直接拷贝
                        FileUtils.copyFile(tmp1, new File(out));
                        ret = ret1;
                        return;
                    }
                    if (ret1.first) {
                        // 第二步 倒放
                        // ffmpeg -y -i tmp1.mp4 -vf reverse reverse.mp4
                        File tmp2 = new File(workDir, "reverse.mp4");

                        // Reverses the trimmed clip with the reverse filter, re-encoding at
                        // -qscale 4.
                        Pair<Boolean, String> ret2 = executeFFMpeg(String.format("-y -i %s -vf reverse -qscale 4 %s",
                                        tmp1.getAbsoluteFile(), tmp2.getAbsoluteFile()));

                        if (ret2.first) {
                            // 第三步 拼接
                            // 写入filelist
                            // ffmpeg -y -f concat -i list.txt -c copy dest.mp4
                            File flist = new File(workDir, "filelist.txt");
                            // Only file names are written; the concat demuxer resolves them
                            // against the list file's own folder, which is workDir. The output is
                            // the forward clip followed by its reverse.
                            FileUtils.writeTextFile(flist, "file '" + tmp1.getName() + "'\n" +
                                            "file '" + tmp2.getName() + "'");

                            // Stream copy joins the two parts without re-encoding, and the concat
                            // outcome becomes the reported result.
                            Pair<Boolean, String> ret3 = executeFFMpeg(String.format("-y -f concat -i %s -c copy %s",
                                            flist.getAbsoluteFile(), out));

                            ret = ret3;
                        } else {
                            ret = ret2;
                        }
                    } else {
                        ret = ret1;
                    }
                } catch (Exception e) {
                    // After an exception ret stays as it was, possibly null, and getResult then
                    // reports a failure with "result == null".
                    LogUtils.e(TAG, "exception " + e);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The trim, reverse and concat steps run synchronously inside this new thread, and
                // the callback is invoked on that same thread.
                runnable.run();
                Pair<Boolean, String>
                        ret = runnable.getResult();
                if (callback != null) {
                    callback.onDone(ret.first, ret.second);
                }
            }
        }).start();
    }


    // 同步
    public static Pair<Boolean, String> createFinalLivePhotoSync(
                    ExecuteBinaryResponseHandler handler,
                    EditVideoInfo info,
                    int maxRatio
                   ) {
        // Takes start, duration and mute from the edit info.
        return createFinalLivePhotoSync(handler,info,info.mEditStart,info.mEditDuration,maxRatio,info.mIsMute);
    }
    // 同步
    private static Pair<Boolean, String> createFinalLivePhotoSync(ExecuteBinaryResponseHandler handler,
                                                                  EditVideoInfo info,
                                                                  int start, int duration,
                                                                  int maxRatio,
                                                                  boolean isMute) {
        LogUtils.d(TAG,"createFinalLivePhotoSync");
        Pair<Boolean, String> ret = null;
        // A null info, empty source or output path, negative start or non-positive duration
        // returns a failed pair without running ffmpeg.
        if (info == null || !StringUtils.isNotEmpty(info.mSrcPath) || !StringUtils.isNotEmpty(info.mOutPath) ||
                start < 0 || duration <= 0) {
            // 参数非法
            LogUtils.d(TAG, "createLivePhotoReversePart illegal params");
            ret = new Pair<Boolean, String>(false,"createLivePhotoReversePart illegal params");
        } else {
            try {
                int width = info.mVideoWidth;
                int height = info.mVideoHeight;
                DecimalFormat df = new DecimalFormat("0.000");
                // Fits the video size into a maxRatio by maxRatio box before encoding.
                Size size = ImageUtils.fitMaxSize(new Size(width, height), maxRatio, maxRatio);
                int w = size.getWidth();
                int h = size.getHeight();
                // 宽高取偶数
                if ((w & 1) != 0) w += 1;
                // Odd dimensions are rounded up to even, as yuv420p H.264 requires; for example
                // 721x405 becomes 722x406.
                if ((h & 1) != 0) h += 1;
                // Times are in seconds with three decimals, so 1500 ms becomes "1.500". When muted
                // the arguments read "-t 3.000 -an -s WxH", otherwise "-t 3.000 -s WxH", because
                // the mute slot is empty.
                String cmd = String.format("-y -i %s -vcodec libx264 -r 24 -ss %s -t %s %s"
                        + "-s %s"
                        + " -crf 26 -preset veryfast %s",
                        info.mSrcPath,
                        df.format((float) start / 1000f).trim(),
                        df.format((float) duration / 1000f).trim(),
                        isMute?"-an ":"",
                        String.format("%dx%d", w, h),
                        info.mOutPath);
                LogUtils.d(TAG, "ffmpeg cmd:" + cmd);

                // The returned pair only shows whether the command was handed over; the encode
                // outcome arrives through handler. It stays null if an exception occurred.
                ret = executeFFMpegNew(cmd,handler);
            } catch (Exception e) {
                LogUtils.e(TAG, "exception " + e);
            }
        }
        return ret;
    }

    /**
     * Re-encodes to mp4 at the given rate, with GOP length gop and minimum keyframe interval
     * keyMinInt, passing crf as -qscale. It drops audio and uses +faststart, which moves the index
     * to the start of the file.
     */
    public static void convertToH264Mp4(String srcFile, String targetFile, int frameRate, int gop, int crf, int keyMinInt) {
        String common = String.format("-y -i %s -f mp4 -r %d -g %d -keyint_min %d -qscale %d -an -movflags +faststart %s",
                srcFile,
                frameRate,
                gop,
                keyMinInt,
                crf,
                targetFile);
        
        // Goes through the library path, which first kills any running command, and the result is
        // only logged by the default handler.
        executeFFMpegNew(common);
    }


    /**
     * Uses the key-frame rate and size stored in the edit info.
     */
    public static void getKeyFramesSync(String destFile, EditVideoInfo info) {
        Size keySize = info.mKeyFrameSize;
        getKeyFramesSync(destFile, info.mSrcPath, info.mKeyFrameR, keySize.getWidth(), keySize.getHeight());
    }

    /**
     * Samples frames with the fps filter at rate keyR, given as text, scales them to ksw x ksh and
     * writes them to destFile.
     */
    public static void getKeyFramesSync(String destFile,
                                        String srcFile,
                                        String keyR,
                                        int ksw,
                                        int ksh) {
        LogUtils.d(TAG,"getKeyFramesSync start >>> ");
        String common = String.format("-y -i %s -vf fps=%s -s %s %s",
                srcFile, keyR,
                String.format("%dx%d",ksw,ksh),
                destFile);
        executeFFMpegNew(common);
        LogUtils.d(TAG,"getKeyFramesSync end <<< ");
    }


    // 同步
    public static void getOneKeyFrameSync(EditVideoInfo info) {
        try {
            LogUtils.d(TAG,"getKeyFramesSync start >>> ");
            String keySize = String.format("%dx%d",info.mVideoWidth,info.mVideoHeight);
            // This command text is only used in the final log line; the frame itself is taken by
            // the platform retriever.
            String common = String.format("ffmpeg -i %s -ss %s -vframes 1 %s",
                    info.mSrcPath,
                    new DecimalFormat("00.000").format(info.mEditStart / 1000),
                    info.mPreViewPath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(info.mSrcPath);
            // If extraction at the edit start fails, a second attempt is made at time 0. That
            // second result is not checked.
            if(!VideoEditActivity.extractFrame(retriever, info.mEditStart, info.mPreViewPath, new app.share.IntPair(info.mVideoWidth,info.mVideoHeight))){
                LogUtils.e(TAG, "extractFrame error :" + info.mEditStart);
                VideoEditActivity.extractFrame(retriever, 0L, info.mPreViewPath, new app.share.IntPair(info.mVideoWidth,info.mVideoHeight));
            }
            retriever.release();
            LogUtils.d(TAG,"getKeyFramesSync end <<< " + common);
        } catch (Throwable throwable) {
            // Any throwable, including checked exceptions, is rethrown unchanged without a throws
            // clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns false when nothing is running; otherwise it returns the library's kill result.
     */
    public static boolean killRunningCmd(){
        if(sFFmpeg.isFFmpegCommandRunning()){
            return sFFmpeg.killRunningProcesses();
        }
        return false;
    }

    public static boolean isFFmpegRunning(){
        return sFFmpeg.isFFmpegCommandRunning();
    }

    /**
     * The unchecked cast to T lets a checked exception escape unwrapped. The RuntimeException
     * return type only lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T{
        throw (T)throwable;
    }

    /**
     * Starts a command on the shared library instance and reports the outcome to handler. The
     * returned pair only reflects whether the command was accepted.
     */
    public static Pair<Boolean, String> execureFFmpegWithCmdArray(final String[] cmdLine,
                                                                  ExecuteBinaryResponseHandler handler){
        LogUtils.i(TAG, "执行 new ffmpeg " + cmdLine);
        // Any running command is killed first, so starting a new one cancels the previous work.
        killRunningCmd();

        try {
            sFFmpeg.execute(cmdLine,handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            LogUtils.d(TAG,"ffmepg cmd error :" + e.getMessage());
            // When the library still reports a running command, the handler gets onFailure and
            // onFinish directly so its lifecycle still completes.
            handler.onFailure(e.getMessage());
            handler.onFinish();
            return new Pair<Boolean, String>(false,e.getMessage());
        }
        LogUtils.i(TAG, "执行 new ffmpeg over");
        //TODO 处理返回 需要异步回调
        return new Pair<Boolean, String>(true,"TODO");
    }

    public static Pair<Boolean, String> executeFFMpegNew(final String cmd,ExecuteBinaryResponseHandler handler) {
        LogUtils.i(TAG, "执行 new ffmpeg " + cmd);
        // Arguments are split at every single space, so any argument containing a space becomes
        // several arguments.
        return execureFFmpegWithCmdArray(cmd.split(" "),handler);
    }

    /**
     * Same as above with a handler that only logs each callback, for callers that do not need the
     * outcome.
     */
    public static Pair<Boolean, String> executeFFMpegNew(final String cmd) {
        return executeFFMpegNew(cmd,new ExecuteBinaryResponseHandler(){
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                LogUtils.d(TAG,"ffmpeg onSuccess:" + message);
            }

            @Override
            public void onProgress(String message) {
                super.onProgress(message);
                LogUtils.d(TAG,"ffmpeg onProgress:" + message);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                LogUtils.d(TAG,"ffmpeg onFailure：" + message);
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.d(TAG,"ffmpeg onStart");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.d(TAG,"ffmpeg onFinish");
            }
        });
    }

    /**
     * Result callback used by the runnable-based paths. ret is the success flag and msg is the
     * ffmpeg output or an error text.
     */
    public interface FFMpegResult {
        void onDone(boolean ret, String msg);
    }

    /**
     * Carries a result out of run. getResult turns a missing result into a failure pair, so
     * callers never see null.
     */
    @Deprecated
    private static abstract class FFMpegRunnable implements Runnable {
        public Pair<Boolean, String> ret = null;

        public Pair<Boolean, String> getResult() {
            if (ret == null) {
                ret = new Pair<>(false, "result == null");
            }
            return ret;
        }
    }

    // For LoadLibraryAsynctask implementation
    static class FFmpegLoadLibraryAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final Context                   context;
        private final String                    cpuArchNameFromAssets;
        private final FFmpegLoadBinaryResponseHandler ffmpegLoadBinaryResponseHandler;

        FFmpegLoadLibraryAsyncTask(Context context, String cpuArchNameFromAssets,
                                   FFmpegLoadBinaryResponseHandler ffmpegLoadBinaryResponseHandler) {
            this.context = context;
            this.cpuArchNameFromAssets = cpuArchNameFromAssets;
            this.ffmpegLoadBinaryResponseHandler = ffmpegLoadBinaryResponseHandler;
        }

        /**
         * Keeps an existing binary only if its SHA-1 matches a known build. Otherwise it copies
         * the architecture's asset and makes it executable. It returns false when an outdated
         * binary cannot be deleted.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isSuccess = false;
            File ffmpegExecutable = new File(getFFmpeg(context));
            if (ffmpegExecutable.exists()) {
                // A binary whose digest is unknown, or cannot be computed, is treated as outdated
                // and replaced.
                if (isDeviceFFmpegVersionOld()) {
                    if (!ffmpegExecutable.delete()) {
                        return false;
                    }
                }
            }
            if (!ffmpegExecutable.exists()) {
                String fileNameToSaveInData = "ffmpeg";
                String pathToAssetsBinary = cpuArchNameFromAssets + File.separator + "ffmpeg";
                if (copyBinaryFromAssetsToData(context, pathToAssetsBinary, fileNameToSaveInData)) {
                    // Right after copying, the file may lack execute permission; setExecutable is
                    // attempted before falling through to the final check.
                    if (ffmpegExecutable.canExecute()) {
                        LogUtils.d(TAG, "FFmpeg is executable");
                        return true;
                    }
                    LogUtils.d(TAG, "FFmpeg is not executable, trying to make it executable ...");
                    if (ffmpegExecutable.setExecutable(true)) {
                        return true;
                    }
                }
            }
            // Also covers a kept binary or a failed setExecutable: success simply means the file
            // exists and is executable.
            if (ffmpegExecutable.exists() && ffmpegExecutable.canExecute()) {
                isSuccess = true;
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // With a null handler the result is discarded.
            if (ffmpegLoadBinaryResponseHandler != null) {
                if (isSuccess) {
                    ffmpegLoadBinaryResponseHandler.onSuccess();
                } else {
                    ffmpegLoadBinaryResponseHandler.onFailure();
                }
                ffmpegLoadBinaryResponseHandler.onFinish();
            }
        }

        /**
         * Compares the installed file's digest with the hashes held by CpuArch; a null digest maps
         * to NONE and so counts as outdated.
         */
        private boolean isDeviceFFmpegVersionOld() {
            String installedFfmpegSHA1 = SHA1(getFFmpeg(context));
            return CpuArch.fromString(installedFfmpegSHA1).equals(CpuArch.NONE);
        }
    }

    static class CpuArchHelper {
        /**
         * Classifies the device by Build.CPU_ABI alone: x86, armeabi-v7a and arm64-v8a are
         * recognised, and anything else is NONE.
         */
        static CpuArch getCpuArch() {
            if (Build.CPU_ABI.equals(getx86CpuAbi())) {
                return CpuArch.x86;
            } else if (Build.CPU_ABI.equals(getArmeabiv7CpuAbi())) {
                return CpuArch.ARMv7;
            } else if (Build.CPU_ABI.equals("arm64-v8a")) {
                return CpuArch.ARMv7_NEON; // TODO: handle arm64, some arm64-v8a
                // devices support 32bit arm
            }
            return CpuArch.NONE;
        }

        static String getArmeabiv7CpuAbi() {
            return "armeabi-v7a";
        }

        static String getx86CpuAbi() {
            return "x86";
        }
    }

    /**
     * Each architecture carries the SHA-1 hex digest of its known ffmpeg build; NONE has none and
     * stands for any unknown digest.
     */
    enum CpuArch {
        x86("1b3daf0402c38ec0019ec436d71a1389514711bd"), ARMv7(
                "e27cf3c432b121896fc8af2d147eff88d3074dd5"), ARMv7_NEON(
                "9463c40e898c53dcac59b8ba39cfd590e2f1b1bf"), NONE(null);

        private final String sha1;

        CpuArch(String sha1) {
            this.sha1 = sha1;
        }

        /**
         * Matching ignores case. A null or empty digest, or one matching no constant, yields NONE,
         * because equalsIgnoreCase returns false against NONE's null.
         */
        static CpuArch fromString(String sha1) {
            if (!TextUtils.isEmpty(sha1)) {
                for (CpuArch cpuArch : CpuArch.values()) {
                    if (sha1.equalsIgnoreCase(cpuArch.getSha1())) {
                        return cpuArch;
                    }
                }
            }
            return NONE;
        }

        String getSha1() {
            return sha1;
        }
    }
}
