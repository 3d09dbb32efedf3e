/*
 * Drives quick posting from a channel chooser to a filled draft. A lazily created singleton shows
 * a full-screen dialog of channel tiles, and a tap on a tile opens the edit screen with a channel
 * and an extra flag. The static helpers launch a picker or recorder for a category with a request
 * code. They then turn the Intent returned for that code into a SenseDraft while filling a preview
 * view. The singleton keeps the dialog, its inflated view, the activity it was built for and the
 * last context between calls.
 */
package com.qualavan.android.utils.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.qualavan.android.R;
import com.qualavan.android.activity.Abstract;
import com.qualavan.android.activity.AudioRecordActivity;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.SearchMovieActivity;
import com.qualavan.android.activity.SearchMusicActivity;
import com.qualavan.android.activity.SensePostEditActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.SearchMovieResultDto;
import com.qualavan.android.bean.SearchMusicItemDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.http.DraftDatas;
import com.qualavan.android.thirdlib.matisse.internal.entity.MediaType;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.FileUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.InputMethodUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SameAnalyticHelper;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.view.FastDraftPreviewView;

import java.io.File;
import java.io.IOException;

public class FastPostManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FastPostManager sInstance;
    /**
     * Sent as the extra together with the picture channel when the live-photo tile is tapped; the
     * other tiles send 0.
     */
    public static final int EXTRA_FLAG_LIVE_PHOTO = 2333;

    public static FastPostManager getInstance(){
        if (sInstance == null) {
            sInstance = new FastPostManager();
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private FastPostManager(){

    }

    private static final String TAG = "FastPostManager";

    /**
     * The activity from the latest showCateChooseWindow call; the tile listener uses it to open
     * the edit screen.
     */
    private Context mContext;
    /**
     * Kept with its content view and reused while the same activity asks again, so tiles are not
     * re-inflated on each show.
     */
    private Dialog mFastPostDialog;
    private View mDlgContentView;
    private Activity mDialogActivity;
    /**
     * 输入的填写页面
     * @param channel
     */
    public void toInputData(Context context, int channel, int extra) {
        LogUtils.d(TAG, "toInputData " + channel);
        // Channel and extra are passed through unchanged; no check is made here.
        SensePostEditActivity.start(context, channel, extra);
    }

    /**
     * Channel categories: 1 text, 2 picture, 3 music, 4 movie, 11 audio, 13 video. Returns true
     * only for text, where the keyboard is shown; every other category hides it, including ones
     * that start nothing.
     */
    public static boolean requestMediaData(BaseActivity context, int channelCate, int extraFlag, int reqCode, EditText input) {
        // Each launch uses reqCode, so the caller's onActivityResult must match it and pass the
        // result to createPostDraftFromMediaBack with the same channel. Picture and video share
        // one picker that allows up to 9 items of any media type.
        if (ChannelCategory.TYPE_MUSIC == channelCate) {
            //音乐
            SearchMusicActivity.launchFromActivity(context, reqCode);
        } else if (ChannelCategory.TYPE_MOVIE == channelCate) {
            //电影
            SearchMovieActivity.startForResult(context, reqCode);
        } else if (ChannelCategory.TYPE_PIC == channelCate || ChannelCategory.TYPE_VIDEO == channelCate) {
            //图片或视频
            Abstract.ImagePicker.requestMedia(context, new Abstract.ImageRequestOptions.Builder()
                    .code(reqCode).maxNum(9).mediaType(MediaType.All).build(), reqCode);
        } else if (ChannelCategory.TYPE_AUDIO == channelCate) {
            //语音
            Intent recordActivityIntent = new Intent(context, AudioRecordActivity.class);
            // The result comes back to this activity's onActivityResult under reqCode.
            context.startActivityForResult(recordActivityIntent, reqCode);
        }
        //文字
        if (ChannelCategory.TYPE_WORD == channelCate) {
            InputMethodUtils.showInputMethod(context, input);
            return true;
        }else{
            InputMethodUtils.hideInputMethod(context, input);
            return false;
        }
    }

    /**
     * Returns null only in the audio branch when no audio path came back. A channel or media type
     * that matches no branch, text included, yields a draft with no fields set. The preview view
     * is updated as a side effect of each branch.
     */
    public static DraftDatas.SenseDraft createPostDraftFromMediaBack(Context context, Intent data, int channel, FastDraftPreviewView previewContainer) {
        DraftDatas.SenseDraft draft = new DraftDatas.SenseDraft();
        // 45 dp converted to pixels for this screen's density.
        int thumbWidthPx = DisplayUtils.dip2px(context, 45);
        if (channel == ChannelCategory.TYPE_PIC || channel == ChannelCategory.TYPE_VIDEO) {
            // A missing extra gives 0, which matches none of the media types below, so the draft
            // stays empty.
            int type = data.getIntExtra("media_type", 0);
            if(type == 4) {
                // Multi-image result: get(0) requires at least one path in the list. The first
                // path becomes the cover photo_url, and the whole list goes into the picture item.
                Abstract.MultiImageRequestResult result =  Abstract.ImagePicker.parseMultiRequestResult(data);
                String pic = result.getImagePathList().get(0);
                draft.photo_cropinfo = result.image_crop;
                draft.photo_url = pic;
                //多张图赋值给草稿箱
                draft.picture = new DraftDatas.PicDraftItem(result.getImagePathList());
                previewContainer.showPic(draft.picture);
            } else if(type == 1) {
                // The cast requires the caller to pass an Activity as context.
                Abstract.ChooseImageDataBean bean = Abstract.parseImageData((Activity) context, data);
                draft.photo_cropinfo = bean.cropInfo;
                draft.photo_url = bean.imagePath;
                //单张图赋值给草稿箱
                draft.picture = new DraftDatas.PicDraftItem(bean.imagePath);
                previewContainer.showPic(draft.picture);

            }else  if(type == 2) {
                String thumb = data.getStringExtra("video_thumb");
                // The thumbnail arrives as a URI string and is converted to a file path only when
                // it is non-empty.
                if(StringUtils.isNotEmpty(thumb)){
                    Uri thumbUri = Uri.parse(thumb);
                    thumb = ImageUtils.getPathFromUri(thumbUri);
                }
                // The record time is taken now rather than from the Intent, and it feeds both the
                // title and record_at.
                final long recordAt = System.currentTimeMillis();
                final int duration = data.getIntExtra("video_duration", 0);
                String path = data.getStringExtra("video_path");
                String videoRatio = data.getStringExtra("video_ratio");
                draft.preview_title = StringUtils.formatDate(recordAt, "yyyy/MM/dd HH:mm") + " " + LocalUserInfoUtils.getInstance().getUsername();
                File file = new File(thumb);

                if(file.exists()){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of
                    // ARGB_8888, which is enough for an opaque thumbnail.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    draft.preview_pic_bitmap  = BitmapFactory.decodeFile(thumb, options);
                    previewContainer.showBitmap(draft.preview_pic_bitmap);
                }else{
                    // A missing thumbnail file still clears the preview, while the path is kept on
                    // the draft below.
                    previewContainer.showBitmap(null);
                }
                draft.preview_pic_url = thumb;
                //赋值给草稿箱
                DraftDatas.VideoDraftItem videoDraftItem = new DraftDatas.VideoDraftItem();
                videoDraftItem.preview_path = thumb;
                // Milliseconds are truncated to whole seconds: 12,999 ms becomes 12.
                videoDraftItem.record_at = recordAt/1000;
                videoDraftItem.video_path = path;
                float fDurationD = duration;
                // Milliseconds are rounded to the nearest second: 2,499 ms gives 2 and 2,500 ms
                // gives 3.
                int durationSencond = Math.round(fDurationD*1.0f/1000);
                videoDraftItem.duration  = durationSencond;
                videoDraftItem.ratio = videoRatio;
                draft.video = videoDraftItem;
            }
        } else if (channel == ChannelCategory.TYPE_MUSIC) {
            // The chosen music comes back as a Serializable extra; only its art URL and id are
            // used.
            SearchMusicItemDto music = (SearchMusicItemDto) data.getSerializableExtra("choose_music");
            String artUrl = music.getAlbum_art_url();

            // The same value is used for width and height, so the image URL asks for a square.
            previewContainer.showImage(ImageUtils.formateImageUrl(artUrl, DisplayUtils.dip2px(context, thumbWidthPx), DisplayUtils.dip2px(context, thumbWidthPx)));

            //设置草稿箱
            draft.preview_pic_url = artUrl;
            draft.songId = music.getId();
        } else if (channel == ChannelCategory.TYPE_MOVIE) {
            SearchMovieResultDto normalMovie = (SearchMovieResultDto) data.getSerializableExtra("choose_movie");

            String artUrl = normalMovie.getImg();
            previewContainer.showImage(ImageUtils.formateImageUrl(artUrl, DisplayUtils.dip2px(context, thumbWidthPx), DisplayUtils.dip2px(context, thumbWidthPx)));

            //设置草稿箱
            draft.preview_pic_url = artUrl;
            draft.movieId = normalMovie.getId();
        } else if (channel == ChannelCategory.TYPE_AUDIO) {
            String audioPath = data.getStringExtra("audio_path");
            // If the waveform file cannot be read, this stays null and the draft is still built;
            // only a toast reports it.
            String waveform = null;
            try {
                // The "waveform" extra is a file path, and the file's text content is stored.
                waveform = FileUtils.readTextFile(new File(data.getStringExtra("waveform")));
            } catch (IOException e) {
                LogUtils.e(TAG, "cannot read waveform file", e);
                ToastUtil.showToast(context, "咦，波形文件没找到", 0);
            }
            String meta = data.getStringExtra("meta");
            // record_at is a double in seconds. The cast happens before the multiplication, so the
            // fraction is lost: 12.7 becomes 12, then 12000 ms.
            double recordAt = data.getDoubleExtra("record_at", 0);
            if (!TextUtils.isEmpty(audioPath)) {
                // A bundled placeholder, decoded and sampled to the thumbnail size, stands in as
                // the audio cover.
                Bitmap bmp = ImageUtils.decodeSampledBitmapFromResource(SameApplication.getAppContext().getResources(), R.drawable.audio_holder, thumbWidthPx, thumbWidthPx);
                previewContainer.showBitmap(bmp);
                //小封面的设置
                draft.preview_title = StringUtils.formatDate((long) recordAt*1000, "yyyy/MM/dd HH:mm") + LocalUserInfoUtils.getInstance().getUsername();
                draft.preview_pic_bitmap = bmp;
                //语音额外信息的设置
                DraftDatas.AudioDraftItem audioDraftItem = new DraftDatas.AudioDraftItem();
                audioDraftItem.audio_path = audioPath;
                audioDraftItem.waveform = waveform;
                audioDraftItem.meta = meta;
                draft.audio = audioDraftItem;
            } else {
                ToastUtil.showToast(context, "咦，语音文件没找到", 0);
                previewContainer.showImage(null);
                // Callers must handle this null draft.
                draft = null;
            }
        }
        return draft;
    }

    /**
     * Shows the full-screen channel chooser. The dialog and its view are built once per activity
     * and reused on later calls from it, so all listeners and animations are reset on every show.
     * With an anchor, items fly out from it; without one, they rise into place.
     */
    public void showCateChooseWindow(Activity context, final View anchorView) {
        // Assigned before the null check, so a null call also clears the stored context.
        mContext = context;
        if (context == null) {
            return;
        }

        LogUtils.d(TAG, "begin show cate");
        // A dialog belongs to the window of the activity that built it, so a different activity
        // gets a freshly inflated view and dialog.
        if (mFastPostDialog == null || mDialogActivity != context) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            mDlgContentView = layoutInflater.inflate(R.layout.popwin_fast_post_cate_choose, null);
            mFastPostDialog = DialogUtils.createFullScreenDialog(context, mDlgContentView);
            mDialogActivity = context;
        }

        // The hint panel is hidden and the category panel shown on every call, since a reused view
        // keeps whatever state it had last.
        mDlgContentView.findViewById(R.id.rl_book_channel_hint).setVisibility(View.GONE);
        mDlgContentView.findViewById(R.id.rl_channel_cates).setVisibility(View.VISIBLE);

        // The order of this array sets the stagger in the no-anchor animation below.
        final int[]  channelIds = new int[]{
                R.id.ll_channel_pic,
                R.id.ll_channel_txt,
                R.id.ll_channel_audio,
                R.id.ll_channel_music,
                R.id.ll_channel_movie,
                R.id.ll_channel_video,
                R.id.ll_channel_live_photo,
                R.id.ll_channel_live,
        };
        View.OnClickListener channelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A channel of 0 means no category. The live tile and any unknown id leave it at
                // 0, so they only log and dismiss.
                int channel = 0;
                int extra = 0;
                switch (v.getId()) {
                    case R.id.ll_channel_pic:
                        channel = ChannelCategory.TYPE_PIC;
                        break;

                    case R.id.ll_channel_live_photo:
                        channel = ChannelCategory.TYPE_PIC;
                        extra = EXTRA_FLAG_LIVE_PHOTO;
                        break;

                    case R.id.ll_channel_txt:
                        channel = ChannelCategory.TYPE_WORD;
                        break;

                    case R.id.ll_channel_audio:
                        channel = ChannelCategory.TYPE_AUDIO;
                        break;

                    case R.id.ll_channel_music:
                        channel = ChannelCategory.TYPE_MUSIC;
                        break;

                    case R.id.ll_channel_movie:
                        channel = ChannelCategory.TYPE_MOVIE;
                        break;

                    case R.id.ll_channel_video:
                        channel = ChannelCategory.TYPE_VIDEO;
                        break;

                    case R.id.ll_channel_live:
                        break;

                    default:
                        break;
                }
                if (channel > 0) {
                    // The event name carries the channel number; a channel value of 3 sends
                    // "快速发帖-类型-3".
                    SameAnalyticHelper.sendSimpleEvent(String.format("快速发帖-类型-%d", channel));
                    // Uses mContext, the activity of the latest show, not the clicked view's
                    // context.
                    toInputData(mContext, channel, extra);
                } else {
                    LogUtils.d(TAG, "click with wrong channel cate");
                }
                // Any exception from dismiss is logged and swallowed, so a tap never crashes the
                // app after the post screen is started.
                try {
                    if (mFastPostDialog != null) {
                        mFastPostDialog.dismiss();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            }
        };
        // Listeners are set again on each show, and every tile is hidden so none appears before
        // its own animation starts.
        for (int i = 0; i < channelIds.length; i++) {
            int cateId = channelIds[i];
            View cateItem = mDlgContentView.findViewById(cateId);
            cateItem.setOnClickListener(channelClick);
            cateItem.setVisibility(View.INVISIBLE);
        }

        if (anchorView != null) {
            final int[] enLoc = new int[2];
            // The anchor's screen position is read now, before the dialog is shown.
            anchorView.getLocationOnScreen(enLoc);
            // Posting to a tile's queue defers the loop until after layout, when the tiles' screen
            // positions are valid; one post covers every tile.
            mDlgContentView.findViewById(R.id.ll_channel_audio).post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < channelIds.length; i++) {
                        int cateId = channelIds[i];
                        View cateItem = mDlgContentView.findViewById(cateId);

                        int[] loc = new int[2];
                        cateItem.getLocationOnScreen(loc);

                        // The offset points from the tile to the anchor, so the translation starts
                        // at the anchor and ends at 0. For an anchor at (540, 1800) and a tile at
                        // (100, 600), dx is 440 and dy is 1200.
                        int dx = enLoc[0] - loc[0];
                        int dy = enLoc[1] - loc[1];

                        // false lets the scale and the translation keep their own interpolators.
                        AnimationSet as = new AnimationSet(false);
                        TranslateAnimation mmTransAnimation = new TranslateAnimation(dx, 0, dy, 0);
                        mmTransAnimation.setDuration(200L);
                        mmTransAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

                        // Each tile grows from nothing about its own centre while it moves.
                        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnim.setDuration(200L);
                        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

                        as.addAnimation(scaleAnim);
                        as.addAnimation(mmTransAnimation);

                        cateItem.setVisibility(View.VISIBLE);
                        cateItem.startAnimation(as);    //正式动画
                    }
                }
            });
        } else {
            for (int i = 0; i < channelIds.length; i++) {
                int cateId = channelIds[i];
                View cateItem = mDlgContentView.findViewById(cateId);

                // Each tile rises from 50 dp below its place.
                int height = DisplayUtils.dip2px(50);

                AnimationSet as = new AnimationSet(false);
                TranslateAnimation mmTransAnimation = new TranslateAnimation(0, 0, height, 0);
                mmTransAnimation.setDuration(200L);
                // A tension of 4.0 makes the tile shoot past its resting spot and settle back.
                mmTransAnimation.setInterpolator(new OvershootInterpolator(4.0f));
                // The stagger is 10 ms per index, so the eighth tile starts 70 ms after the first.
                mmTransAnimation.setStartOffset(i * 10);

                AlphaAnimation mmAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                mmAlphaAnimation.setDuration(200L);
                mmAlphaAnimation.setInterpolator(new DecelerateInterpolator());
                mmAlphaAnimation.setStartOffset(i * 10);

                as.addAnimation(mmAlphaAnimation);
                as.addAnimation(mmTransAnimation);

                cateItem.setVisibility(View.VISIBLE);
                cateItem.startAnimation(as);    //正式动画
            }
        }

        View closeBtn = mDlgContentView.findViewById(R.id.iv_close_popwin);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mFastPostDialog != null) {
                        mFastPostDialog.dismiss();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
                // The close event name depends on BookChannelManager.hasBookChannel().
                if (BookChannelManager.hasBookChannel()) {
                    SameAnalyticHelper.sendSimpleEvent("快速发帖-类型-关闭");
                } else {
                    SameAnalyticHelper.sendSimpleEvent("快速发帖-引导-关闭");
                }
            }
        });

        Animation slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        // Sets 200 ms in code, replacing whatever duration the resource declares.
        slideInAnimation.setDuration(200);
        closeBtn.startAnimation(slideInAnimation);

        // Any exception from showing the dialog is logged and swallowed rather than thrown to the
        // caller.
        try {
            mFastPostDialog.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }
}
