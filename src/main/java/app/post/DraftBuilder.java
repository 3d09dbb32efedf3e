/*
 * Builds a SenseDraft from an activity-result Intent and updates a FastDraftPreviewView, with
 * postType choosing which extras are read; openMediaPicker starts the screen for a given post
 * type. Both methods use the same codes: 2 and 13 go to the multi-media picker, 3 to music search,
 * 4 to movie search and 11 to audio recording. buildDraft fills only the draft fields of the
 * matching branch, and returns null in one case, a missing audio path.
 */
package app.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.activity.AudioRecordActivity;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.MediaPickHelper;
import com.qualavan.android.activity.SearchMovieActivity;
import com.qualavan.android.activity.SearchMusicActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.SearchMovieResultDto;
import com.qualavan.android.bean.SearchMusicItemDto;
import com.qualavan.android.http.DraftDatas;
import com.qualavan.android.thirdlib.matisse.internal.entity.MediaType;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.view.FastDraftPreviewView;

import java.io.File;
import java.io.IOException;

import app.share.DensityUtils;
import app.share.FileUtils;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;
import app.share.ToastUtils2;

public class DraftBuilder {

    public static DraftDatas.SenseDraft buildDraft(Context context, Intent data, int postType, FastDraftPreviewView previewView) {
        // Both cover sides are 45dp already converted to pixels, so the cover is square.
        int COVER_WIDTH = DensityUtils.dpToPx(context, 45);
        int COVER_HEIGHT = COVER_WIDTH;

        DraftDatas.SenseDraft draft = new DraftDatas.SenseDraft();
        // media_type picks the kind: 4 is several images, 1 is one cropped image and 2 is a video;
        // any other value, including the default 0, returns a draft with no media set.
        if (postType == 2 || postType == 13) {
            int selected = data.getIntExtra("media_type", 0);
            if (selected == 4) {
                MediaPickHelper.MultiMediaResult mediaResult = MediaPickHelper.MediaIntentHelper.parseMultiResult(data);
                // The first picked path becomes photo_url while the whole list goes into the
                // PicDraftItem; an empty list would throw here.
                String first = mediaResult.getImagePathList().get(0);
                draft.photo_cropinfo = mediaResult.image_crop;
                draft.photo_url = first;
                DraftDatas.PicDraftItem draftItem = new DraftDatas.PicDraftItem(mediaResult.getImagePathList());
                draft.picture = draftItem;
                previewView.showPic(draftItem);
            } else if (selected == 1) {
                MediaPickHelper.PickedImage pickedImage = MediaPickHelper.parseCropResult((Activity) context, data);
                draft.photo_cropinfo = pickedImage.cropInfo;
                String url = pickedImage.imagePath;
                draft.photo_url = url;
                DraftDatas.PicDraftItem draftItem = new DraftDatas.PicDraftItem(url);
                draft.picture = draftItem;
                previewView.showPic(draftItem);
            } else if (selected == 2) {
                String videoThumb = data.getStringExtra("video_thumb");
                // A thumbnail given as a URI string is turned into a file path so that the File
                // check and decodeFile below can use it.
                if (StringUtils.isUri(videoThumb)) {
                    videoThumb = ImageUtils.getFilePath(Uri.parse(videoThumb));
                }
                // One timestamp feeds both the title, in milliseconds, and record_at below, in
                // seconds, so the two agree.
                long record_at = System.currentTimeMillis();
                int videoDuration = data.getIntExtra("video_duration", 0);
                String videoPath = data.getStringExtra("video_path");
                String ratio = data.getStringExtra("video_ratio");
                draft.preview_title = StringUtils.formatDate(record_at, "yyyy/MM/dd HH:mm") + " " + LocalUserInfoUtils.getInstance().getUsername();

                // If the thumbnail file is missing, the preview is cleared and no bitmap is kept,
                // but preview_pic_url still gets the path. RGB_565 uses 2 bytes per pixel instead
                // of the 4 of ARGB_8888.
                if (new File(videoThumb).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap thumb = BitmapFactory.decodeFile(videoThumb, options);
                    draft.preview_pic_bitmap = thumb;
                    previewView.showBitmap(thumb);
                } else {
                    previewView.showBitmap(null);
                }
                draft.preview_pic_url = videoThumb;


                DraftDatas.VideoDraftItem draftItem = new DraftDatas.VideoDraftItem();
                draftItem.preview_path = videoThumb;
                draftItem.record_at = record_at / 1000L;
                draftItem.video_path = videoPath;
                // Milliseconds become whole seconds, rounded: 2500 gives 3 and 2499 gives 2.
                draftItem.duration = Math.round(1f * videoDuration / 1000);
                draftItem.ratio = ratio;
                draft.video = draftItem;
            }

        } else if (postType == 3) {
            SearchMusicItemDto music = (SearchMusicItemDto) data.getSerializableExtra("choose_music");
            String coverUrl = music.getAlbum_art_url();
            // Only the preview uses a sized cloud URL; the draft keeps the raw cover URL.
            previewView.showImage(ImageUtils.buildCloudImageUrlSized(coverUrl, DensityUtils.dpToPx(context, COVER_WIDTH), DensityUtils.dpToPx(context, COVER_HEIGHT)));
            draft.preview_pic_url = coverUrl;
            draft.songId = music.getId();
        } else if (postType == 4) {
            SearchMovieResultDto dto = (SearchMovieResultDto) data.getSerializableExtra("choose_movie");
            String coverUrl = dto.getImg();
            previewView.showImage(ImageUtils.buildCloudImageUrlSized(coverUrl, DensityUtils.dpToPx(context, COVER_WIDTH), DensityUtils.dpToPx(context, COVER_HEIGHT)));
            draft.preview_pic_url = coverUrl;
            draft.movieId = dto.getId();

        } else if (postType == 11) {
            String audioPath = data.getStringExtra("audio_path");
            String waveForm = null;
            try {
                // A waveform that cannot be read is logged and shown in a toast but does not stop
                // the draft; waveForm stays null.
                waveForm = FileUtils.readText(new File(data.getStringExtra("waveform")));
            } catch (IOException e) {
                Logger.reportError("FastPostManager", "cannot read waveform file", e);
                ToastUtils2.show(context, "\u54a6\uff0c\u6ce2\u5f62\u6587\u4ef6\u6ca1\u627e\u5230", Toast.LENGTH_SHORT);
            }
            String meta = data.getStringExtra("meta");

            // record_at arrives in seconds; the cast below truncates before multiplying, so 12.9
            // becomes 12000 ms.
            double record_at = data.getDoubleExtra("record_at", 0);

            if (!TextUtils.isEmpty(audioPath)) {
                Resources resources = SameApplication.getAppContext().getResources();
                // The audio preview is a bundled placeholder image decoded at cover size, not a
                // picture from the recording.
                Bitmap thumb = ImageUtils.decodeResourceSampled(resources, R.drawable.audio_holder, COVER_WIDTH, COVER_HEIGHT);
                previewView.showBitmap(thumb);
                draft.preview_title = StringUtils.formatDate((long)record_at * 1000, "yyyy/MM/dd HH:mm") + LocalUserInfoUtils.getInstance().getUsername();
                draft.preview_pic_bitmap = thumb;

                DraftDatas.AudioDraftItem draftItem = new DraftDatas.AudioDraftItem();
                draftItem.audio_path = audioPath;
                draftItem.waveform = waveForm;
                draftItem.meta = meta;
                draft.audio = draftItem;
            } else {
                ToastUtils2.show(context, "\u54a6\uff0c\u8bed\u97f3\u6587\u4ef6\u6ca1\u627e\u5230", Toast.LENGTH_SHORT);
                previewView.showImage(null);
                // This is the only path that returns null, so callers must check for it; a
                // postType that matches no branch still gets an empty draft.
                draft = null;
            }
        }
        return draft;
    }

