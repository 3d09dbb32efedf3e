/*
 * Launches the Matisse media picker behind a storage permission check, then turns the returned
 * intent into image, video or multi-image results and hands them to the host activity. pickMedia
 * and pickMediaWithPermission both go through runWithStoragePermission, which runs the launch at
 * once, after a granted request, or not at all. By default they differ only in request code, and
 * handleActivityResult routes that code to either handleSelectionResult (a MediaResult via
 * SelectionListener) or handleCameraOrGalleryResult (a PickedImage via PickedImageListener). The
 * same dispatcher also finishes contact-pick flows by showing share-link and chat room invite
 * dialogs, whose buttons send through BadgeManager and report outcomes as ShareResultEvent posts.
 * Static fields hold bitmaps and a broadcast receiver shared across the app, so they outlive any
 * one activity.
 */
package com.qualavan.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.thirdlib.matisse.internal.entity.CaptureStrategy;
import com.qualavan.android.thirdlib.matisse.internal.entity.MediaType;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.WebViewCommonHandlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.share.AccountManager;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import app.share.Logger;
import app.share.UpdateHelper;

import app.cache.ShareReporter;
import app.media.LoadingManager;
import badge.BadgeManager;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDataDto;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDto;
import com.qualavan.android.thirdlib.matisse.MimeType;
import com.qualavan.android.thirdlib.matisse.Matisse;
import com.qualavan.android.thirdlib.matisse.engine.impl.GlideEngine;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import app.share.PermissionRequester;

/**
 * All members are static, so nothing here keeps per-instance state; callers pass the Activity or
 * host into each call.
 */
public final class MediaPickHelper {
    /**
     * Picker settings that travel as a Serializable. The result parsers read them back from the
     * options extra and, when that extra is missing, use a fresh instance with needThumbnail true.
     */
    public static class PickOptions implements Serializable {
        private static final long serialVersionUID = 904462045260012355L;

        /**
         * When true, the image parsers decode a small thumbnail with ImageUtils.loadSmallBitmap;
         * when false, the thumbnail stays null.
         */
        public boolean needThumbnail = true;

        /**
         * In launchMatisse, IMAGE selects image MIME types and VIDEO selects video types and
         * forces a single selection. Any other value allows all types.
         */
        public MediaType mediaType = MediaType.IMAGE;
        public boolean needEnture = false;
        public boolean needFullImage = false;
        public boolean allowCropToOutsideImage = true;
        public boolean noGallery = false;
        public boolean noFilter = false;
        public boolean noFrontCamera = false;
        public boolean noBackCamera = false;
        public boolean noCrop = false;
        /**
         * Request code used by pickMedia. A value of 0 means the default 41216, which
         * handleActivityResult sends to handleSelectionResult for hosts that are not web view
         * pages.
         */
        public int code = 0;
        /**
         * Selection limit for non-video picks. Values above 1 also turn on numbered (countable)
         * selection in the picker.
         */
        public int maxNum = 1;
        public boolean freeCrop = false;

        /**
         * Fluent setters over one PickOptions instance. getOptions returns that same object, so
         * setter calls made after it still change what the caller holds.
         */
        public static class Builder {
            public final PickOptions options = new PickOptions();

            public MediaPickHelper.PickOptions.Builder setMediaType(MediaType mediaType) {
                options.mediaType = mediaType;
                return this;
            }

            public MediaPickHelper.PickOptions.Builder setNeedThumbnail(boolean needThumbnail) {
                options.needThumbnail = needThumbnail;
                return this;
            }

            public MediaPickHelper.PickOptions.Builder setCode(int code) {
                options.code = code;
                return this;
            }

            public MediaPickHelper.PickOptions.Builder setMaxNum(int maxNum) {
                options.maxNum = maxNum;
                return this;
            }

            public MediaPickHelper.PickOptions.Builder setFreeCrop(boolean freeCrop) {
                options.freeCrop = freeCrop;
                return this;
            }

            public MediaPickHelper.PickOptions.Builder setNeedFullImage(boolean needFullImage) {
                options.needFullImage = needFullImage;
                return this;
            }


            public MediaPickHelper.PickOptions.Builder setNoFilter(boolean noFilter) {
                options.noFilter = noFilter;
                return this;
            }

            public MediaPickHelper.PickOptions getOptions() {
                return options;
            }
        }
    }

    /**
     * Host contract for handleActivityResult and the dialogs: it supplies the Activity used for UI
     * and intents, and the HTTP shortcuts the version check needs.
     */
    public interface ActivityHost {
        Activity getActivity();

        HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts();
    }

    /**
     * Receiver used by handleCameraOrGalleryResult. The host activity must implement it to get a
     * parsed single image with its crop string, size, thumbnail and options.
     */
    public interface PickedImageListener {
        void onRequestedCameraOrGalleryImage(String imagePath, String image_crop, ImageUtils.ImageSize2 imageRect, Bitmap thumbBitmap,
                                             PickOptions options);
    }

    /**
     * Receiver used by handleSelectionResult. The host activity implements it and is called with
     * the parsed result, which may be null.
     */
    public interface SelectionListener {
        void onRequested(MediaResult mediaResult);
    }

    /**
     * Single image result built by MediaIntentHelper.parseImageResult; its mediaType is always
     * IMAGE.
     */
    public static class ImageResult extends MediaResult {
        private static final long serialVersionUID = 7491046842794881192L;

        public ImageResult(String mediaPath, String image_crop, Bitmap thumbBitmap) {
            this.mediaPath = mediaPath;
            this.thumbBitmap = thumbBitmap;
            this.image_crop = image_crop;
            this.mediaType = MediaType.IMAGE;
        }
    }

    /**
     * Result for a multi-selection, with mediaType IMAGE_MULTI. parseMultiResult appends the paths
     * one by one.
     */
    public static class MultiMediaResult extends MediaResult {
        private static final long serialVersionUID = -5016225183145832066L;
        private List<String> imagePathList;

        public MultiMediaResult(List<String> imagePathList) {
            this.imagePathList = imagePathList;
            this.mediaType = MediaType.IMAGE_MULTI;
        }

        /**
         * Creates the list on first use, so an instance built with a null list can still take
         * paths. Duplicates are kept.
         */
        public void addImagePath(String imagePath) {
            if (this.imagePathList == null) {
                this.imagePathList = new ArrayList<String>();
            }
            this.imagePathList.add(imagePath);
        }

        public List<String> getImagePathList() {
            return this.imagePathList;
        }
    }




    /**
     * Common base for picker results. Subclasses set mediaType so callers can tell which fields
     * are filled: thumbBitmap and image_crop for images, and thumbPath, ratio and duration for
     * video.
     */
    public static class MediaResult implements Serializable {
        private static final long serialVersionUID = -3688756435379186180L;
        public String mediaPath;
        public String image_crop;
        public Bitmap thumbBitmap;
        public String thumbPath;
        public MediaType mediaType;
        public String ratio;
        /**
         * Package-private. Only VideoResult sets it, from the video_duration extra that
         * parseResult reads.
         */
        int duration;
    }

    public static class VideoResult extends MediaResult {
        private static final long serialVersionUID = -7966381803277533694L;

        public VideoResult(String mediaPath, String thumbPath, int duration, String ratio) {
            this.mediaPath = mediaPath;
            this.thumbPath = thumbPath;
            this.duration = duration;
            this.ratio = ratio;
            this.mediaType = MediaType.VIDEO;
        }
    }

    /**
     * Result of parseCropResult, passed field by field to PickedImageListener. Unlike ImageResult,
     * it also keeps the image size and the options used.
     */
    public static class PickedImage {
        public String imagePath;
        public String cropInfo;
        public ImageUtils.ImageSize2 imageRect;
        public Bitmap thumbnail;
        public PickOptions options;

        public PickedImage(String imagePath, String cropInfo, ImageUtils.ImageSize2 imageRect, Bitmap thumbnail,
                           PickOptions options) {
            this.imagePath = imagePath;
            this.cropInfo = cropInfo;
            this.imageRect = imageRect;
            this.thumbnail = thumbnail;
            this.options = options;
        }

        /**
         * Drops all references and recycles the thumbnail. Any view or listener still holding that
         * Bitmap must stop drawing it before this runs.
         */
        public void release() {
            this.imagePath = null;
            this.cropInfo = null;
            this.imageRect = null;
            if (this.thumbnail != null) {
                this.thumbnail.recycle();
                this.thumbnail = null;
            }
            this.options = null;
        }
    }

    public static class MediaIntentHelper {

