/*
 * Drives the input bar at the bottom of a channel screen: a text field, an action button, a send
 * button and a preview of one attached item. All of them build a single pending post held in the
 * draft field. Each way of attaching content (media picker, audio recorder, music, movie or
 * channel search, a vote dialog) creates a fresh draft and shows it in the preview, coming back
 * either through onActivityResult with request codes 8, 11, 12 and 13 or through onRequested after
 * the host activity's media request. The category list fixed in onCreate decides in onLoadView
 * whether the action button runs one action directly or opens a pop-up menu. Video compression
 * progress arrives over EventBus, registered from onCreate to onDestroy, and can block sending.
 * The send button validates per channel category, then hands the converted draft to the host
 * ChannelInfoActivity and resets the bar.
 */
package com.qualavan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.SearchMovieResultDto;
import com.qualavan.android.http.DraftDatas;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.thirdlib.matisse.internal.entity.MediaType;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.draft.DraftConvertor;
import com.qualavan.android.v2.view.SenseDraftPreviewView;
import com.qualavan.latest.chatnote.ChatnoteChannelSettingActivity;
import com.qualavan.latest.util.OnInflateListener;
import com.qualavan.android.utils.PopupUtils;
import com.umeng.analytics.MobclickAgent;

import app.share.DensityUtils;
import app.share.DialogUtils;
import com.qualavan.android.utils.FileUtils;
import app.share.GsonUtil;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.TaskExecutor;
import app.share.ToastUtils2;

import video.edit.EditVideoManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道输入框fragment
 */

public class ChannelInfoBottomInputFragment extends ChannelInfoBottomAbstractFragment implements View.OnClickListener {
    public static final String TAG = "ChannelInfoBottomInputFragment";

    public EditText inputText;
    public ImageView actionButton;
    public View extraView;
    public TextView sendButton;
    public SenseDraftPreviewView previewView;
    /**
     * Set by showPopMenu and dismissed in onClick after any menu item tap; null until the menu is
     * first shown.
     */
    public PopupWindow popupWindow;
    /**
     * The dialog and its view from the most recent vote dialog. onRequested writes a picked
     * picture into dialogView and its tag, so both must still refer to the open dialog when a vote
     * picture comes back.
     */
    public Dialog dialog;
    public View dialogView;
    /**
     * Passed to buildCloudImageUrlSized as both width and height, in pixels, for the music, movie
     * and channel icons shown in the preview (33dp converted for the current screen).
     */
    public static final int iconSize = DensityUtils.dip2px(SameApplication.getContext(), 33.0F);
    /** Target size, in pixels, for decoding the draft pictures shown before sending (a 36dp avatar). */
    public static final int USER_AVATAR_WIDTH = DensityUtils.dip2px(SameApplication.getContext(), 36.0F);
    /**
     * True from the vote dialog's picture button until the next onRequested call. It sends that
     * one result into the vote dialog instead of the preview bar, and a null result also clears
     * it.
     */
    public boolean waitingForMedia;
    /**
     * Crop info of the picture picked for the vote dialog, or an empty string when the picker gave
     * none; copied into the vote draft only when not empty.
     */
    public String pendingCropInfo;
    /**
     * The one pending post. Every attach path replaces it with a new object, cancel sets it to
     * null, and the send button converts and posts it. The video event handlers and
     * isVideoProcessing read its video part.
     */
    public DraftDatas.SenseDraft draft;
    /**
     * Categories this channel accepts, set once in onCreate; its size picks single-action or menu
     * mode, and its entries choose the menu buttons.
     */
    public List<Integer> channelCates;

