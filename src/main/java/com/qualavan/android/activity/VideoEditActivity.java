/*
 * Hosts a screen that trims a local video to a window of at most 120 s and returns the edit
 * through the shared EditVideoManager session. The intent path is loaded into the session and
 * checked, then a background KeyFrameTask pulls evenly spaced thumbnails into a horizontal
 * RecyclerView while the TextureVideoView loops the selected window. Three inputs move that
 * window: the RecyclerView scroll sets scrollOffset, the VideoKeyFrameView handles set trimStart
 * and trimLength, and a 20 ms Handler loop seeks back to the start and moves the play cursor. On
 * confirm the session builds the result intent.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import java.io.IOException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.media.VideoKeyFrameView;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.qualavan.android.widget.video.ScaleHelper;
import com.qualavan.android.widget.video.TextureVideoView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.share.DensityUtils;
import app.share.FileUtils;
import app.share.ImageUtils;
import app.share.IntPair;
import app.share.LogUtils;
import app.share.NavUtils;
import app.share.ToastUtils2;
import app.share.VideoUtils;

import app.util.StorageUtils2;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import video.edit.EditVideoInfo;
import video.edit.EditVideoManager;

public class VideoEditActivity extends BaseActivity implements View.OnClickListener {
    public SectionAdapter adapter;
    /**
     * Always 0, yet added to every seek target so all seeks share one base.
     */
    public final int baseOffset = 0;//播放位置基准偏移
    /**
     * Static and shared by all instances of this screen; each KeyFrameTask runs on it rather than
     * on the default serial AsyncTask executor.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public ArrayList<SectionViewHolder.SizedImage> frameItems;
    public View muteButton;
    public RecyclerView recyclerView;
    public TextView durationText;
    public TextureVideoView videoView;
    public AsyncTask keyFrameTask;//生成帧任务
    public EditVideoManager videoSession;//编辑视频对象
    /**
     * Start of the selection in ms, relative to the scrolled position; the real video position is
     * trimStart + scrollOffset.
     */
    public int trimStart = 0;
    /**
     * Selected length in ms; first set to min(rawDuration, 120000) by preHandleMedia and then by
     * the handle callbacks.
     */
    public int trimLength = 0;
    /**
     * Horizontal inset in px, used both as the outer margin of the first and last thumbnails and
     * in the scroll-distance sum.
     */
    public final int framePadding = DensityUtils.dpToPx(SameApplication.getAppContext(), 20);
    public VideoKeyFrameView keyFrameView;
    public View videoContainer;//视频控件
    public int scrollOffset;//滚动产生的播放偏移(毫秒)
    /**
     * Set by stopProgressUpdates and cleared by startProgressUpdates; while true the Handler loop
     * does not post itself again, so it stops.
     */
    public boolean seeking = false;// 是否被input挂起

    public final Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each message re-posts one message of what 1 with a 20 ms delay, so the loop only
            // ends when seeking is set or the messages are removed.
            if (!seeking) {
                int position = videoView.getCurrentPosition();
                // A position of 0 is skipped, so no loop or cursor update happens before playback
                // reports progress; the loop still goes on.
                if (position > 0) {
                    // Example: trimStart 2000, scrollOffset 5000 and trimLength 10000 give a
                    // window of 7000..17000 ms; at position 18000 surplus is -1000, so playback
                    // jumps back to 7000.
                    int surplus = trimLength + trimStart + scrollOffset - position;
                    // At position 9000 in the example above this is 2000, the cursor offset inside
                    // the window that is passed to the key frame view.
                    int substruct = position - trimStart - scrollOffset;//矫正的值 keyView的当前位置

                    if (surplus < 0) {//播放完成
                        //不停
                        videoView.seekTo(trimStart + scrollOffset);
                        LogUtils.logDebug("VideoEditActivityLogTag", "seekTo:" + (trimLength + scrollOffset));
                    } else {//不够播放完成
                        keyFrameView.setCurrentPlayX(Math.max(0, substruct));
                    }
                }
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1), 20);
            }
        }
    };

    /**
     * 从视频生成关键帧
     */
    public static boolean extractFrame(MediaMetadataRetriever retriever, long frameTime, String dstPath, IntPair frameWH) {
        LogUtils.logDebug("VideoEditActivityLogTag", "extractFrame:" + frameTime);
        boolean succeed = false;
        // frameTime is in ms and getFrameAtTime takes µs, hence the multiplication by 1000; the
        // nearest sync frame is tried first.
        Bitmap bitmap =
                retriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) {
            // try OPTION_PREVIOUS_SYNC
            bitmap = retriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        }
        // If neither option yields a frame, nothing is written and false is returned, so the
        // caller does not publish that frame.
        if (bitmap != null) {
            // The frame is scaled to the first and second values of frameWH, saved as PNG, and the
            // scaled copy is recycled after saving.
            Bitmap result = ImageUtils.scaleBitmap(bitmap, frameWH.getFirst(), frameWH.getSecond());
            succeed = ImageUtils.saveBitmapToPath(result, dstPath, Bitmap.CompressFormat.PNG);
            if (result != null) {
                result.recycle();
            }
        }
        return succeed;
    }

    /**
     * The caller receives the edit under requestCode; the path travels as the "video_path" extra
     * that loadVideoFromIntent reads.
     */
    public static void launch(Activity activity, int requestCode, String videoPath) {
        Intent intent = NavUtils.createIntent(activity, VideoEditActivity.class);
        intent.putExtra("video_path", videoPath);
        NavUtils.startActivityForResult(activity, requestCode, intent);
    }

    /**
     * 切换视频播放源
     * startMillis  开始位置
     * endMillis    播放时长
     */
    public final void changeSelectVideo(int startMillis, int endMillis) {
        // endMillis only appears in this log; playback starts first and is then moved to
        // startMillis.
        LogUtils.logDebug("VideoEditActivityLogTag", String.format("changeSelectVideo: start :%d ,duration:%d", startMillis, endMillis));
        // 视频播放
        videoView.start();
        videoView.seekTo(startMillis);
    }

    public final void finishWithResult() {
        // The session is asked to edit first, then to build the intent; a null intent is reported
        // as RESULT_CANCELED.
        videoSession.edit();
        Intent video = videoSession.buildResultIntent();
        if (video == null) {
            setResult(RESULT_CANCELED, null);
        } else {
            setResult(RESULT_OK, video);
        }
        finish();
    }

    public final int computeScrollXDistance() {
        LogUtils.logDebug("VideoEditActivityLogTag", "getScrollXDistance: ");
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Assumes that every thumbnail has the same width as the first visible one, so the scroll
        // distance is an index times that width.
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        LogUtils.logDebug("VideoEditActivityLogTag", "firstVisibleChildView.getLeft(): " + firstVisibleChildView.getLeft());
        LogUtils.logDebug("VideoEditActivityLogTag", "position: " + position);
        // Example: position 3, itemWidth 100, left -40 and padding 20 give 300 - (-60) = 360 px;
        // with no scroll the first item sits at left = padding, which gives 0.
        return (position) * itemWidth - (firstVisibleChildView.getLeft() - framePadding);
    }

    public final void loadVideoFromIntent() {
        // The session is a shared singleton, so an editVideo from an earlier screen is reused when
        // its path matches the intent path.
        videoSession = EditVideoManager.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            /**
             * 1.更新 EditSession, 要求视频路径必须有效 且 文件存在
             * 2.实例化 EditVideoInfo
             * 3.更新 videoPath 的 EditSession
             * 4.保证 EditSession，有 editVideo 部分
             */
            String videoPath = intent.getStringExtra("video_path");
            //路径有效 且 文件存在
            if (StringUtils.isNotEmpty(videoPath) && new File(videoPath).exists()) {
                EditVideoInfo editVideo = videoSession.editVideo;
                // A new EditVideoInfo is built only when the path differs, so reopening the same
                // video keeps its earlier session state.
                if (editVideo == null || !videoPath.equals(editVideo.videoPath)) {
                    videoSession.setVideoInfo(new EditVideoInfo(videoPath));
                }
            }
        }
        // A missing or nonexistent path leaves editVideo null unless the session already held one;
        // onCreate checks this again and stops before initUI.
        if (videoSession.editVideo == null) {
            ToastUtils2.showToast(this, R.string.genus_video_dupe);
            finish();
            return;
        } else if (videoSession.editVideo.rawDuration > 600000) {
            ToastUtils2.showToast(this, R.string.liner_box_full);
            finish();
        }
        // Still runs after finish() for a video that is too long, since finish does not return early.
        preHandleMedia();
    }

    public final void setMuted(boolean isMuted) {
        if (isMuted) {
            // editVideo.enabled is true while muted, and the button's selected state mirrors it;
            // onClick toggles from that selected state.
            this.videoSession.editVideo.enabled = true;
            muteButton.setSelected(true);
            videoView.mute();
        } else {
            this.videoSession.editVideo.enabled = false;
            muteButton.setSelected(false);
            videoView.unMute();
        }
    }

    public boolean wasPaused = false;

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling the session, while confirm goes through
        // finishWithResult, which asks the session to edit.
        switch (v.getId()) {
            case R.id.video_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.video_confirm:
                finishWithResult();
                break;
            case R.id.video_mute:
                setMuted(!muteButton.isSelected());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        loadVideoFromIntent();
        // loadVideoFromIntent has already called finish in this case; returning skips initUI,
        // which would dereference the null editVideo.
        if (videoSession.editVideo == null) {
            return;
        }
        initUI();
        try {
            // A failure to load FFmpeg is only printed; the screen keeps working, since nothing in
            // this class calls FFmpeg directly.
            VideoUtils.loadFfmpegLibrary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag lets onResume tell a real return from the first resume after onCreate, where
        // initUI has already started playback and the loop.
        wasPaused = true;
        progressHandler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            // Playback restarts at the real start of the selection, trimStart + scrollOffset.
            changeSelectVideo(trimStart + scrollOffset, trimLength);
            wasPaused = false;
            startProgressUpdates();
        }
    }

    /**
     * 预处理 处理视频
     * 播放进行处理
     */
    public final void preHandleMedia() {
        LogUtils.logDebug("VideoEditActivityLogTag", "preHandleMedia");
        // Any earlier frame task is cancelled before the trim state is reset and a new task is
        // started, so two tasks do not feed one adapter.
        if (this.videoSession != null && this.videoSession.editVideo.isValid()) {
            if (keyFrameTask != null) {
                keyFrameTask.cancel(true);
            }
            trimStart = 0;
            // The first selection covers the first 120 s, or the whole video if it is shorter.
            trimLength = Math.min(this.videoSession.editVideo.rawDuration, 120000);
            this.videoSession.editVideo.offset = trimStart;
            this.videoSession.editVideo.duration = trimLength;

            keyFrameTask = new KeyFrameTask().executeOnExecutor(executor);
        } else {
            LogUtils.logError("VideoEditActivityLogTag", "prase video error");
        }
    }

    public final void updateDurationText() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Shows the length in seconds with two decimals, e.g. trimLength 15000 gives "15.00 秒".
        durationText.setText(String.format("%s 秒", df.format(((float) trimLength) / 1000)));
    }

    /**
     * 初始化UI组件
     */
    public final void initUI() {
        //取消和确定
        int[] btnIds = new int[]{R.id.video_cancel, R.id.video_confirm};
        for (int viewId : btnIds) {
            findViewById(viewId).setOnClickListener(this);
        }
        //是否静音
        muteButton = findViewById(R.id.video_mute);
        muteButton.setOnClickListener(this);
        //时长显示
        durationText = (TextView) findViewById(R.id.video_duration);
        updateDurationText();

        //配置视频帧
        keyFrameView = (VideoKeyFrameView) findViewById(R.id.key_frame);
        keyFrameView.setSelectChangeListener(new VideoKeyFrameView.SelectChangeListener() {
            @Override
            public void onSelectStart(int start, int end) {
                LogUtils.logDebug("VideoEditActivityLogTag", String.format("onSelectStart: %d , %d", start, end));
                videoView.pause();
                trimStart = Math.max(0, start);
                if (end > 0) {
                    trimLength = end;
                }
                stopProgressUpdates();
            }

            @Override
            public void onSelectChanging(int start, int end) {
                LogUtils.logDebug("VideoEditActivityLogTag", String.format("onSelectChange: %d , %d", start, end));
                // The seek target is built before trimStart and trimLength are overwritten, so it
                // uses the previous start; a length change previews start plus the new length, a
                // start change previews the start.
                if (trimLength != end) {
                    videoView.seekTo(baseOffset + trimStart + scrollOffset + end);
                } else {
                    if (trimStart != start) {
                        videoView.seekTo(baseOffset + trimStart + scrollOffset);
                    }
                }

                trimStart = Math.max(0, start);
                if (end > 0) {
                    trimLength = end;
                }
                updateDurationText();
            }

            @Override
            public void onSelectFinish(int start, int end) {
                LogUtils.logDebug("VideoEditActivityLogTag", String.format("onSelectEnd: %d , %d", start, end));
                // On release the selection is stored in the session as an absolute offset
                // (trimStart + scrollOffset) and length, then playback and the loop go on.
                trimStart = Math.max(0, start);
                if (end > 0) {
                    trimLength = end;
                }
                videoView.seekTo(baseOffset + trimStart + scrollOffset);
                videoView.resume();
                videoSession.editVideo.offset = trimStart + scrollOffset;
                videoSession.editVideo.duration = trimLength;
                updateDurationText();
                startProgressUpdates();
            }
        });

        //VideoView
        videoContainer = findViewById(R.id.editor_video_mask);
        videoView = (TextureVideoView) findViewById(R.id.video);
        // The seek-complete callback only logs; seeks are not waited on anywhere.
        videoView.setOnSeekCompletionListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                LogUtils.logDebug("VideoEditActivityLogTag", "onSeekComplete");
            }
        });

        videoView.setMediaPlayerCallback(new MediaPlayerVideoViewCallback());
        videoView.setVideoPath(videoSession.editVideo.videoPath);
        // Calling setMuted(false) also puts the button state and editVideo.enabled in line with
        // the player.
        setMuted(false); //默认不静音


        recyclerView = (RecyclerView) findViewById(R.id.video_frame_thumbnail);
        recyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SectionAdapter(this, 1);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first item gets a left inset and only the last one a right inset; the
                // last index is counter - 1 from the session.
                final int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.left = framePadding;
                    outRect.right = 0;
                } else if (itemPosition >= 9 && (videoSession.editVideo != null && itemPosition == videoSession.editVideo.counter - 1)) {
                    outRect.left = 0;
                    outRect.right = framePadding;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.logDebug("VideoEditActivityLogTag", "-------newState:>>>>>" + newState);
                // Only when scrolling stops is the offset recomputed, with getPrePxMsec turning px
                // into ms; e.g. 360 px at 120 ms/px would be 43200 ms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final int scrollXDistance = computeScrollXDistance();

                    int seek = (int) (scrollXDistance * keyFrameView.getPrePxMsec());
                    //seek位置变更 则设置进度和播放
                    if (seek != scrollOffset) {
                        scrollOffset = seek;
                        videoView.seekTo(baseOffset + trimStart + scrollOffset);
                        videoSession.editVideo.offset = trimStart + scrollOffset;
                        videoSession.editVideo.duration = trimLength;
                    }
                    if (!videoView.isPlaying()) {
                        videoView.resume();
                    }
                    startProgressUpdates();
                } else {
                    // During a drag or fling, playback pauses only once the strip is away from its
                    // left edge; at distance 0 it keeps playing.
                    if (videoView.isPlaying() && computeScrollXDistance() > 0) {
                        videoView.pause();
                        stopProgressUpdates();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        //播放
        changeSelectVideo(0, Math.min(videoSession.editVideo.rawDuration, 120000));
        startProgressUpdates();
    }


    /**
     * 关键帧任务
     */
    public class KeyFrameTask extends AsyncTask<Void, String, ArrayList<SectionViewHolder.SizedImage>> {

        public long startTime;

        @Override
        public ArrayList<SectionViewHolder.SizedImage> doInBackground(Void... voids) {
            LogUtils.logDebug("VideoEditActivityLogTag", "doInBackground");
            if (videoSession.editVideo == null) {
                return null;
            }
            // Ten frames cover 120 s; longer videos get proportionally more, rounded up: 250000 ms
            // gives 2500000 / 120000 = 20 with a remainder, so 21 frames, and 300000 ms gives
            // exactly 25.
            int counter = 10;
            if (videoSession.editVideo.rawDuration > 120000) {
                counter = videoSession.editVideo.rawDuration * counter / 120000;
                //是否存在余数
                int surplus = videoSession.editVideo.rawDuration * 10 % 120000;
                if (surplus > 0) {
                    //存在需要+1
                    counter += 1;
                }
            }
            // counter is stored before "start" is published, because onProgressUpdate sizes the
            // list and the thumbnail width from it.
            videoSession.editVideo.counter = counter;
            publishProgress("start");
            //提取帧
            File destDir = new File(StorageUtils2.getHiddenTempDir(), "keyframe");
            FileUtils.ensureDirectory(destDir);
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            // The name holds a %02d slot and a millisecond prefix; String.format fills the slot
            // per frame, e.g. index 3 becomes keyframe03.png.
            File dstPathFile = new File(destDir, System.currentTimeMillis() + "keyframe%02d.png");
            String dstPathFormat = dstPathFile.getAbsolutePath();
            // Records the frame count over the duration, e.g. "21*1000/250000".
            videoSession.editVideo.description = String.format("%d*1000/%d", counter, videoSession.editVideo.rawDuration);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoSession.editVideo.videoPath);
            // Frames are spaced evenly over the whole video, e.g. 250000 / 21 = 11904 ms, so frame
            // i is taken at i * 11904 ms.
            int divider = videoSession.editVideo.rawDuration / counter;
            for (int i = 0; i < counter; i++) {
                String dstPath = String.format(dstPathFormat, i);
                // Only frames that were saved are published, so the list can end up shorter than
                // counter.
                final boolean succeed = extractFrame(retriever, i * divider, dstPath, videoSession.editVideo.frameSize);
                if (succeed) {
                    publishProgress(dstPath);
                }
            }
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Frames reach the UI through publishProgress, so the result itself is always null.
            return null;
        }


        @Override
        public void onProgressUpdate(String... values) {
            // 1.开始 更新 VideoKeyFrameView 把 duration 同步过去，并更新 Adapter 宽度
            // 2.其他 把每次生成的帧更新到 Adapter
            if (values[0].equals("start")) {
                if (videoSession.editVideo == null) {
                    return;
                }
                // The key frame view's scale is set to the longest possible selection,
                // min(rawDuration, 120000), with the 1000f factor passed along.
                keyFrameView.updateTimeScale(Math.min(videoSession.editVideo.rawDuration, 120000), 1000f);
                int width =  SameApplication.getApplicationInstance().getDisplayWidth();
                // The preview box takes the full display width, with its height from
                // editVideo.scale; the video is center-cropped into it.
                int height = (int) (width * videoSession.editVideo.scale);
                //裁剪区域
                final ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
                params.width = width;
                params.height = height;
                videoContainer.setLayoutParams(params);
                videoView.setScaleType(ScaleHelper.ScaleType.CENTER_CROP, width, height);

                frameItems = new ArrayList<>(videoSession.editVideo.counter);
                // The list starts empty with room for counter items, and frames are appended as
                // they arrive.
                adapter.setSectionData(new Section.SectionBuilder().setItems(frameItems, 22).setKey("frame_img").build());

                // With the inset on both sides, 120 s of thumbnails span width1.
                int width1 = SameApplication.getApplicationInstance().getDisplayWidth() - framePadding * 2;//屏宽减去两侧边距
                //总关键帧超过10个，则 2分钟的宽度 = 屏宽
                if (videoSession.editVideo.counter > 10) {
                    //每帧占的宽度
                    int keyFrameWidth = (videoSession.editVideo.rawDuration / videoSession.editVideo.counter) * width1 / 120000;
                    videoSession.editVideo.index = keyFrameWidth;
                } else { //总关键帧不足10个，则 scrollWidth = oneFrameWidth * 10
                    //一帧的宽度 = 屏宽 / 10
                    videoSession.editVideo.index = width1 / 10;
                }
                LogUtils.logDebug("VideoEditActivityLogTag", "mKeyFrameWidth:" + videoSession.editVideo.index);
            } else {
                final String framePath = FileUtils.getFileUri(new File(values[0])).toString();
                SectionViewHolder.SizedImage holder = new SectionViewHolder.SizedImage() {
                    @Override
                    public android.util.Size getImageSize() {
                        // Every thumbnail uses the width from "start" and the height from
                        // frameSize, matching the uniform width that computeScrollXDistance relies
                        // on.
                        return new android.util.Size(videoSession.editVideo.index, videoSession.editVideo.frameSize.getSecond());
                    }

                    @Override
                    public String getImageUri() {
                        return framePath;
                    }

                    @Override
                    public Rect getMargin() {
                        return new Rect(0, 0, 0, 0);
                    }
                };
                adapter.getEntity("frame_img").addItem(holder);
                // Each frame is added at the end of the "frame_img" section before the adapter is
                // told of the insert.
                adapter.notifyItemInserted(adapter.getItemCount());
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LogUtils.logDebug("VideoEditActivityLogTag", "onPreExecute");
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onPostExecute(ArrayList<SectionViewHolder.SizedImage> sizedImages) {
            // Logs time from onPreExecute until the task is done, which covers all frame
            // extraction.
            LogUtils.logDebug("VideoEditActivityLogTag", "gen key frame cost " + (System.currentTimeMillis() - startTime));
        }
    }

    class MediaPlayerVideoViewCallback implements TextureVideoView.MediaPlayerCallback {

        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtils.logDebug("VideoEditActivityLogTag", "onPrepared");
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false leaves error handling to the MediaPlayer's default behaviour, so it
            // may report completion.
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        }
    }

    public final void startProgressUpdates() {
        seeking = false;
        // Pending messages are removed before posting, so repeated calls never run two polling
        // chains at once.
        progressHandler.removeMessages(1);
        progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1), 20);
    }

    public final void stopProgressUpdates() {
        seeking = true;
        // Pending ticks are dropped, and seeking stops any tick already in flight from posting
        // again.
        progressHandler.removeMessages(1);
    }

}