        /**
         * Builds and starts the picker for a result under requestCode. That code comes back in
         * onActivityResult, and it is how callers choose between 41095 and 41216 to steer
         * handleActivityResult.
         */
        public static void launchMatisse(Activity activity, PickOptions pickOptions, int requestCode) {
            Set<MimeType> mimeTypeSets;
            if (pickOptions.mediaType == MediaType.IMAGE) {
                mimeTypeSets = MimeType.ofImage();
            } else if (pickOptions.mediaType == MediaType.VIDEO) {
                mimeTypeSets = MimeType.ofVideo();
            } else {
                mimeTypeSets = MimeType.ofAll();
            }
            // Video picks are capped at one item whatever maxNum says. For example, maxNum 9 with
            // IMAGE gives nine countable slots, while with VIDEO it gives one non-countable slot.
            int maxSelect = pickOptions.mediaType == MediaType.VIDEO ? 1 : pickOptions.maxNum;
            // Grid cells are a third of the screen width minus 12dp. On a 1080 px wide screen
            // where 12dp is 36 px, that is (1080 - 36) / 3 = 348 px. GIFs go through GifSizeFilter
            // with 640, 640 and 5 * 1024 * 1024, camera capture is offered, and pickOptions
            // travels with the request.
            Matisse.from(activity)
                    .choose(mimeTypeSets)
                    .mediaType(pickOptions.mediaType)
                    .countable(maxSelect > 1 ? true : false)
                    .maxSelectable(maxSelect)

                    .addFilter(new com.qualavan.android.thirdlib.matisse.filter.GifSizeFilter(640, 640, 5 * 1024 * 1024))
                    .gridExpectedSize((activity.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(activity, 12)) / 3)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .capture(true)
                    .pickOptions(pickOptions)
                    .captureStrategy(new CaptureStrategy(true))
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        }

        /**
         * Parses a single picked image. It resolves a content: URI to a file path, reads the image
         * size, optionally loads a thumbnail, and turns the fractional crop rectangle from
         * rec-data into pixels. Returns null only when image_uri is empty; an unreadable size just
         * leaves image_crop empty.
         */
        public static ImageResult parseImageResult(Intent data) {
            String imagePath = null;
            PickOptions options = (PickOptions) data.getSerializableExtra("options");
            // A missing options extra is logged and replaced with defaults, so needThumbnail is
            // still true and a thumbnail is still loaded.
            if (options == null) {
                options = new PickOptions();
                options.needThumbnail = true;
                Logger.logError("Abstract", "onRequestedCameraOrGalleryImage options null");
            }
            imagePath = data.getStringExtra("image_uri");
            if (TextUtils.isEmpty(imagePath)) {
                Logger.logError("Abstract", "onRequestedCameraOrGalleryImage imagePath null");
                return null;
            }

            Logger.logDebug("Abstract", "imagePath:" + imagePath);
            // A content: URI is converted to a file path first, because readImageSize and
            // loadSmallBitmap below are given this path string.
            if (imagePath.startsWith("content:")) {
                imagePath = ImageUtils.getFilePath(Uri.parse(imagePath));
                Logger.logDebug("Abstract", "getPathFromUri:" + imagePath);
            }
            ImageUtils.ImageSize2 imageRect = ImageUtils.readImageSize(imagePath);
            RectF rf = data.getParcelableExtra("rec-data");
            // With no crop extra the whole image is used, as fractions from 0,0 to 1,1.
            if (rf == null) {
                rf = new RectF(0, 0, 1, 1);
            }
            Bitmap thumbnail = null;
            if (options.needThumbnail) {
                thumbnail = ImageUtils.loadSmallBitmap(imagePath, true);

            }
            String image_crop = "";

            // Worked example: a 4000x3000 image with rf (0.1, 0.2, 0.6, 0.7) gives left 400, top
            // 600, right 2400 and bottom 2100, so image_crop is 400_600_2000_1500. With the
            // default rf it is 0_0_4000_3000. If the size could not be read, image_crop stays
            // empty.
            if (imageRect != null) {
                // crop rectangle in image pixels, written as left_top_width_height
                Rect rc = new Rect(Math.round(rf.left * (float) imageRect.width),
                        Math.round(rf.top * (float) imageRect.height), Math.round(rf.right * (float) imageRect.width),
                        Math.round(rf.bottom * (float) imageRect.height));
                image_crop = String.format("%d_%d_%d_%d", rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
            }
            ImageResult pickedImage = new ImageResult(imagePath, image_crop, thumbnail);
            return pickedImage;
        }

        /**
         * Collects file paths from the extra_result_selections URI list, skipping any URI that
         * resolves to an empty path. Returns null when the list is absent or empty, or when no URI
         * resolves.
         */
        public static MultiMediaResult parseMultiResult(Intent data) {
            MultiMediaResult multiMediaResult = null;
            String imagePath = null;
            PickOptions options = (PickOptions) data.getSerializableExtra("options");
            if (options == null) {
                options = new PickOptions();
                options.needThumbnail = true;
                Logger.logError("Abstract", "onRequestedCameraOrGalleryImage options null");
            }
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("extra_result_selections");
            if (uris != null && uris.size() > 0) {
                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = uris.get(i);
                    imagePath = ImageUtils.getFilePath(uri);
                    if (TextUtils.isEmpty(imagePath)) {
                        continue;
                    }
                    // The result is created on the first usable path, so a non-null return always
                    // holds at least one path. The list is pre-sized to the URI count.
                    if (multiMediaResult == null) {
                        multiMediaResult = new MultiMediaResult(new ArrayList<String>(uris.size()));

                    }
                    multiMediaResult.addImagePath(imagePath);
                }
            }
            return multiMediaResult;
        }