    /**
     * Packs the channel detail into the arguments under channel_detail, so it is kept with the
     * fragment when it is recreated.
     */
    public static ChannelInfoBottomInputFragment newInstance(ChannelDetailDto detailDto) {
        ChannelInfoBottomInputFragment fragment = new ChannelInfoBottomInputFragment();
        Bundle args = new Bundle();
        args.putSerializable("channel_detail", detailDto);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Launches the recorder with request code 8, which onActivityResult routes to onAudioRecorded.
     * Duration limits are passed only when positive, so a channel with no posting config, or with
     * a limit of 0, leaves the recorder's own defaults in place.
     */
    public final void startAudioRecord() {
        Intent audioRecordIntent = new Intent(getActivity(), AudioRecordActivity.class);
        if (channelDetail != null && channelDetail.config != null && channelDetail.config.posting != null) {
            if (channelDetail.config.posting.min_duration > 0) {
                audioRecordIntent.putExtra("min_duration", channelDetail.config.posting.min_duration);
            }
            if (channelDetail.config.posting.max_duration > 0) {
                audioRecordIntent.putExtra("max_duration", channelDetail.config.posting.max_duration);
            }
        }
        startActivityForResult(audioRecordIntent, 8);
    }

    /**
     * Request code 12; the chosen movie comes back as choose_movie and goes to
     * onMusicOrMovieChosen with isMusic false.
     */
    public final void openMovieSearch(View view) {
        KeyboardUtil.hideKeyboard(getActivity(), view);
        SearchMovieActivity.startForResultFromFragment(this, 12);
    }

    /**
     * Request code 11; the chosen song comes back as choose_music and goes to onMusicOrMovieChosen
     * with isMusic true.
     */
    public final void openMusicSearch(View view) {
        KeyboardUtil.hideKeyboard(getActivity(), view);
        SearchMusicActivity.launchFromFragment(this, 11);
    }

    /**
     * Opens the settings screen for this channel's id; no result is expected back.
     */
    public final void openChannelSettings(View view) {
        ChatnoteChannelSettingActivity.start(view.getContext(), channelDetail.getId());
    }

    /**
     * Builds picker options from the channel's posting config and hands them to the host activity.
     * Because waitingForMedia is left false, the result is handled in onRequested's preview-bar
     * branch.
     */
    public final void openMediaPicker(View view) {
        KeyboardUtil.hideKeyboard(getActivity(), view);
        MediaPickHelper.PickOptions opts = new MediaPickHelper.PickOptions();
        ChannelDetailDto detail = channelDetail;
        if (detail != null && detail.config != null && detail.config.posting != null) {
            opts.noBackCamera = detail.config.posting.no_back_camera;
            opts.noFrontCamera = detail.config.posting.no_front_camera;
            opts.noGallery = detail.config.posting.no_gallery;
            opts.noCrop = detail.config.posting.no_crop;
            opts.noFilter = detail.config.posting.no_filter;
        }
        //确保原图
        if (ChannelDetailDto.isPostImageNeedOriginal(channelDetail)) {
            // A channel that requires the original image overrides its config: filters are forced
            // off and the full image is requested even when the config allowed filters.
            opts.noFilter = true;
            opts.needFullImage = true;
        }
        //需要缩略图
        opts.needThumbnail = true;
        //图片频道最多6张，其他只选一张
        opts.maxNum = channelDetail.isPhotoChannel() ? 6 : 1;
        //支持图片和视频
        opts.mediaType = MediaType.All;
        ((ChannelInfoActivity) getActivity()).requestMedia(opts);
    }

    /**
     * Builds and shows a new vote dialog on each call, replacing dialog and dialogView. A vote
     * needs a title and the first two choices. The third and fourth choice fields are added one at
     * a time by the add-choice row, and only visible, non-empty ones are counted.
     */
    public final void showTextInputDialog(View view) {
        dialogView = getAppLayoutInflater().inflate(R.layout.layout_create_vote_sense, null);
        dialog = DialogUtils.createDialogWithView(getActivity(), dialogView);
        // The owner activity is recorded so every show and dismiss below can first check that it
        // still exists and is not finishing.
        dialog.setOwnerActivity(getActivity());
        dialogView.findViewById(R.id.vote_remove_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses only while the dialog is showing and its owner
                // activity is alive.
                if (dialog == null || !dialog.isShowing()) return;
                Activity activity = dialog.getOwnerActivity();
                if (activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        ScrollView scrollView = (ScrollView) dialogView.findViewById(R.id.vote_sv);
        EditText titleEditText = (EditText) dialogView.findViewById(R.id.vote_summary_et);
        EditText first_choiceEditText = (EditText) dialogView.findViewById(R.id.vote_item1_et);
        EditText second_choiceEditText = (EditText) dialogView.findViewById(R.id.vote_item2_et);
        EditText third_choiceEditText = (EditText) dialogView.findViewById(R.id.vote_item3_et);
        EditText fourth_choiceEditText = (EditText) dialogView.findViewById(R.id.vote_item4_et);
        TextView btn_confirm = (TextView) dialogView.findViewById(R.id.vote_send_iv);
        // One watcher is shared by all five fields and recolours the confirm text: blue once the
        // title and the first and second choices all hold text, grey otherwise. The third and
        // fourth fields never change the colour.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (titleEditText.getEditableText() != null
                        && !TextUtils.isEmpty(titleEditText.getEditableText().toString())
                        && first_choiceEditText.getEditableText() != null
                        && !TextUtils.isEmpty(first_choiceEditText.getEditableText().toString())
                        && second_choiceEditText.getEditableText() != null
                        && !TextUtils.isEmpty(second_choiceEditText.getEditableText().toString())) {
                    btn_confirm.setTextColor(getResources().getColor(R.color.text_blue));
                } else {
                    btn_confirm.setTextColor(0xffd2d2d2);
                }
            }
        };
        titleEditText.addTextChangedListener(textWatcher);
        first_choiceEditText.addTextChangedListener(textWatcher);
        second_choiceEditText.addTextChangedListener(textWatcher);
        third_choiceEditText.addTextChangedListener(textWatcher);
        fourth_choiceEditText.addTextChangedListener(textWatcher);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneBindRequired()) return;
                // The colour does not block clicks, so the same rules are checked again here:
                // title first, then both of the first two choices. Each failure shows its own
                // toast and leaves the dialog open.
                if (titleEditText.getEditableText() == null
                        || TextUtils.isEmpty(titleEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), R.string.input_album_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
                if (first_choiceEditText.getEditableText() == null
                        || TextUtils.isEmpty(first_choiceEditText.getEditableText().toString())
                        || second_choiceEditText.getEditableText() == null
                        || TextUtils.isEmpty(second_choiceEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), R.string.input_camera_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
                // A vote post uses category 6, with the title as both its text and its preview
                // title.
                draft = new DraftDatas.SenseDraft();
                draft.cate = 6;
                draft.channelId = channelDetail.getId();
                draft.txt = titleEditText.getEditableText().toString();
                draft.preview_title = draft.txt;
                Gson gson = GsonUtil.getGson();
                List<String> choiceList = new ArrayList<>();
                choiceList.add(first_choiceEditText.getEditableText().toString());
                choiceList.add(second_choiceEditText.getEditableText().toString());
                // Example: with the third field shown but left blank and the fourth never shown,
                // choices holds two entries. With a blank third and a filled fourth it holds
                // three, and the fourth's text sits in third place.
                if (third_choiceEditText.getVisibility() == View.VISIBLE &&
                        third_choiceEditText.getEditableText() != null &&
                        !TextUtils.isEmpty(third_choiceEditText.getEditableText().toString())) {
                    choiceList.add(third_choiceEditText.getEditableText().toString());
                }
                if (fourth_choiceEditText.getVisibility() == View.VISIBLE &&
                        fourth_choiceEditText.getEditableText() != null &&
                        !TextUtils.isEmpty(fourth_choiceEditText.getEditableText().toString())) {
                    choiceList.add(fourth_choiceEditText.getEditableText().toString());
                }
                gson.toJson(choiceList, new TypeToken<List<String>>() {
                }.getType());

                draft.choices = choiceList;
                // The dialog view's tag holds the path of a picture picked in onRequested, or null
                // after it was removed. The picture is decoded at full size and used as both the
                // photo and the preview picture.
                if (dialogView.getTag() != null) {
                    Bitmap fullSizeBtimap = ImageUtils.loadFullSizeBitmap((String) dialogView.getTag(), false);
                    draft.photo_bitmap = fullSizeBtimap;
                    draft.preview_pic_bitmap = fullSizeBtimap;
                    if (!TextUtils.isEmpty(pendingCropInfo)) draft.photo_cropinfo = pendingCropInfo;
                }
                // Copied into a local so the background task posts this vote even if draft is
                // replaced before the task runs.
                DraftDatas.SenseDraft senseDraft = draft;
                // Conversion and queuing run on the TaskExecutor thread, while the dialog is
                // closed right away on the current thread.
                TaskExecutor.getInstance().execute(() -> sendDraft(senseDraft));
                // When the dialog is already gone, the keyboards are not hidden; the post has been
                // queued either way.
                if (dialog == null || !dialog.isShowing()) return;
                KeyboardUtil.hideKeyboard(getActivity(), titleEditText);
                KeyboardUtil.hideKeyboard(getActivity(), first_choiceEditText);
                KeyboardUtil.hideKeyboard(getActivity(), second_choiceEditText);
                KeyboardUtil.hideKeyboard(getActivity(), third_choiceEditText);
                KeyboardUtil.hideKeyboard(getActivity(), fourth_choiceEditText);
                Activity activity = dialog.getOwnerActivity();
                if (activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }

            // Converts the vote draft with DraftConvertor and passes it to the host activity's
            // addDraftTask; called only from the executor task above.
            private void sendDraft(DraftDatas.SenseDraft draft) {
                ((ChannelInfoActivity) getActivity()).addDraftTask(DraftConvertor.INSTANCE.convertToPostDraft(draft));
            }
        });
        dialogView.findViewById(R.id.vote_picture_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets waitingForMedia before asking the host for media, so the next onRequested
                // fills this dialog's picture preview. Only a thumbnail is requested, not the full
                // image.
                MediaPickHelper.PickOptions opts = new MediaPickHelper.PickOptions();
                opts.needFullImage = false;
                opts.needThumbnail = true;
                waitingForMedia = true;
                ((ChannelInfoActivity) getActivity()).requestMedia(opts);
            }
        });
        View btn_add_choice = dialogView.findViewById(R.id.vote_add_item_rl);
        TextView tv_add_choice = (TextView) dialogView.findViewById(R.id.vote_add_item_tv);
        // The first click reveals the third field. The next click reveals the fourth, changes the
        // row's label and disables the row, so a vote holds at most four choices.
        btn_add_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != third_choiceEditText && third_choiceEditText.getVisibility() != View.VISIBLE) {
                    third_choiceEditText.setVisibility(View.VISIBLE);
                    // Scrolling and focusing are posted 10 ms later on a Handler, so the newly
                    // visible field takes part in layout before fullScroll moves to the bottom.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            third_choiceEditText.requestFocus();
                        }
                    }, 10);
                } else {
                    if (null != fourth_choiceEditText && fourth_choiceEditText.getVisibility() != View.VISIBLE) {
                        fourth_choiceEditText.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                fourth_choiceEditText.requestFocus();
                            }
                        }, 10);
                        tv_add_choice.setText(R.string.input_add_choice);
                        btn_add_choice.setEnabled(false);
                        btn_add_choice.setClickable(false);
                    }
                }
            }
        });
        // Shown only if the owner activity is alive; otherwise the dialog is built but never
        // shown.
        Activity activity = dialog.getOwnerActivity();
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds a category 11 draft from the recorder's output: the path, the waveform text (null
     * when the waveform file could not be read) and meta. Any typed text is kept. Send is enabled
     * at once.
     */
    public final void onAudioRecorded(String fileName, String waveformStr, String meta, double record_at) {
        sendButton.setEnabled(true);
        draft = new DraftDatas.SenseDraft();
        draft.cate = 11;
        draft.channelId = channelDetail.getId();
        if (inputText != null && inputText.getEditableText() != null)
            draft.txt = inputText.getEditableText().toString();
        // The cast binds before the multiplication, so record_at is truncated to whole seconds
        // first: 1500000000.8 becomes 1500000000, then 1500000000000 ms.
        long timesend = (long) record_at * 1000;
        // The preview title is the formatted time followed directly by the user name with no
        // separator; the video title puts a space between them.
        draft.preview_title = StringUtils.formatDate(timesend, "yyyy/MM/dd HH:mm") + LocalUserInfoUtils.getInstance().getUsername();
        // A bundled placeholder image serves as the preview picture, since audio has no image of
        // its own.
        draft.preview_pic_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_holder);

        DraftDatas.AudioDraftItem audio = new DraftDatas.AudioDraftItem();
        audio.audio_path = fileName;
        audio.waveform = waveformStr;
        audio.meta = meta;
        draft.audio = audio;

        previewView.showIconAndSummary(R.drawable.up_holder, StringUtils.formatDate(timesend, "yyyy/MM/dd HH:mm"));
    }


    /**
     * Builds a category 5 draft that recommends another channel. A channel_id that parseLong
     * cannot read ends in the catch, which only prints the stack trace, so neither the preview nor
     * the send button changes.
     */
    public final void onChannelPicked(String channelId, String channelIcon, String name) {
        try {
            draft = new DraftDatas.SenseDraft();
            draft.channelId = channelDetail.getId();
            draft.cate = 5;
            draft.recommendChannelId = Long.parseLong(channelId);
            draft.txt = inputText.getEditableText().toString();
            draft.preview_title = draft.txt;
            // The channel icon URL is sized to iconSize on both sides, and the channel name
            // becomes the summary.
            previewView.showIconAndSummary(ImageUtils.buildCloudImageUrlSized(channelIcon, iconSize, iconSize), name);
            // Passing 0 keeps the action icon and only enables send.
            refreshSendIcon(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isMusic picks the song branch, but only if the channel accepts category 3. Any other case
     * goes to the movie branch when the channel accepts category 4, where the chosen object is
     * cast to the movie type.
     */
    public final void onMusicOrMovieChosen(BaseDto choose, boolean isMusic) {
        draft = new DraftDatas.SenseDraft();
        draft.channelId = channelDetail.getId();
        if (isMusic && channelDetail.isChannelCategory(3)) {
            draft.cate = 3;
            MusicInfoBean.Song music = (MusicInfoBean.Song) choose;
            String coverUrl = music.cover;
            previewView.showIconAndSummary(ImageUtils.buildCloudImageUrlSized(coverUrl, iconSize, iconSize), music.title);
            draft.preview_pic_url = coverUrl;
            // The numeric song id is stored in the draft as a string.
            draft.songId = music.id + "";
            refreshSendIcon(0);
        } else if (channelDetail.isChannelCategory(4)) {
            draft.cate = 4;
            SearchMovieResultDto movie = (SearchMovieResultDto) choose;
            String coverUrl = movie.getImg();
            previewView.showIconAndSummary(ImageUtils.buildCloudImageUrlSized(coverUrl, iconSize, iconSize), movie.getTitle());
            draft.preview_pic_url = coverUrl;
            draft.movieId = movie.getId();
            refreshSendIcon(0);
        }
    }


    /**
     * Wraps the picked pictures in one PicDraftItem and makes a category 2 draft with the crop
     * info and any typed text. For a multi-pick, one path uses the single-path constructor and two
     * or more use the list constructor. An empty or null list returns before draft is touched.
     */
    public final void onImagePicked(MediaPickHelper.MediaResult result) {
        DraftDatas.PicDraftItem picDraftItem = null;
        if (result.mediaType == MediaType.IMAGE_MULTI) {
            List<String> imgList = ((MediaPickHelper.MultiMediaResult) result).getImagePathList();
            if (imgList != null && imgList.size() > 0) {
                if (imgList.size() == 1) {
                    picDraftItem = new DraftDatas.PicDraftItem(imgList.get(0));
                } else {
                    picDraftItem = new DraftDatas.PicDraftItem(imgList);
                }
            } else {
                return;
            }
        } else {
            // Any other media type is treated as one image at mediaPath.
            picDraftItem = new DraftDatas.PicDraftItem(result.mediaPath);
        }
        draft = new DraftDatas.SenseDraft();

        draft.channelId = channelDetail.getId();
        draft.photo_cropinfo = result.image_crop;

        draft.picture = picDraftItem;
        draft.cate = 2;
        if (inputText != null && inputText.getEditableText() != null)
            draft.txt = inputText.getEditableText().toString();
        previewView.showPic(draft.picture);
        refreshSendIcon(0);
    }

    /**
     * Builds a category 2 draft that carries a video: pick time, thumbnail, path, duration and
     * ratio. It then shows whether compression of that path is still running.
     */
    public final void onVideoPicked(MediaPickHelper.MediaResult result) {
        // One timestamp feeds both the title and record_at, which is stored in seconds.
        long time = System.currentTimeMillis();
        draft = new DraftDatas.SenseDraft();
        draft.cate = 2;
        draft.channelId = channelDetail.getId();

        if (!TextUtils.isEmpty(inputText.getEditableText().toString())) {
            // 选取的视频界面，如果有输入文字，依然需要
            draft.txt = inputText.getEditableText().toString();
        }

        draft.preview_title = StringUtils.formatDate(time, "yyyy/MM/dd HH:mm") + " " + LocalUserInfoUtils.getInstance().getUsername();
        // Decoded in RGB_565 through decodeBitmap; the result is null if the thumbnail cannot be
        // decoded.
        draft.preview_pic_bitmap = decodeBitmap(result.thumbPath);

        DraftDatas.VideoDraftItem video = new DraftDatas.VideoDraftItem();
        video.preview_path = result.thumbPath;
        video.record_at = time / 1000;
        video.video_path = result.mediaPath;
        // Rounds milliseconds to the nearest second: 1499 gives 1 and 1500 gives 2.
        video.duration = Math.round(result.duration * 1.0f / 1000);//毫秒--->秒
        video.ratio = result.ratio;
        draft.video = video;
        previewView.showIconAndSummary(draft.preview_pic_bitmap, draft.preview_title);
        // Compression may already be running for this path. If so, the bar shows 0 with a
        // compressing label until ProgressEvent updates arrive; otherwise it shows 100 at once.
        if (draft.video != null) {
            if (EditVideoManager.getInstance().isVideoEditing(draft.video.video_path)) {
                previewView.showVideoProgress(0, getString(R.string.video_compressing));
            } else {
                previewView.showVideoProgress(100, getString(R.string.video_compress_done));
            }
        }
        refreshSendIcon(0);
    }

    /**
     * Enables send whenever the button exists. A resId of 0 leaves the action icon unchanged, and
     * every call shown passes 0.
     */
    public final void refreshSendIcon(int resId) {
        if (actionButton != null && resId != 0) {
            actionButton.setImageResource(resId);
        }
        if (sendButton != null) sendButton.setEnabled(true);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, halving thumbnail memory but dropping alpha.
     * decodeFile returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeBitmap(String imgPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imgPath, opt);
    }

    /**
     * Ignores every result that is not RESULT_OK, then dispatches by the request codes this
     * fragment starts: 11 for music, 12 for a movie, 13 for a picked channel and 8 for recorded
     * audio.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 11:
                MusicInfoBean.Song music = (MusicInfoBean.Song) data.getSerializableExtra("choose_music");
                onMusicOrMovieChosen(music, true);
                break;
            case 12:
                SearchMovieResultDto movie = (SearchMovieResultDto) data.getSerializableExtra("choose_movie");
                onMusicOrMovieChosen(movie, false);
                break;
            case 13:
                onChannelPicked(data.getStringExtra("channel_id"), data.getStringExtra("channel_icon"), data.getStringExtra("channel_name"));
                break;
            case 8:
                String audioFile = data.getStringExtra("audio_path");
                String waveformStr = null;
                // A waveform file that cannot be read is logged and reported with a toast, but the
                // post continues with a null waveform.
                try {
                    File waveFile = new File(data.getStringExtra("waveform"));
                    waveformStr = FileUtils.readFileToString(waveFile);
                } catch (IOException e) {
                    LogUtils.reportError(TAG, "cannot read waveform file", e);
                    ToastUtils2.showString(getActivity(), "咦，波形文件没找到", Toast.LENGTH_SHORT);
                }
                String meta = data.getStringExtra("meta");
                // record_at arrives as seconds in a double and defaults to 0 if absent.
                double record_at = data.getDoubleExtra("record_at", 0);

                // Without an audio path nothing is attached; only a toast appears.
                if (!TextUtils.isEmpty(audioFile)) {
                    onAudioRecorded(audioFile, waveformStr, meta, record_at);
                } else {
                    ToastUtils2.showString(getActivity(), "咦，语音文件没找到", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;

        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Handles taps on the pop-up menu items, which showPopMenu wires to this fragment. An id
        // not listed only brings up the keyboard on the text field.
        switch (v.getId()) {
            case R.id.postAudio:
                startAudioRecord();
                break;
            case R.id.postMovie:
                openMovieSearch(v);
                break;
            case R.id.postMusic:
                openMusicSearch(v);
                break;
            case R.id.postChatnote:
                openChannelSettings(v);
                break;
            case R.id.postPhoto:
                openMediaPicker(v);
                break;
            case R.id.postVote:
                showTextInputDialog(v);
                break;
            default:
                KeyboardUtil.showKeyboard(getActivity(), inputText);
                LogUtils.logDebug(TAG, "Click not implemented");
                break;
        }
        // The pop-up is dismissed after every tap, whichever branch ran.
        if (popupWindow != null) popupWindow.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // channelDetail is read here, so it must already be set when onCreate runs. channelCates
        // falls back to a single-element list of the channel's own cate when config.cates is empty
        // (CollectionUtils.isEmpty). onLoadView and showPopMenu depend on channelCates being set.
        List<Integer> cates = channelDetail.getConfig().cates;
        channelCates = CollectionUtils.isEmpty(cates) ? CollectionUtils.newArrayList(new Integer[]{channelDetail.getCate()}) : cates;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no video events reach the fragment once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditVideoManager.ProgressEvent event) {
        if (draft != null && draft.video != null) {
            if (event.message != null) {
                if (event.message.equals(draft.video.video_path)) {
                    draft.video.video_path = event.message;
                }
                // On a failure, or when the output file is missing, the draft is dropped and
                // sendButton is disabled.
                if (event.success && event.progress < 100) {
                    previewView.showVideoProgress(Math.max(5, event.progress), "");
                } else if (!event.success || !new File(event.message).exists()) {
                    ToastUtils2.showRes(getActivity(), R.string.input_content_too_long, Toast.LENGTH_SHORT);
                    previewView.hide();
                    draft = null;
                    sendButton.setEnabled(false);
                } else {
                    previewView.showVideoProgress(100, getString(R.string.video_compress_done));
                    sendButton.setEnabled(true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditVideoManager.ResultEvent event) {
        if (draft != null && draft.video != null) {
            if (draft.video.preview_path.equalsIgnoreCase(event.message)) {
                if (event.success) {
                    draft.preview_pic_bitmap = decodeBitmap(draft.video.preview_path);
                    previewView.showIconAndSummary(draft.preview_pic_bitmap, "");
                } else {
                    ToastUtils2.showRes(getActivity(), R.string.input_content_empty, Toast.LENGTH_SHORT);
                }
                previewView.showVideoProgress(5, "");
            }
        }
    }


    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_channel_info_bottom_input, null);
        extraView = root.findViewById(R.id.base_send_layout);
        previewView = root.findViewById(R.id.media_preview_ll);
        previewView.setOnCancelClickListener(new SenseDraftPreviewView.OnCancelListener() {
            @Override
            public void onCancel() {
                previewView.hide();
                if (draft != null) {
                    if (isVideoProcessing()) {
                        EditVideoManager.getInstance().setVideoInfo(null);
                    }
                    draft = null;
                }

                // The icon is restored per channel category; a category not listed keeps the
                // current icon.
                if (2 == channelDetail.getCate() || 13 == channelDetail.getCate()) {//图文频道
                    actionButton.setImageResource(R.drawable.channel_cate_media_bg);
                } else if (3 == channelDetail.getCate()) {//歌曲频道
                    actionButton.setImageResource(R.drawable.channel_cate_music_bg);
                } else if (4 == channelDetail.getCate()) {//电影频道
                    actionButton.setImageResource(R.drawable.channel_cate_movie_bg);
                } else if (5 == channelDetail.getCate()) {//推荐其他频道
                    actionButton.setImageResource(R.drawable.channel_cate_channel_bg);
                } else if (11 == channelDetail.getCate()) {//语音频道
                    actionButton.setImageResource(R.drawable.channel_send_add_audio);
                } else if (1 == channelDetail.getCate()) {//字频道
                    actionButton.setImageResource(R.drawable.channel_cate_txt_bg);
                }
                // Send stays disabled even if text remains; the next text change enables it again,
                // but only for word channels.
                sendButton.setEnabled(false);
            }

            @Override
            public void onCancelOnePic(String imgPath) {
                if (draft != null
                        && draft.picture != null) {
                    if (StringUtils.isNotEmpty(imgPath) && draft.picture.isImgListNotEmpty()) {
                        draft.picture.getImgPaths().remove(imgPath);
                        if (draft.picture.isImgListNotEmpty()) {
                            previewView.showPic(draft.picture);
                        } else {
                            onCancel();
                        }
                    }
                }
            }
        });
        inputText = root.findViewById(R.id.send_et);
        actionButton = root.findViewById(R.id.send_type_iv);
        actionButton.setImageResource(R.drawable.channel_cate_txt_bg);//默认
        // These defaults apply to channels with several categories and to any single category not
        // matched below, including 15, which keeps them but swaps the toolbar.
        int magicStrId = R.string.input_magic_default;//默认
        int magicIconIdInsert = R.drawable.post_add;
        // With a single category, the action button runs that category's action directly; with
        // several, it opens the pop-up menu.
        if (channelCates.size() == 1) {//单一功能频道
            switch (channelCates.get(0)) {
                case 2: {
                    magicStrId = R.string.input_magic_cate_2;
                    magicIconIdInsert = R.drawable.post_small_photo;
                    break;
                }
                case 3: {
                    magicStrId = R.string.input_magic_cate_3;
                    magicIconIdInsert = R.drawable.post_small_music;
                    break;
                }
                case 4: {
                    magicStrId = R.string.input_magic_cate_4;
                    magicIconIdInsert = R.drawable.post_small_movie;
                    break;
                }
                case 5: {
                    magicStrId = R.string.input_magic_cate_5;
                    magicIconIdInsert = R.drawable.channel_cate_channel_bg;
                    break;
                }
                case 11: {
                    magicStrId = R.string.input_magic_cate_11;
                    magicIconIdInsert = R.drawable.post_small_audio;
                    break;
                }
                case 6: {
                    magicStrId = R.string.input_magic_cate_6;
                    magicIconIdInsert = R.drawable.post_small_vote;
                    break;
                }
                case 13: {
                    magicStrId = R.string.input_magic_cate_2;
                    magicIconIdInsert = R.drawable.post_small_photo;
                    break;
                }
                // Category 15 hides the right-hand toolbar and shows a settings button in its
                // place, when those views exist in the layout.
                case 15: {
                    View btnSetting = root.findViewById(R.id.chatnoteLayout);
                    View rightMenu = root.findViewById(R.id.toolbarLayout);
                    if (rightMenu != null) rightMenu.setVisibility(View.GONE);
                    if (btnSetting != null) {
                        btnSetting.setVisibility(View.VISIBLE);
                        btnSetting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openChannelSettings(v);
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // channelCates.get(0) is read again at tap time. Category 5 opens the channel
                    // chooser with request code 13, and 15 or any unlisted category only shows the
                    // keyboard.
                    switch (channelCates.get(0)) {
                        case 2:
                        case 13: {
                            openMediaPicker(v);
                            break;
                        }
                        case 3: {
                            openMusicSearch(v);
                            break;
                        }
                        case 4: {
                            openMovieSearch(v);
                            break;
                        }
                        case 6: {
                            showTextInputDialog(v);
                            break;
                        }
                        case 5: {
                            KeyboardUtil.hideKeyboard(getActivity(), v);
                            Fragment fragment = ChannelInfoBottomInputFragment.this;
                            ChooseChannelActivity.launchFragmentForResult(fragment, 13, ChooseChannelActivity.createIntent(fragment.getActivity()));
                            break;
                        }
                        case 11: {
                            startAudioRecord();
                            break;
                        }
                        default: {
                            KeyboardUtil.showKeyboard(getActivity(), inputText);
                        }
                    }
                }
            });
        } else {//综合频道,点击加号弹窗
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopMenu(v);
                }
            });
        }
        inputText.setHint(magicStrId);
        actionButton.setImageResource(magicIconIdInsert);
        inputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a category 2 channel shows an attachment, the watcher leaves send alone,
                // so clearing the text keeps a picture post sendable.
                if (2 == channelDetail.getCate() && previewView.getVisibility() == View.VISIBLE) {//图文频道有附带图片
                    return;
                }
                // Only word channels tie send to the text. Category 1 also swaps the action icon
                // between its highlighted and plain forms.
                if (!channelDetail.isWordChannel()) return;
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(true);
                    if (1 == channelDetail.getCate()) {//字频道
                        actionButton.setImageResource(R.drawable.channel_sent_txt_hl);
                    }
                } else {
                    sendButton.setEnabled(false);
                    if (1 == channelDetail.getCate()) {//字频道
                        actionButton.setImageResource(R.drawable.channel_cate_txt_bg);
                    }
                }
            }
        });
        sendButton = root.findViewById(R.id.send_button_tv);
        // Send starts disabled; text changes in word channels or any attach path enable it.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneBindRequired()) return;
                // A word channel with text and no attachment gets a plain text draft. An existing
                // draft is kept, and its text is refreshed further down.
                if (channelDetail.isWordChannel()
                        && inputText.getEditableText() != null && !TextUtils.isEmpty(inputText.getEditableText().toString())) {
                    if (draft == null) {
                        draft = new DraftDatas.SenseDraft();
                        draft.channelId = channelDetail.getId();
                        draft.txt = inputText.getEditableText().toString();
                        draft.preview_title = draft.txt;
                    }
                }
                // Category 5 requires text even when a channel is attached.
                if (5 == channelDetail.getCate()) {//推荐其他有文本
                    if (TextUtils.isEmpty(inputText.getEditableText().toString())) {
                        Toast.makeText(getActivity(), R.string.input_video_too_short, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Category 1 always rebuilds the draft from the text, replacing any attachment
                // draft.
                if (1 == channelDetail.getCate()) {//字频道
                    if (inputText.getEditableText() == null || TextUtils.isEmpty(inputText.getEditableText().toString())) {
                        Toast.makeText(getActivity(), R.string.input_media_unsupported, Toast.LENGTH_LONG).show();
                        return;
                    }

                    draft = new DraftDatas.SenseDraft();
                    draft.channelId = channelDetail.getId();
                    draft.txt = inputText.getEditableText().toString();
                    draft.preview_title = draft.txt;
                } else {
                    // With nothing in the preview, a category 2 channel may still post text alone
                    // (the text is filled in below). Categories 3, 4, 5 and 11 refuse with a toast
                    // because they need an attachment.
                    if (previewView == null || previewView.getVisibility() != View.VISIBLE) {
                        if (2 == channelDetail.getCate()) {//图文
                            if (inputText.getEditableText() == null || TextUtils.isEmpty(inputText.getEditableText().toString())) {
                                Toast.makeText(getActivity(), R.string.input_media_unsupported, Toast.LENGTH_LONG).show();
                                return;
                            }

                            draft = new DraftDatas.SenseDraft();
                            draft.channelId = channelDetail.getId();
                        } else {
                            if (3 == channelDetail.getCate()) {//音乐
                                Toast.makeText(getActivity(), R.string.input_audio_failed, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (4 == channelDetail.getCate()) {//电影
                                Toast.makeText(getActivity(), R.string.input_audio_too_long, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (5 == channelDetail.getCate()) {//推荐其他
                                Toast.makeText(getActivity(), R.string.input_audio_too_short, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (11 == channelDetail.getCate()) {//语音
                                ToastUtils2.showRes(getActivity(), R.string.input_image_too_large, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                    }
                }
                // A video that is still compressing blocks the send with a toast until compression
                // finishes.
                if (isVideoProcessing()) {
                    ToastUtils2.showRes(getActivity(), R.string.input_video_too_large, Toast.LENGTH_SHORT);
                    return;
                }
                previewView.hide();
                // The current text overwrites the draft's text and preview title just before
                // posting, so the date title built for video and audio drafts is replaced by the
                // typed text.
                if (draft != null && inputText.getEditableText() != null) {
                    draft.txt = inputText.getEditableText().toString();
                    draft.preview_title = draft.txt;
                }
                // The text is cleared after being copied. The host's shared-content holder is
                // cleared next, so it is not filled in again the next time the bar is built.
                inputText.setText("");
                KeyboardUtil.hideKeyboard(getActivity(), inputText);
                ((ChannelInfoActivity) getActivity()).addDraftTask(DraftConvertor.INSTANCE.convertToPostDraft(draft));
                ((ChannelInfoActivity) getActivity()).thirdAppShareDto = null;

                // The analytics event records the channel category and whether the poster owns the
                // channel, as 1 or 0.
                Map<String, String> map = new HashMap<>();
                map.put("key_channel_cate", Integer.toString(channelDetail.getCate()));

                if (channelDetail != null
                        && channelDetail.getUser() != null
                        && channelDetail.getUser().getUserId() == LocalUserInfoUtils.getInstance().getUserId()) {
                    map.put("key_is_own_channel", "1");
                } else {
                    map.put("key_is_own_channel", "0");
                }
                MobclickAgent.onEvent(SameApplication.instance, "event_create_sense", map);
                // Send is disabled until the next text change or attachment; draft itself is not
                // reset here.
                sendButton.setEnabled(false);
            }
        });
        // What another app shared into this channel stands in the bar, ready to post; a picture
        // only where the channel takes pictures and the send keeps them (a word channel's drops them).
        ChannelInfoActivity host = (ChannelInfoActivity) getActivity();
        if (host.thirdAppShareDto != null) {
            inputText.setText(host.thirdAppShareDto.txt);
            if (host.thirdAppShareDto.picture_uri != null && channelDetail.isPhotoOrVideoChannel() && 1 != channelDetail.getCate()) {
                MediaPickHelper.MediaResult shared = new MediaPickHelper.MediaResult();
                shared.mediaType = MediaType.IMAGE;
                // The shared URI is turned into a file path and passed through onImagePicked as a
                // single IMAGE result, the same route a picker result takes.
                shared.mediaPath = ImageUtils.getFilePath(host.thirdAppShareDto.picture_uri);
                onImagePicked(shared);
            }
        }
        return root;
    }

    @Override
    public void onRequested(MediaPickHelper.MediaResult result) {
        if (result == null) {
            waitingForMedia = false;
            ToastUtils2.showRes(getActivity(), R.string.input_send_failed, Toast.LENGTH_SHORT);
            return;
        }
        if (waitingForMedia) {
            waitingForMedia = false;
            // Swaps the dialog's pick button for a thumbnail preview. Its remove button restores
            // the pick button and clears the tag, so confirm then sends the vote without a
            // picture.
            ImageView btn_pick_image = (ImageView) dialogView.findViewById(R.id.vote_picture_iv);
            btn_pick_image.setVisibility(View.GONE);
            View imagePreviewContainer = dialogView.findViewById(R.id.vote_media_preview_rl);
            imagePreviewContainer.setVisibility(View.VISIBLE);
            ImageView preview_image = (ImageView) dialogView.findViewById(R.id.vote_media_icon_iv);
            preview_image.setImageBitmap(result.thumbBitmap);
            ImageView iv_remove_image = (ImageView) dialogView.findViewById(R.id.vote_media_cancel_preview_iv);
            iv_remove_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewContainer.setVisibility(View.GONE);
                    btn_pick_image.setVisibility(View.VISIBLE);
                    dialogView.setTag(null);
                }
            });
            // The tag passes the picture path to the confirm handler, which decodes it when the
            // vote is sent.
            dialogView.setTag(result.mediaPath);
            if (StringUtils.isNotEmpty(result.image_crop)) {
                pendingCropInfo = result.image_crop;
            } else {
                pendingCropInfo = "";
            }
        } else {
            if (result.mediaType == MediaType.IMAGE) {
                // Category 2 channels reject a single image that ImageUtils.isBiggerThan does not
                // find larger than the channel's minimum rect. If readImageSize returns null, the
                // check passes and the image is accepted. Multi-picks are not size checked.
                if (channelDetail != null
                        && channelDetail.getCate() == 2) {
                    Rect minRect = ChannelDetailDto.getPostMinSize(channelDetail);
                    ImageUtils.ImageSize2 imageSize2 = ImageUtils.readImageSize(result.mediaPath);
                    boolean isImageSizeTooSmall = (imageSize2 != null) && !ImageUtils.isBiggerThan(imageSize2.width, imageSize2.height, minRect.width(), minRect.height());
                    if (isImageSizeTooSmall) {
                        // The toast shows the minimum as width*height, for example 640*480.
                        ToastUtils2.showString(getActivity(), String.format(getString(R.string.input_image_min_size_format), minRect.width() + "*" + minRect.height()), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            // Anything other than IMAGE or IMAGE_MULTI is handled as a video.
            if (result.mediaType == MediaType.IMAGE
                    || result.mediaType == MediaType.IMAGE_MULTI)
                onImagePicked(result);
            else {
                onVideoPicked(result);
            }
        }
    }

    /**
     * Shows a full-screen menu with one button per category in channelCates: photo for 2 or 13,
     * audio for 11, music for 3, movie for 4, vote for 6 and settings for 15. Each button is wired
     * to onClick and animated into place.
     */
    public final void showPopMenu(View v) {
        KeyboardUtils.hideSoftInput(v);
        popupWindow = PopupUtils.showFullScreen(v, R.layout.layout_post_type_menu, new OnInflateListener() {
            @Override
            public void onViewInflated(View contentView, PopupWindow popup) {
                View btn_choice_photo_channel = contentView.findViewById(R.id.postPhoto);
                View btn_audio_record = contentView.findViewById(R.id.postAudio);
                View btn_search_music = contentView.findViewById(R.id.postMusic);
                View btn_search_movie = contentView.findViewById(R.id.postMovie);
                View btn_text_dialog = contentView.findViewById(R.id.postVote);
                View btn_channel_settings = contentView.findViewById(R.id.postChatnote);

                final List<View> showList = new ArrayList<>();
                if (channelCates.contains(13)
                        || channelCates.contains(2)) {
                    showList.add(btn_choice_photo_channel);
                }
                if (channelCates.contains(11)) {
                    showList.add(btn_audio_record);
                }
                if (channelCates.contains(3)) {
                    showList.add(btn_search_music);
                }
                if (channelCates.contains(4)) {
                    showList.add(btn_search_movie);
                }
                if (channelCates.contains(6)) {
                    showList.add(btn_text_dialog);
                }
                if (channelCates.contains(15)) {
                    showList.add(btn_channel_settings);
                }
                // Runs after layout through post. Each button starts shifted down and slides back
                // with an overshoot over 400 ms. With more than four buttons, the first four start
                // 300dp down and the rest 190dp. Delays step by 30 ms per index, plus 10 ms from
                // the fifth on; with six buttons they are 0, 30, 60, 90, 130 and 160 ms.
                contentView.post(() -> {
                    for (int i = 0; i < showList.size(); i++) {
                        View v = showList.get(i);
                        v.setOnClickListener(ChannelInfoBottomInputFragment.this);
                        v.setVisibility(View.VISIBLE);
                        int transVal = com.blankj.utilcode.util.SizeUtils.dp2px(showList.size() > 4 && i < 4 ? 300f : 190f);
                        v.setTranslationY(transVal);
                        long delay = i * 30L + ((i < 4) ? 0 : 10);
                        v.animate().translationYBy(-transVal).setDuration(400).setInterpolator(new OvershootInterpolator())
                                .setStartDelay(delay).start();
                    }
                });
            }
        });
    }

    /**
     * True only while the draft holds a video whose path EditVideoManager still reports as being
     * edited. It blocks sending, and on cancel it decides whether the manager's video info is
     * cleared.
     */
    public final boolean isVideoProcessing() {
        return draft != null && draft.video != null && EditVideoManager.getInstance().isVideoEditing(draft.video.video_path);
    }
}
