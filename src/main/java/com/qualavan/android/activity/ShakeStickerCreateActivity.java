/*
 * Lets the user compose a sticker from picked photos plus one styled text sticker inside a square
 * container, then renders three merged frames into a GIF or MP4 for sharing, saving, publishing or
 * sending to a contact. The action-bar button either applies the text being edited (applyText) or
 * opens the share menu (showShareMenu), depending on whether the text panel is visible. Each share
 * choice goes through fetchStickerAsync, which calls renderGif or renderVideo on a background
 * thread; both build their frames with saveMergedFrame, and the resulting path goes to a
 * PathCallback on the main thread. textStyler is created in showTextInput, and applyText relies on
 * it.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.StickerFavDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.sticker.StickerMergeContainerView;
import com.qualavan.android.sticker.StickerMergeItemView;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import badge.BadgeManager;

import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FileUtils;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import app.share.LogUtils;
import app.share.PreferencesUtils;
import app.share.StickerUtils;
import app.share.ToastUtils2;
import app.share.VideoUtils;
import app.share.WeChatShare;

import app.sticker.ShakeTextCreator;

import app.util.StorageUtils2;


public class ShakeStickerCreateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opaque ARGB swatch colors; a color view's tag is its index here, and the click handler
     * checks that index against the array length.
     */
    private final static int[] COLORS = {0xFF010101, 0xFFed4956, 0xFFfd8d32, 0xFFfdcb5c,
            0xFF70c050, 0xFF3897f0, 0xFFa307ba, 0xFFd10869};
    private EditText textInput;
    private StickerMergeContainerView mergeContainer;
    private View textPanel;
    private LinearLayout colorBar;
    private View photoHint;
    private View photoTip;
    private View textTip;
    private StickerMergeItemView textSticker;
    private TextView rightActionView;
    /**
     * Screen width in pixels, set in onCreate; the container is made a square of this size, and
     * stickers are shrunk to fit maxSize - 20.
     */
    private int maxSize = 0;
    private Dialog progressDialog;

    /**
     * lastText and lastStyle hold the text and fill color of the last generated text sticker, so
     * applyText can skip regenerating when neither has changed.
     */
    private String lastText;
    private int lastStyle;
    /**
     * Created once, in showTextInput; the color bar and applyText both read and change its fill
     * color.
     */
    private ShakeTextCreator textStyler;
    /**
     * Paths of the three PNG frames of the current text sticker; applyText refills them with new
     * timestamped names on each regeneration and hands them to textSticker.setFrameSrcs.
     */
    private final String[] frameFiles = new String[3];

    @Override
    public String getBaseTitle() {
        return getString(R.string.merge_sticker_title);
    }


    /**
     * Runs on the AsyncTask worker thread. It returns the GIF path when ShakeTextCreator.saveGif
     * reports success and null otherwise, and the caller treats null as failure.
     */
    private String renderGif(boolean isSaveToAlbum) {
        String[] files = new String[3];
        files[0] = StorageUtils2.getHiddenTempPath("tmpf01.png");
        files[1] = StorageUtils2.getHiddenTempPath("tmpf02.png");
        files[2] = StorageUtils2.getHiddenTempPath("tmpf03.png");
        // The frame files use fixed names, so each render overwrites the previous render's frames.
        for (int i = 0; i < 3; i++) {
            saveMergedFrame(i, mergeContainer.getStickerItems(), files[i]);
        }
        // With isSaveToAlbum the GIF goes to the public image directory and is registered with the
        // gallery; otherwise it stays in the hidden temp directory and is only used for upload.
        File outFile = new File(isSaveToAlbum ? StorageUtils2.getImageDir() : new File(StorageUtils2.getHiddenTempDir()), "sticker_" + StringUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd_hh:mm:ss") + ".gif");
        String outPath = outFile.getAbsolutePath();
        boolean result = ShakeTextCreator.saveGif(files, outPath);
        if (result) {
            if (isSaveToAlbum) {
                ImageUtils.registerToGallery(getActivity(), outPath);
            }
            return outPath;
        } else {
            return null;
        }
    }

    /**
     * Number of extra copies of the three-frame cycle written for the video, giving 3 + 3 × 20 =
     * 63 numbered frames in all.
     */
    private static final int FRAME_IDX_DUP_COUNT = 20;

    /**
     * Writes the same three merged frames as renderGif, then returns the output path at once while
     * encoding runs asynchronously, so the file may not exist yet when this returns.
     */
    private String renderVideo(boolean isSaveToAlbum) {

        String[] files = new String[3];
        files[0] = StorageUtils2.getHiddenTempPath("tmpf01.png");
        files[1] = StorageUtils2.getHiddenTempPath("tmpf02.png");
        files[2] = StorageUtils2.getHiddenTempPath("tmpf03.png");
        for (int i = 0; i < files.length; i++) {
            saveMergedFrame(i, mergeContainer.getStickerItems(), files[i]);
        }
        // repeat the three frames as consecutively numbered video frames
        for (int i = 1; i <= FRAME_IDX_DUP_COUNT; i++) {
            // For i = 1 the copies become tmpf04, tmpf05 and tmpf06, and for i = 20 they become
            // tmpf61 to tmpf63. The sequence therefore runs without gaps from 01 to 63 and cycles
            // frames 0, 1, 2, matching the tmpf%02d.png pattern given to the encoder.
            FileUtils.copyFile(files[0], framePath("tmpf", i * 3 + 1));
            FileUtils.copyFile(files[1], framePath("tmpf", i * 3 + 2));
            FileUtils.copyFile(files[2], framePath("tmpf", i * 3 + 3));
        }
        File outFile = new File(isSaveToAlbum ? StorageUtils2.getVideoDir() : new File(StorageUtils2.getHiddenTempDir()), "sticker_" + StringUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd_hh:mm:ss") + ".mp4");
        String outPath = outFile.getAbsolutePath();
        // The encoder reads the zero-padded numbered sequence produced above. The third argument
        // is passed through unchanged.
        VideoUtils.encodeImagesAsync(StorageUtils2.getHiddenTempPath("tmpf%02d.png"), outPath, 10);
        // Gallery registration is delayed by a fixed 2 seconds because the encode started above
        // has not finished at this point.
        if (isSaveToAlbum) {
            colorBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageUtils.registerToGallery(ShakeStickerCreateActivity.this.getActivity(), outPath);
                }
            }, 2000);
        }

        return outPath;
    }

    /**
     * Pads single-digit indices with one zero, so 4 gives tmpf04.png while 12 gives tmpf12.png;
     * the highest index written is 63, so two digits always suffice for the %02d pattern.
     */
    private String framePath(String prefix, int indx) {
        if (indx >= 10) {
            return StorageUtils2.getHiddenTempPath(prefix + indx + ".png");
        } else {
            return StorageUtils2.getHiddenTempPath(prefix + "0" + indx + ".png");
        }
    }

    private ArrayList<View> colorViews;

    /**
     * Builds one 33dp circle per entry in COLORS, with 8dp spacing between circles, and preselects
     * the first. One shared listener keeps exactly one circle selected.
     */
    private void initColorBar() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in the loop below is the index into COLORS. The chosen color goes to
                // both the styler, which affects the next generated sticker, and the EditText, for
                // preview.
                int idx = (Integer) v.getTag();
                if (idx >= 0 && idx < COLORS.length) {
                    textStyler.setFillColor(COLORS[idx]);
                    textInput.setTextColor(COLORS[idx]);

                    for (View vv : colorViews) {
                        vv.setSelected(false);
                    }
                    v.setSelected(true);
                }
            }
        };
        int size = DensityUtils.dpToPx(this, 33);
        int leftMargin = DensityUtils.dpToPx(this, 8);
        colorViews = new ArrayList<View>(COLORS.length);
        for (int i = 0; i < COLORS.length; i++) {
            ImageView v = new ImageView(this);
            v.setImageResource(R.drawable.stroke_circle);
            // A multiply of 0 zeroes every channel of the stroke_circle drawable and the add term
            // then supplies COLORS[i], so each circle draws in its own swatch color.
            v.setColorFilter(new LightingColorFilter(Color.parseColor("#00000000"), COLORS[i]));
            v.setTag(i);
            v.setOnClickListener(listener);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(size, size);
            if (i != 0) {
                vlp.leftMargin = leftMargin;
            } else {
                v.setSelected(true);
            }
            colorViews.add(v);
            colorBar.addView(v, vlp);
        }
    }

    public interface PathCallback {
        void onPathReady(String path);
    }


    /**
     * Shared render pipeline for every share option: it shows a loading dialog, renders a video
     * (isVideo) or GIF on the worker thread, and invokes callback only when the resulting file
     * exists; otherwise it shows the failure toast.
     */
    private void fetchStickerAsync(final boolean isVideo, final boolean isSaveToAlbum, final PathCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                // The loading dialog is created once and reused by later calls.
                if (progressDialog == null) {
                    progressDialog = DialogUtils.createLoadingDialog(getActivity());
                }
                // Showing and dismissing the dialog can throw; here the exception is logged so the
                // rendering still proceeds.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("ShakeStickerCreateActivity", e);
                }
                if (isVideo) {
                    ToastUtils2.show(getActivity(), R.string.video_need_waiting);
                }
            }

            @Override
            public String doInBackground(Void... params) {
                if (isVideo) {
                    return renderVideo(isSaveToAlbum);
                } else {
                    return renderGif(isSaveToAlbum);
                }
            }

            @Override
            public void onPostExecute(final String path) {
                // In the video case, dismissal and the existence check are postponed by a fixed 3
                // seconds because renderVideo returns before encoding finishes; if the encode is
                // slower, the file check fails and the failure toast is shown.
                if (isVideo) {
                    // the video is encoded asynchronously, so wait before checking the file
                    colorBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                LogUtils.logErrorWithThrowable("ShakeStickerCreateActivity", e);
                            }
                            if (path != null && new File(path).exists()) {
                                if (callback != null) {
                                    callback.onPathReady(path);
                                }
                            } else {
                                ToastUtils2.show(getActivity(), R.string.sticker_share_make_fail_hint);
                            }
                        }
                    }, 3000);
                } else {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable("ShakeStickerCreateActivity", e);
                    }
                    // A null path from renderGif and a path whose file is missing lead to the same
                    // failure toast, and callback is skipped.
                    if (path != null && new File(path).exists()) {
                        if (callback != null) {
                            callback.onPathReady(path);
                        }
                    } else {
                        ToastUtils2.show(getActivity(), R.string.sticker_share_make_fail_hint);
                    }
                }
            }
        }.execute();
    }


    /**
     * Offers the menu only when the container holds at least one sticker; otherwise it only shows
     * a hint.
     */
    private void showShareMenu() {
        if (mergeContainer.getStickerItems().size() > 0) {
            DialogUtils.DialogButton[] buttons = {new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return getString(R.string.share_wechat_moment);
                }


                @Override
                public void onClick(Dialog dialog) {
                    // Moments share renders a video saved to the album, then shows a dialog whose
                    // button opens WeChat so the user can post the saved file there.
                    fetchStickerAsync(true, true, new PathCallback() {
                        @Override
                        public void onPathReady(final String path) {
                            DialogUtils.showImageDialog(getActivity(), true, true, ":local:2131232366", null, null, new DialogUtils.DialogButton() {
                                @Override
                                public String getTitle() {
                                    return getString(R.string.go_support);
                                }

                                @Override
                                public void onClick(Dialog dialog) {
                                    WeChatShare.openWeChat(getActivity());
                                }
                            });

                        }
                    });

                }

            }, new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return getString(R.string.share_wechat_friend);
                }

                @Override
                public void onClick(Dialog dialog) {
                    // Friend share renders a GIF into the album and passes its path to
                    // WeChatShare.shareText with the pending scene.
                    fetchStickerAsync(false, true, new PathCallback() {
                        @Override
                        public void onPathReady(String path) {
                            WeChatShare.shareText(getActivity(), path, app.wechat.WeChatShare.pendingScene);
                        }
                    });

                }
            }, new DialogUtils.DialogButton() {
                @Override
                public void onClick(Dialog dialog) {
                    // Opens the contact picker with request code 10033; the chosen contact comes
                    // back in onActivityResult, which renders, uploads and sends the sticker.
                    Intent intent = ContactActivity.createIntent(getActivity(), 1, false);
                    startActivityForResult(intent, 10033);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.send_to_contacts);
                }
            }, new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return getString(R.string.publish_moment);
                }

                @Override
                public void onClick(Dialog dialog) {
                    // Publishing keeps the GIF in the temp directory and makes two requests in
                    // sequence: upload the file, then create the sticker from the returned URL.
                    fetchStickerAsync(false, false, new PathCallback() {
                        @Override
                        public void onPathReady(String path) {

                            mHttp.uploadPhoto(new File(path), new HttpAPI.Listener<UploadResultDto>() {
                                @Override
                                public void onFail(HttpError error) {
                                    super.onFail(error);
                                    LogUtils.logDebug("ShakeStickerCreateActivity", "send text sticker fail on upload file fail");
                                    ToastUtils2.show(ShakeStickerCreateActivity.this.getActivity(), R.string.sticker_share_make_fail_hint);
                                }

                                @Override
                                public void onSuccess(UploadResultDto uploadResultDto, String s) {
                                    super.onSuccess(uploadResultDto, s);
                                    LogUtils.logDebug("ShakeStickerCreateActivity", "photo url :" + uploadResultDto.url);
                                    // Called only after a successful upload, with the server URL
                                    // of the GIF; either request failing shows the same failure
                                    // toast.
                                    StickerUtils.postSticker(mHttp, uploadResultDto.url, 0, false, new HttpAPI.Listener<StickerFavDto>() {
                                        @Override
                                        public void onFail(HttpError error) {
                                            super.onFail(error);
                                            LogUtils.logDebug("ShakeStickerCreateActivity", "send text sticker fail on create sticker fail");
                                            ToastUtils2.show(ShakeStickerCreateActivity.this.getActivity(), R.string.sticker_share_make_fail_hint);
                                        }

                                        @Override
                                        public void onSuccess(StickerFavDto stickerFavDto, String s) {
                                            super.onSuccess(stickerFavDto, s);
                                            // The success toast appears only when the server
                                            // returns a non-null result.
                                            if (stickerFavDto != null) {
                                                ToastUtils2.show(ShakeStickerCreateActivity.this.getActivity(), R.string.sticker_share_successful_hint);
                                            }
                                        }
                                    });
                                }
                            }, true);
                        }
                    });

                }
            }, new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return getString(R.string.save_image);
                }

                @Override
                public void onClick(Dialog dialog) {
                    // Saves a GIF to the album and shows its full path in a long toast.
                    fetchStickerAsync(false, true, new PathCallback() {
                        @Override
                        public void onPathReady(String path) {
                            ToastUtils2.showText(getActivity(), String.format(getString(R.string.sticker_file_save_hint), path), Toast.LENGTH_LONG);
                        }
                    });
                }
            }};

            DialogUtils.showDialog(this, getString(R.string.send), null, buttons);
        } else {
            ToastUtils2.show(this, R.string.no_sticker_to_merge_hint);
        }
    }

    /**
     * Switches the screen into text-editing mode: the panel is shown, the keyboard raised, the
     * action button relabelled, and both hint tips hidden.
     */
    private void showTextInput() {
        textPanel.setVisibility(View.VISIBLE);
        textInput.requestFocus();
        KeyboardUtil.showKeyboard(ShakeStickerCreateActivity.this, textInput);
        rightActionView.setText(R.string.finish);
        textTip.setVisibility(View.GONE);
        photoTip.setVisibility(View.GONE);
        // The styler is built once and reused, so the fill color chosen in the color bar persists
        // across edits.
        if (textStyler == null) {
            textStyler = new ShakeTextCreator.Builder(this)
                    .maxFontSize(76)
                    .minFontSize(26)
                    .fillColor(Color.parseColor("#ff020202"))
                    .maxWidth(400)
                    .strokeWidth(12)
                    .build();
        }
    }

    /**
     * Leaves text-editing mode and turns the entered text into a three-frame text sticker. The
     * sticker is regenerated only when the text or fill color differs from the last generated one.
     */
    private void applyText() {
        rightActionView.setText(R.string.send);
        textPanel.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(ShakeStickerCreateActivity.this, textInput);
        String rawText = textInput.getText().toString();
        // lastText starts null, so the first call always generates, even for empty input.
        if (!rawText.equals(lastText) || lastStyle != textStyler.getFillColor()) {
            // Text over 40 characters is rejected before lastText is updated, so the panel closes
            // with the old sticker left unchanged.
            if (rawText.length() > 40) {
                ToastUtils2.show(getActivity(), R.string.text_too_long_hint);
                return;
            }
            lastText = rawText;
            lastStyle = textStyler.getFillColor();

            // Timestamped names give each regeneration fresh files; reusing names would let the
            // sticker view keep showing an older image at the same URI.
            File file = new File(StorageUtils2.getHiddenTempPath("txtf" + System.currentTimeMillis() + ".gif"));
            frameFiles[0] = StorageUtils2.getHiddenTempPath("txt1frame" + System.currentTimeMillis() + ".png");
            frameFiles[1] = StorageUtils2.getHiddenTempPath("txt2frame" + System.currentTimeMillis() + ".png");
            frameFiles[2] = StorageUtils2.getHiddenTempPath("txt3frame" + System.currentTimeMillis() + ".png");
            // Returns the sticker's width and height, or null on failure, which leads to the
            // failure toast below.
            int[] size = textStyler.createStickerFrames(lastText, frameFiles
                    , file.getAbsolutePath());
            if (size != null) {
                size[0] = DensityUtils.pxToDp(size[0]);
                size[1] = DensityUtils.pxToDp(size[1]);

                // Same fit-to-square scaling as for photos. For example, 500×250 with maxSize 400
                // gives target 380, scale = max(1.316, 0.658) = 1.316, and a result of 380×190
                // that keeps the aspect ratio.
                if (size[0] > maxSize - 20 || size[1] > maxSize - 20) {
                    //scale
                    int target = maxSize - 20;
                    float scale = Math.max(size[0] * 1f / target, size[1] * 1f / target);
                    size[0] = (int) (size[0] / scale);
                    size[1] = (int) (size[1] / scale);
                }

                // A text sticker still in the container is updated in place, so there is at most
                // one text sticker; a new one is added only if none exists or it has been removed.
                if (textSticker != null && mergeContainer.containsSticker(textSticker)) {
                    textSticker.setStickerUri(FileUtils.toUri(file), size);
                    mergeContainer.lockAllExcept(textSticker);
                } else {
                    // Tapping the text sticker reopens the editor, and the final true marks it as
                    // the text sticker, unlike photos, which are added with false.
                    textSticker = mergeContainer.addSticker(FileUtils.toUri(file), size, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTextInput();
                        }
                    }, true);
                }
                // Hands the per-frame PNGs to the sticker so saveMergedFrame can draw frame 0, 1
                // or 2 of it.
                textSticker.setFrameSrcs(frameFiles);
                photoHint.setVisibility(View.GONE);
            } else {
                ToastUtils2.show(getActivity(), R.string.text_make_fail_hint);
            }
        }
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        rightActionView = getBaseRightTextView();
        rightActionView.setText(R.string.send);
        rightActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button with two roles: while the text panel is open it applies the text,
                // otherwise it opens the share menu.
                if (textPanel.getVisibility() == View.VISIBLE) {
                    applyText();
                } else {
                    showShareMenu();
                }
            }
        });
        rightActionView.setVisibility(View.VISIBLE);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShakeStickerCreateActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_sticker_create);
        // Must be set before any sticker is added, since both applyText and the photo callback
        // scale against it.
        maxSize = DensityUtils.getScreenWidth(this);
        mergeContainer = (StickerMergeContainerView) findViewById(R.id.mergeContainer);
        ViewGroup.LayoutParams lp = mergeContainer.getLayoutParams();
        lp.width = lp.height = maxSize;
        mergeContainer.setLayoutParams(lp);

        textPanel = findViewById(R.id.textPanel);
        textPanel.setOnClickListener(this);
        textInput = (EditText) findViewById(R.id.textInput);
        photoHint = findViewById(R.id.photoHint);
        photoTip = findViewById(R.id.photoTip);
        textTip = findViewById(R.id.textTip);
        colorBar = (LinearLayout) findViewById(R.id.colorBar);
        initColorBar();

        findViewById(R.id.caricatureAction).setOnClickListener(this);
        findViewById(R.id.textAction).setOnClickListener(this);
        findViewById(R.id.photoAction).setOnClickListener(this);
        // The photo tip shows while this flag reads true, and it is set once the user uses the
        // photo or text action.
        if (PreferencesUtils.getFlag(this, "FIRST_STICKER_MAKE_PHOTO_PICK")) {
            photoTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only photoAction and textAction have cases here; a click with any other id does nothing
        // in this switch.
        switch (v.getId()) {

            case R.id.photoAction:
                // Free crop is enabled, and the picked image arrives in
                // onRequestedCameraOrGalleryImage.
                MediaPickHelper.PickOptions pickOptions = new MediaPickHelper.PickOptions.Builder().setFreeCrop(true).getOptions();
                requestCameraOrGalleryImage(pickOptions);
                photoTip.setVisibility(View.GONE);
                PreferencesUtils.setFlag(this, "FIRST_STICKER_MAKE_PHOTO_PICK");
                break;
            case R.id.textAction:
                showTextInput();
                // Using the text action also sets the photo flag, and it sets the text flag that
                // onRequestedCameraOrGalleryImage checks before showing the text tip.
                PreferencesUtils.setFlag(this, "FIRST_STICKER_MAKE_PHOTO_PICK");
                PreferencesUtils.setFlag(this, "FIRST_STICKER_MAKE_TXT_PICK");
                break;
        }

    }

    @Override
    public void onRequestedCameraOrGalleryImage(String path, String mediaType, ImageUtils.ImageSize2 imageSize2, Bitmap bitmap, MediaPickHelper.PickOptions options) {
        // The passed size is replaced by one read from the file; if reading fails, nothing is
        // added.
        imageSize2 = ImageUtils.readImageSize(path);
        if (imageSize2 != null) {
            int target = maxSize - 20;
            int size0 = imageSize2.width;
            int size1 = imageSize2.height;
            // Only images larger than the target are shrunk, keeping aspect ratio. For example,
            // 1200×800 with target 700 gives scale = 1200 / 700 ≈ 1.714 and a result of 700×466.
            if (size0 > target || size1 > target) {
                //scale
                float scale = Math.max(imageSize2.width * 1f / target, imageSize2.height * 1f / target);
                size0 = (int) (imageSize2.width / scale);
                size1 = (int) (imageSize2.height / scale);
            }
            // Photos are added with no click listener and the false flag, so they stay separate
            // from the text sticker.
            mergeContainer.addSticker(FileUtils.toUri(new File(path)), new int[]{size0, size1}, null, false);
            photoHint.setVisibility(View.GONE);
            // The text tip is offered after a photo is placed, only if no text sticker exists yet
            // and the tip is not already showing.
            if (textTip.getVisibility() == View.GONE && textSticker == null && PreferencesUtils.getFlag(this, "FIRST_STICKER_MAKE_TXT_PICK")) {
                textTip.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onBackPressed() {
        if (textPanel.getVisibility() == View.VISIBLE) {
            rightActionView.setText(R.string.send);
            textPanel.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(ShakeStickerCreateActivity.this, textInput);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Renders one frame of the composition to a PNG: a white background, then every non-text
     * sticker in list order, then the text sticker last so it always sits on top.
     */
    private void saveMergedFrame(int frameIdx, ArrayList<StickerMergeItemView> views, String saveToPath) {
        int width = mergeContainer.getWidth();
        int height = mergeContainer.getHeight();
        Rect src = new Rect();
        // The bitmap matches the container's current size, so the container must already be laid
        // out.
        Bitmap srcBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(srcBitmap);
        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(rect, paint);

        // The text sticker is skipped here and drawn after the loop, which keeps it above photos
        // regardless of its position in the list.
        for (int i = 0; i < views.size(); i++) {
            StickerMergeItemView vi = views.get(i);
            if (vi == textSticker) {
                continue;
            }
            vi.drawFrame(frameIdx, canvas);
        }
        //draw text
        if (textSticker != null) {
            textSticker.drawFrame(frameIdx, canvas);
        }
        if (width > 600 || height > 600) {
            // Caps the longer side at 600 px while keeping aspect ratio. For example, a 1080×1080
            // container gives scale 1.8 and a 600×600 output.
            float scale = Math.max(1f * width / 600, 1f * height / 600);
            Bitmap dstBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (width / scale), (int) (height / scale), false);
            // The full-size bitmap is freed as soon as it is replaced, so only one large bitmap is
            // held during saving.
            srcBitmap.recycle();
            srcBitmap = dstBitmap;
        }
        ImageUtils.saveBitmapToPath(srcBitmap, saveToPath, Bitmap.CompressFormat.PNG);
        // This check is needed because, in the scaled case, srcBitmap now refers to the scaled
        // copy, and only that copy still needs recycling here.
        if (!srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        LogUtils.logDebug("ShakeStickerCreateActivity", "mergeSticker " + frameIdx + " to " + saveToPath);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the contact picker started from the share menu; any other result, or a
        // cancelled pick, is ignored here.
        if (requestCode == 10033 && resultCode == RESULT_OK) {
            // A missing user_id extra yields 0.
            final Long userId = data.getLongExtra("user_id", 0);
            final String userName = data.getStringExtra("user_name");
            final String userAvatar = data.getStringExtra("user_avatar");
            // Renders a GIF in the temp directory, uploads it, then sends the uploaded URL with
            // lastText to the chosen user and opens the chat with them.
            fetchStickerAsync(false, false, new PathCallback() {
                @Override
                public void onPathReady(String path) {
                    if (path != null) {
                        mHttp.uploadPhoto(new File(path), new HttpAPI.Listener<UploadResultDto>() {
                            @Override
                            public void onFail(HttpError error) {
                                super.onFail(error);
                                LogUtils.logDebug("ShakeStickerCreateActivity", "send text sticker fail on upload file fail");
                                ToastUtils2.show(ShakeStickerCreateActivity.this.getActivity(), R.string.sticker_share_make_fail_hint);
                            }

                            @Override
                            public void onSuccess(UploadResultDto uploadResultDto, String s) {
                                super.onSuccess(uploadResultDto, s);
                                LogUtils.logDebug("ShakeStickerCreateActivity", "photo url :" + uploadResultDto.url);
                                // Called only after a successful upload, because it needs the
                                // server URL; an upload failure shows the failure toast and sends
                                // nothing.
                                BadgeManager.sendMergeSticker(lastText, uploadResultDto.url, userId);
                                ChatMsgActivity.startChatSimple(getActivity(), userId, false, userName, userAvatar, "share-merge-sticker");
                            }
                        }, true);
                    } else {
                        ToastUtils2.show(getActivity(), R.string.sticker_share_make_fail_hint);
                    }
                }
            });
        }
    }
}