    /**
     * Starts the picker screen for postType with postIntentCode as the request code. It then
     * returns true and shows the keyboard only for postType 1; every other type hides the
     * keyboard.
     */
    public static boolean openMediaPicker(BaseActivity activity, int postType, int thumbWidth, int postIntentCode, EditText edtInput) {

        boolean isPostSense = false;
        if (3 == postType) {//音乐
            SearchMusicActivity.launchFromActivity(activity, postIntentCode);
        } else if (4 == postType) {//影视
            SearchMovieActivity.startForResult(activity, postIntentCode);
        } else if (2 == postType || 13 == postType) {
            // Allows up to 9 items of any media type; the code is passed both in the options and
            // as the request code.
            MediaPickHelper.PickOptions pickOptions = new MediaPickHelper.PickOptions.Builder().setCode(postIntentCode).setMaxNum(9).setMediaType(MediaType.All).getOptions();
            MediaPickHelper.MediaIntentHelper.launchMatisse(activity, pickOptions, postIntentCode);
        } else if (11 == postType) {//补充音频
            Intent intent = new Intent(activity, AudioRecordActivity.class);
            activity.startActivityForResult(intent, postIntentCode);
        }

        if (1 == postType) {
            isPostSense = true;
            KeyboardUtil.showKeyboard(activity, edtInput);
        } else {
            KeyboardUtil.hideKeyboard(activity, edtInput);
        }
        return isPostSense;
    }

}