        /**
         * Dispatches on media_type: 2 builds a VideoResult, 4 a MultiMediaResult, and anything
         * else a single ImageResult, including a missing extra, which defaults to 1. Returns null
         * for a null intent or for a video without a path.
         */
        public static MediaResult parseResult(Intent data) {
            if (data == null) {
                return null;
            }
            int mediaType = data.getIntExtra("media_type", 1);
            if (mediaType == 2) {
                String videoPath = data.getStringExtra("video_path");
                String videoThumnailPath = data.getStringExtra("video_thumb");
                int videoDuration = data.getIntExtra("video_duration", 0);
                String videoRatio = data.getStringExtra("video_ratio");
                if (StringUtils.isEmpty(videoPath)) {
                    return null;
                }
                return new VideoResult(videoPath, videoThumnailPath, videoDuration, videoRatio);
            } else if (mediaType == 4) {
                return parseMultiResult(data);
            } else {
                return parseImageResult(data);
            }

        }
    }

    public static Bitmap pendingBitmap;


    /**
     * Handles only the alarm action and ignores intents with no action or another action. For an
     * ordered broadcast, abortBroadcast keeps lower-priority receivers from getting it. It then
     * plays the alarm sound and shows a dialog whose button opens ChannelInfoActivity for that
     * channel.
     */
    public static BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.qualavan.android.ACTION_RECEIVE_ALARM")) {
                abortBroadcast();
                final String channel_name = intent.getStringExtra("channel_name");
                // channel_id defaults to 0 when the extra is absent, and channel_name may be null.
                final Long channel_id = intent.getLongExtra("channel_id", 0);
                LoadingManager.getInstance().play(R.raw.alarm_received_sound);
                DialogUtils
                        .showDialog(context, context.getString(R.string.notice_check_it),
                                context.getString(R.string.alarm_receive_tip_format, channel_name),
                                new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {

                                    @Override
                                    public void onClick(Dialog v) {

                                        Intent it = new Intent(context, ChannelInfoActivity.class);
                                        Bundle bd = new Bundle();
                                        bd.putLong("channel_id", Integer.valueOf("" + channel_id));
                                        bd.putString("channel_name", channel_name);
                                        it.putExtras(bd);
                                        context.startActivity(it);
                                    }

                                    @Override
                                    public String getTitle() {
                                        return "去频道";
                                    }
                                }, null});

            }
        }
    };


    /**
     * Static, so the bitmap stays referenced after the activity that set it is gone, until it is
     * replaced.
     */
    public static Bitmap chatRoomAvatar;

    /**
     * Order matters: the field is set before the broadcast goes out, so a receiver reading
     * chatRoomAvatar sees the new bitmap.
     */
    public static void setChatRoomAvatar(Context context, Bitmap avatar) {
        chatRoomAvatar = avatar;
        context.sendBroadcast(new Intent("com.qualavan.android.ACTION_CHAT_ROOM_SET_AVATAR_SUCCESS"));
    }


    /**
     * Runs action only when every storage permission is held. A FragmentActivity without them gets
     * a runtime request, and the action runs from onPermissionResult if it is granted. Any other
     * Activity only gets a short toast, and the action never runs.
     */
    public static void runWithStoragePermission(Activity activity, Runnable action) {
        String[] permissions = getStoragePermissions();
        if (hasPermissions(activity, permissions)) {
            action.run();
        } else if (activity instanceof FragmentActivity) {
            new PermissionRequester((FragmentActivity) activity)
                    .request(permissions)
                    .subscribe(granted -> onPermissionResult(action, activity, granted));
        } else {
            Toast.makeText(activity, "请允许访问相册后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only if each permission is granted; an empty array returns true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

        }
        return true;
    }

    /**
     * Boolean.TRUE.equals treats a null grant as a denial. In that case a long toast asks the user
     * to enable album access in system settings.
     */
    public static void onPermissionResult(Runnable action, Activity activity, Boolean granted) throws Exception {
        if (Boolean.TRUE.equals(granted)) {
            action.run();
        } else {
            Toast.makeText(activity, "需要相册权限才能选择图片，请在系统设置中开启", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * From API 33, reading media needs READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; below that,
     * READ_EXTERNAL_STORAGE covers both. Both media permissions are requested even for image-only
     * picks, since options are not consulted here.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }


    /**
     * Single onActivityResult dispatcher for hosts. Web view pages get the first chance and win if
     * their handler consumes the result. After that the request code selects exactly one branch,
     * and the returned flag tells the caller whether the result was handled here.
     */
    public static boolean handleActivityResult(ActivityHost host, int requestCode, int resultCode, Intent data) {
        boolean result = false;
        boolean webViewConsumed = host instanceof WebViewCommonHandlers.WebViewPage && WebViewCommonHandlers.onActivityResult(
                (WebViewCommonHandlers.WebViewPage) host, requestCode, resultCode, data);
        if (webViewConsumed) {
            result = true;
        } else if (requestCode == 21) {
            UpdateHelper.checkVersion(host.getActivity(), host.getHttpAPIShortcuts(), true);
            result = true;
        } else if (requestCode == 41216) {

            // 41216 is pickMedia's default code. Web view pages pass it to WebViewCommonHandlers;
            // other hosts get a MediaResult through SelectionListener.
            if (host instanceof WebViewCommonHandlers.WebViewPage) {
                result = WebViewCommonHandlers.onRequestedCameraOrGalleryImage(host.getActivity(), requestCode,
                        resultCode, data);
            } else {
                result = handleSelectionResult(host.getActivity(), requestCode, resultCode, data);
            }

        }
        else if (requestCode == 41095) {
            // 41095 comes from openImagePicker. Non-web hosts get a PickedImage through
            // PickedImageListener.
            if (host instanceof WebViewCommonHandlers.WebViewPage) {
                result = WebViewCommonHandlers.onRequestedCameraOrGalleryImage(host.getActivity(), requestCode,
                        resultCode, data);
            } else {
                result = handleCameraOrGalleryResult(host.getActivity(), requestCode, resultCode, data);
            }
        }
        else if (requestCode == Abstract.REQUEST_CODE_SHARE_SENSE_CONTACT && resultCode == Activity.RESULT_OK) {
            // Reached only with RESULT_OK. user_id and channel_id default to 0 when the extras are
            // missing, and the values go straight into the invite dialog.
            Long userId = data.getLongExtra("user_id", 0);
            boolean isGroup = data.getBooleanExtra("is_group", false);
            String icon = data.getStringExtra("sense_photo");
            String info = data.getStringExtra("sense_title");
            String sense_id = data.getStringExtra("sense_id");
            int channelId = data.getIntExtra("channel_id", 0);
            showChatRoomInviteDialog(host, userId, isGroup, icon, info, channelId, sense_id);
            result = true;

        }
        else if (requestCode == 18
                && resultCode == Activity.RESULT_OK) {

            // Code 18 builds a share payload. desc is the current username and the room title
            // formatted into the invite sentence, link is a chatroom link on senseId, and thumb is
            // the room photo. The dialog then sends it to the picked user.
            final Long user_id = data.getLongExtra("user_id", 0);
            boolean isGroup = data.getBooleanExtra("is_group", false);
            String icon_url = data.getStringExtra("sense_photo");
            String title = data.getStringExtra("sense_title");
            String senseId = data.getStringExtra("sense_id");
            String share_content = String.format("%s 在 %s 房等你一起来玩儿呦", AccountManager.getInstance().getUsername(),
                    title);
            JsResponseDataDto syncTaskBase = new JsResponseDataDto();
            String webUrl = String.format("same2.0://chatroom/%s", senseId);
            syncTaskBase.setLink(webUrl);
            syncTaskBase.setDesc(share_content);
            syncTaskBase.setThumb(icon_url);
            showShareLinkDialog(host, user_id, icon_url, share_content, syncTaskBase);
            result = true;
        }
        else if (requestCode == 660018) {
            // For 660018, a cancel, a missing intent or a user id of 0 posts a failed
            // ShareResultEvent. In every case the method reports the code as handled.
            if ((data != null) && (resultCode == Activity.RESULT_OK)) {
                Long user_id = data.getLongExtra("user_id", 0);
                if (user_id != 0) {
                    JsResponseDto mJsResponseDataDto = (JsResponseDto) data.getSerializableExtra("jsResponseDto");
                    // When the host is a ChannelInfoActivity with loaded channel details, the
                    // dialog shows the channel icon and name and the method returns early.
                    // Otherwise icon and title are null, so showShareLinkDialog falls back to the
                    // dto's own fields.
                    if (host.getActivity() instanceof ChannelInfoActivity) {
                        ChannelInfoActivity info = (ChannelInfoActivity) host.getActivity();
                        if (info.getChannelDetail() != null && mJsResponseDataDto != null) {
                            showShareLinkDialog(host, user_id, info.getChannelDetail().getIcon(), info.getChannelDetail()
                                    .getName(), mJsResponseDataDto.getData());
                            result = true;
                            return result;
                        }
                    }
                    if (mJsResponseDataDto != null) {
                        showShareLinkDialog(host, user_id, null, null, mJsResponseDataDto.getData());
                    }

                } else {
                    EventBus.getDefault().post(new ShareResultEvent(false, "选择联系人失败"));
                }
            } else {
                EventBus.getDefault().post(new ShareResultEvent(false, "选择联系人失败"));
            }
            result = true;
        }
        return result;
    }


    /**
     * Shows a confirm dialog for sending a link to one user; a null dto is logged and nothing is
     * shown. Accept sends the typed text, or the default share text, through sendShareLinkToUser.
     * Ignore posts a cancelled ShareResultEvent.
     */
    public static void showShareLinkDialog(final ActivityHost host, final Long user_id, String icon_url, String title,
                                           final JsResponseDataDto mJsResponseDataDto) {

        if (mJsResponseDataDto == null) {
            Logger.logDebug("Abstract", "showShareLinkToContactPopupWindow mJsResponseDataDto == null");
            return;
        }

        View popupWindowView = LayoutInflater.from(host.getActivity())
                .inflate(R.layout.chatroom_invite_popupwindow, null);
        final Dialog dialog = DialogUtils.createDialogWithView(host.getActivity(), popupWindowView);
        // Setting the owner lets the show and dismiss guards below check whether that activity is
        // finishing before touching the dialog.
        dialog.setOwnerActivity(host.getActivity());
        final SimpleDraweeView avatarView = (SimpleDraweeView) popupWindowView.findViewById(R.id.user_avatar);

        // Icon fallback order is the passed icon_url, then the dto thumb, then its image URL. With
        // none of them, the avatar view is hidden.
        if (TextUtils.isEmpty(icon_url)) {
            if (StringUtils.isNotEmpty(mJsResponseDataDto.getThumb())) {
                icon_url = mJsResponseDataDto.getThumb();
            } else if (StringUtils.isNotEmpty(mJsResponseDataDto.getImageUrl())) {
                icon_url = mJsResponseDataDto.getImageUrl();
            }
        }
        if (!TextUtils.isEmpty(icon_url)) {
            avatarView.setImageURI(icon_url);
        } else {
            avatarView.setVisibility(View.GONE);
        }

        TextView nameView = (TextView) popupWindowView.findViewById(R.id.invite_content);
        // Title fallback order is the passed title, then the dto title, then the dto description.
        // The result may still be null or empty.
        if (StringUtils.isEmpty(title)) {

            if (StringUtils.isNotEmpty(mJsResponseDataDto.getTitle())) {
                title = mJsResponseDataDto.getTitle();
            } else if (StringUtils.isNotEmpty(mJsResponseDataDto.getDesc())) {
                title = mJsResponseDataDto.getDesc();
            }
        }
        nameView.setText(title);

        final EditText editContent = (EditText) popupWindowView.findViewById(R.id.invite_defined_content);
        Button accept = (Button) popupWindowView.findViewById(R.id.accept_btn);
        Button ignore = (Button) popupWindowView.findViewById(R.id.ignore_btn);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ownerActivity = dialog.getOwnerActivity();
                KeyboardUtil.hideKeyboard(SameApplication.getAppContext(), editContent);
                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                    dialog.dismiss();
                }

                String info = editContent.getText().toString();
                // An empty field is replaced by the share_default_text resource, so the text sent
                // is never empty.
                if (TextUtils.isEmpty(info)) {
                    info = host.getActivity().getResources().getString(R.string.share_default_text);
                }
                sendShareLinkToUser(host, "" + user_id, info, mJsResponseDataDto);

            }
        });
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(SameApplication.getAppContext(), editContent);
                Activity ownerActivity = dialog.getOwnerActivity();
                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post(new ShareResultEvent(false, "取消分享"));
            }
        });
        // Outside touches do not cancel the dialog, so it closes through accept, ignore or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }

    }


    /**
     * User id 177 is refused: a toast and a failed ShareResultEvent carrying the invite_tips3
     * text, with nothing sent. Otherwise the link goes out through BadgeManager, ShareReporter is
     * told the share finished, and a success toast shows. The number parameter carries the message
     * text, and a non-numeric user_id makes Long.valueOf throw NumberFormatException.
     */
    public static void sendShareLinkToUser(ActivityHost host, String user_id, String number, JsResponseDataDto dto) {
        if (Long.valueOf(user_id) == 177) {
            Toast.makeText(host.getActivity(), R.string.invite_tips3, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ShareResultEvent(false, SameApplication.getAppContext().getResources().
                    getString(R.string.invite_tips3)));
            return;
        }
        BadgeManager.sendShareLink(Long.valueOf(user_id), number, dto);
        ShareReporter.notifyShareDone();
        Toast.makeText(host.getActivity(), R.string.share_success, Toast.LENGTH_SHORT).show();
    }


    /**
     * Applies the same user id 177 refusal as sendShareLinkToUser, but posts no ShareResultEvent.
     * Otherwise it sends the invite with the group flag, room id, thumb and title, then shows
     * invite_success.
     */
    public static void sendChatRoomInviteTo(Context host, String user_id, boolean isGroup, String number, String senseId, String thumb, String title) {
        long userId = Long.valueOf(user_id);
        if (userId == 177) {
            Toast.makeText(host, R.string.invite_tips3, Toast.LENGTH_SHORT).show();
            return;
        }

        BadgeManager.sendChatRoomInvite(userId, isGroup, number, senseId, thumb, title);
        Toast.makeText(host, R.string.invite_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Invite confirmation for a chat room. The avatar is requested as a 65dp square cloud image
     * URL. Accept sends the typed message, or the media_pick_file_error string when empty, through
     * sendChatRoomInviteTo; ignore only dismisses and posts no event.
     */
    public static void showChatRoomInviteDialog(ActivityHost host, final Long user_id, boolean isGroup, String avatar, String info, int channel_id, final String sense_id) {
        final Activity activity = host.getActivity();
        View popupWindowView = activity.getLayoutInflater().inflate(R.layout.chatroom_invite_popupwindow, null);
        final Dialog dialog = DialogUtils.createDialogWithView(activity, popupWindowView);
        dialog.setOwnerActivity(activity);
        final SimpleDraweeView avatarView = (SimpleDraweeView) popupWindowView.findViewById(R.id.user_avatar);
        // Size in pixels for the sized avatar URL. For example, at a density where 1dp is 3 px,
        // this is 195.
        final int size = DensityUtils.dp2px(SameApplication.getAppContext(), 65);
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(ImageUtils.buildCloudImageUrlSized(avatar, size, size));
        } else {
            avatarView.setVisibility(View.GONE);
        }

        TextView nameView = (TextView) popupWindowView.findViewById(R.id.invite_content);
        nameView.setText(info);

        final EditText editContent = (EditText) popupWindowView.findViewById(R.id.invite_defined_content);
        Button accept = (Button) popupWindowView.findViewById(R.id.accept_btn);
        Button ignore = (Button) popupWindowView.findViewById(R.id.ignore_btn);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ownerActivity = dialog.getOwnerActivity();
                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                    dialog.dismiss();
                }

                String message = editContent.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    message = SameApplication.instance.getResources().getString(R.string.media_pick_file_error);
                }
                sendChatRoomInviteTo(activity, "" + user_id, isGroup, message, sense_id, avatar, info);
            }
        });
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ownerActivity = dialog.getOwnerActivity();
                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                    dialog.dismiss();
                }

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }

    }


    /**
     * Returns false for request code 0 or a non-OK result. On RESULT_OK with a SelectionListener
     * activity, the listener is called even when parsing yields null, but true is returned only
     * for a non-null result.
     */
    public static boolean handleSelectionResult(Activity activity, int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (requestCode == 0) {
            return result;
        }
        if (resultCode == Activity.RESULT_OK) {
            if ((activity != null) && (activity instanceof SelectionListener)) {
                SelectionListener selectionListener = (SelectionListener) activity;
                MediaResult mediaResult = MediaIntentHelper.parseResult(data);
                selectionListener.onRequested(mediaResult);
                if (mediaResult != null) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Handles only request code 41095 with RESULT_OK. When the activity implements
     * PickedImageListener, it parses the result and calls the listener only for a non-null image.
     * It returns true even when parsing failed; other activities give false.
     */
    public static boolean handleCameraOrGalleryResult(Activity activity, int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (requestCode != 41095) {
            return result;
        }
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        if ((activity != null) && (activity instanceof PickedImageListener)) {
            final PickedImageListener pickedImageListener = (PickedImageListener) activity;

            final PickedImage pickedImage = parseCropResult(activity, data);
            if (pickedImage != null) {
                pickedImageListener
                        .onRequestedCameraOrGalleryImage(pickedImage.imagePath, pickedImage.cropInfo,
                                pickedImage.imageRect, pickedImage.thumbnail, pickedImage.options);
            }

            result = true;
        }
        return result;
    }

    /**
     * Follows the same parsing steps as MediaIntentHelper.parseImageResult but returns a
     * PickedImage that also keeps the image size and options. The crop string follows the same
     * rule; for example, a 1200x800 image with the default full rectangle gives 0_0_1200_800.
     */
    public static PickedImage parseCropResult(Activity activity, Intent data) {
        String imagePath = null;
        PickOptions options = (PickOptions) data.getSerializableExtra("options");
        if (options == null) {
            options = new PickOptions();
            options.needThumbnail = true;
            Logger.logError("Abstract", "onRequestedCameraOrGalleryImage options null");
        }
        imagePath = data.getStringExtra("image_uri");
        if (TextUtils.isEmpty(imagePath)) {
            Logger.logError("Abstract", "onRequestedCameraOrGalleryImage imagePath null");
            return null;
        }

        Logger.logDebug("Abstract", "imagePath:" + imagePath);
        if (imagePath.startsWith("content:")) {
            imagePath = ImageUtils.getFilePath(Uri.parse(imagePath));
            Logger.logDebug("Abstract", "getPathFromUri:" + imagePath);
        }
        ImageUtils.ImageSize2 imageRect = ImageUtils.readImageSize(imagePath);
        RectF rf = data.getParcelableExtra("rec-data");
        if (rf == null) {
            rf = new RectF(0, 0, 1, 1);
        }
        Bitmap thumbnail = null;
        if (options.needThumbnail) {
            thumbnail = ImageUtils.loadSmallBitmap(imagePath, true);

        }
        String cropInfo = "";

        if (imageRect != null) {
            // crop rectangle in image pixels, written as left_top_width_height
            Rect rc = new Rect(Math.round(rf.left * (float) imageRect.width),
                    Math.round(rf.top * (float) imageRect.height), Math.round(rf.right * (float) imageRect.width),
                    Math.round(rf.bottom * (float) imageRect.height));
            cropInfo = String.format("%d_%d_%d_%d", rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
        }
        PickedImage pickedImage = new PickedImage(imagePath, cropInfo, imageRect, thumbnail, options);
        return pickedImage;
    }

    /**
     * Launches the picker for a result after the storage permission check, with a code of 0
     * falling back to 41216. The code is copied to a final local because the lambda can capture
     * only effectively final variables.
     */
    public static void pickMedia(Activity activity, PickOptions pickOptions) {
        int requestCode = pickOptions.code;
        if (requestCode == 0) {
            requestCode = 41216;
        }
        final int finalRequestCode = requestCode;
        MediaPickHelper.runWithStoragePermission(activity, () ->
                openImagePickerForResult(activity, pickOptions, finalRequestCode)
        );
    }

    public static void doNothing() {

    }

    /**
     * Permission-checked launch that always uses 41095. For non-web hosts, the result therefore
     * reaches handleCameraOrGalleryResult rather than the selection path.
     */
    public static void pickMediaWithPermission(Activity ctx, PickOptions pickOptions) {

        MediaPickHelper.runWithStoragePermission(ctx, () ->
                openImagePicker(ctx, pickOptions)
        );
    }

    public static void openImagePicker(Activity ctx, PickOptions pickOptions) {
        MediaIntentHelper.launchMatisse(ctx, pickOptions, 41095);
    }

    public static void openImagePickerForResult(Activity ctx, PickOptions pickOptions, int requestCode) {
        MediaIntentHelper.launchMatisse(ctx, pickOptions, requestCode);
    }


    /**
     * Posts a message with what 14, arg1 11 and arg2 -1. The message is built inside the
     * HandlerTask callback, so it goes to whichever Handler runWhenReady supplies.
     */
    public static void restartDraftSending() {
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
            @Override
            public void onHandlerReady(Handler h) {
                h.sendMessage(h.obtainMessage(14, 11, -1));
            }
        });
    }
}
