/*
 * Static helpers that activities share for three jobs. They launch the Matisse picker for images
 * or video and turn its result Intent into result objects. They route onActivityResult request
 * codes to those parsers or to share dialogs. They show confirm dialogs that send a channel card
 * or a link to a chat contact through ChatServiceController. A Page supplies its Activity, a
 * WebViewPage gets the first chance at every result, and parsed results reach the activity only if
 * it implements MediaRequester or CameraOrGalleryRequester. The codes requestMedia and
 * requestCameraOrGalleryImage give the picker must match the ones onActivityResult checks.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.service.music.SoundPoolPlayer;
import com.qualavan.android.service.socket.ChatServiceController;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.thirdlib.matisse.Matisse;
import com.qualavan.android.thirdlib.matisse.MimeType;
import com.qualavan.android.thirdlib.matisse.engine.impl.GlideEngine;
import com.qualavan.android.thirdlib.matisse.filter.GifSizeFilter;
import com.qualavan.android.thirdlib.matisse.internal.entity.CaptureStrategy;
import com.qualavan.android.thirdlib.matisse.internal.entity.MediaType;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.InputMethodUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.VersionUtils;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDataDto;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDto;
import com.qualavan.android.widget.WebViewCommonHandlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Declared final, and every member shown is static or a nested type, so callers use it without an
 * instance.
 */
public final class Abstract {

    /**
     * Request code for a contact picker that returns user_id, is_group, sense_photo, sense_title,
     * sense_id and channel_id extras; only a RESULT_OK result opens showShareContactPopupWindow.
     */
    public final static int REQUEST_CODE_SHARE_SENSE_CONTACT = 1989;

    /**
     * Picker settings built through Builder and passed to ImagePicker.requestMedia; being
     * Serializable, an instance can travel as the "options" Intent extra that the parsers read
     * back, and they fall back to defaults when it is absent.
     */
    public static class ImageRequestOptions implements Serializable {

        private static final long serialVersionUID = 904462045260012355L;

        public boolean needThumbnail = true;
        public MediaType mediaType = MediaType.IMAGE;
        public boolean needEnture = false;
        public boolean needFullImage = false;
        public boolean allowCropToOutsideImage = true;  // 就是outside
        public boolean noGallery = false;
        public boolean noFilter = false;
        public boolean noFrontCamera = false;
        public boolean noBackCamera = false;
        public boolean noCrop = false;
        /**
         * Zero makes requestMedia use 41216, which is the code onActivityResult routes to
         * onMediaRequested.
         */
        public int code = 0;  // 请求码
        /**
         * Upper bound given to the picker; for VIDEO, ImagePicker.requestMedia ignores it and uses
         * 1, and any value above 1 turns on numbered selection.
         */
        public int maxNum = 1; // 最多选择个数
        public boolean freeCrop = false;


        /**
         * False only when both noFrontCamera and noBackCamera are set; leaving one camera on is
         * enough.
         */
        public boolean isCameraEnabed() {
            return !(noFrontCamera && noBackCamera);
        }

        /**
         * Fluent setters that all write straight into the single options instance created with the
         * builder.
         */
        public static class Builder {

            private final ImageRequestOptions mOptions = new ImageRequestOptions();

            public Builder needThumbnail(boolean needThumbnail) {
                mOptions.needThumbnail = needThumbnail;
                return this;
            }

            public Builder mediaType(MediaType mediaType) {
                mOptions.mediaType = mediaType;
                return this;
            }

            /**
             * 是否需要【去除】裁剪功能
             */
            public Builder needFullImage(boolean needFullImage) {
                mOptions.needFullImage = needFullImage;
                return this;
            }

            /**
             * 是否【允许】选择范围外裁剪图片,默认是允许的
             */
            public Builder allowCropToOutsideImage(boolean allowCropToOutsideImage) {
                mOptions.allowCropToOutsideImage = allowCropToOutsideImage;
                return this;
            }

            public Builder noFrontCamera(boolean noFrontCamera) {
                mOptions.noFrontCamera = noFrontCamera;
                return this;
            }

            public Builder noBackCamera(boolean noBackCamera) {
                mOptions.noBackCamera = noBackCamera;
                return this;
            }

            public Builder noGallery(boolean noGallery) {
                mOptions.noGallery = noGallery;
                return this;
            }

            public Builder noFilter(boolean noFilter) {
                mOptions.noFilter = noFilter;
                return this;
            }

            public Builder needEnture(boolean needEnture) {
                mOptions.needEnture = needEnture;
                return this;
            }

            public Builder noCrop(boolean noBackCamera) {
                mOptions.noCrop = noBackCamera;
                return this;
            }

            public Builder code(int code) {
                mOptions.code = code;
                return this;
            }

            public Builder freeCrop(boolean freeCrop) {
                mOptions.freeCrop = freeCrop;
                return this;
            }

            public Builder maxNum(int maxNum) {
                mOptions.maxNum = maxNum;
                return this;
            }

            /**
             * Hands back the builder's own instance rather than a copy, so setters called after
             * build still change the returned options, and two build calls return the same object.
             */
            public ImageRequestOptions build() {
                return mOptions;
            }
        }
    }


    /**
     * Common shape of a picker result; each subclass fills the fields for its media type and sets
     * mediaType, so a receiver can tell which fields carry data.
     */
    public static class MediaRequestResult implements Serializable {

        private static final long serialVersionUID = -3688756435379186180L;

        public Bitmap thumbBitmap;
        public String mediaPath;
        public String thumbPath;
        public String image_crop;
        public String ratio;
        int duration;
        public MediaType mediaType;


    }

    /**
     * Single-image result: image_crop holds the left_top_width_height string built by the parser,
     * and thumbBitmap is null unless a thumbnail was requested.
     */
    public static class ImageRequestResult extends MediaRequestResult {

        private static final long serialVersionUID = 7491046842794881192L;

        public ImageRequestResult(String mediaPath, String image_crop, Bitmap thumbBitmap) {
            this.mediaPath = mediaPath;
            this.thumbBitmap = thumbBitmap;
            this.image_crop = image_crop;
            this.mediaType = MediaType.IMAGE;
        }

    }

    public static class VideoRequestResult extends MediaRequestResult {

        private static final long serialVersionUID = -7966381803277533694L;

        /**
         * duration is package-private in the base class, so only code in this package can read it
         * back.
         */
        public VideoRequestResult(String mediaPath, String thumbPath, int duration, String ratio) {
            this.mediaPath = mediaPath;
            this.thumbPath = thumbPath;
            this.duration = duration;
            this.ratio = ratio;
            this.mediaType = MediaType.VIDEO;
        }
    }

    /**
     * Result for several images, tagged IMAGE_MULTI.
     */
    public static class MultiImageRequestResult extends MediaRequestResult {

        private static final long serialVersionUID = -5016225183145832066L;

        private List<String> imagePathList;

        public MultiImageRequestResult(List<String> imagePathList) {
            this.imagePathList = imagePathList;
            this.mediaType = MediaType.IMAGE_MULTI;
        }

        public List<String> getImagePathList() {
            return imagePathList;
        }

        /**
         * Creates the list on first use, so an instance built with a null list still accepts
         * paths.
         */
        public void add(String image) {
            if (imagePathList == null)
                imagePathList = new ArrayList<String>();
            imagePathList.add(image);
        }
    }

    /**
     * An activity implementing this receives single-image results when onActivityResult sees
     * request code 41095 for a page that is not a WebViewPage.
     */
    public interface CameraOrGalleryRequester {
        void requestCameraOrGalleryImage(ImageRequestOptions options);

        void requestCameraOrGalleryImage();

        void onRequestedCameraOrGalleryImage(String imagePath, String cropInfo, ImageUtils.BitmapInfo bitmapInfo,
                                             Bitmap cropBitmap, Abstract.ImageRequestOptions options);
    }

    /**
     * An activity implementing this receives results for request code 41216 through
     * onMediaRequested, including a null result when parsing finds nothing usable.
     */
    public interface MediaRequester {
        void requestMedia(ImageRequestOptions options);

        void onRequested(MediaRequestResult result);
    }

    static final int CROP_MAX_A = 256;

    private static final boolean IMG_CROP_ENABLE = true;

    private static final int MAX_IMG = 9;

    static final String TAG = "Abstract";

    /**
     * Reacts only to the alarm action; a missing or other action returns with no effect. On an
     * alarm it plays a short sound and shows a dialog whose button opens ChannelInfoActivity for
     * the channel carried in the Intent.
     */
    public static BroadcastReceiver mReceiver = new BroadcastReceiver() {     //接收广播

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // An Intent without an action is dropped here, before equals is called on it.
            if (TextUtils.isEmpty(action))
                return;

            if (action.equals("com.qualavan.android.ACTION_RECEIVE_ALARM")) {
                abortBroadcast();//屏蔽其它应用获取到此广播,拦截发送顺序低于本应用的有序广播
                final String channelName = intent.getStringExtra("channel_name");
                // A missing channel_id yields 0, which is still passed on to ChannelInfoActivity.
                final Long channelId = intent.getLongExtra("channel_id", 0);
                SoundPoolPlayer.getInstance().playShortAudioSource(R.raw.checkin_alarm);
                DialogUtils.showDialog(context, context.getString(R.string.tv_alarm_title),
                        context.getString(R.string.alarm_info_tv, channelName),
                        new DialogUtils.DialogButton[]{
                                new DialogUtils.DialogButton() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        Intent intent = new Intent(context, ChannelInfoActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The id goes into the Bundle as a long under the same
                                        // channel_id key that was read from the alarm Intent.
                                        bundle.putLong("channel_id", Integer.valueOf(String.valueOf(channelId)).intValue());
                                        bundle.putString("channel_name", channelName);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public String getTitle() {
                                        return "去频道";
                                    }
                                }, null
                        });
            }
        }
    };

    /**
     * Set by broadcastSetAvatarSuccess, so receivers of the avatar broadcast read the new bitmap
     * from here rather than from the Intent.
     */
    public static Bitmap UPDATED_AVATRA_BITMAP;

    /**
     * Stores the bitmap before sending, so it is already in place when any receiver runs; a later
     * call overwrites it.
     */
    public static void broadcastSetAvatarSuccess(Context context, Bitmap avatarBitmap) {
        UPDATED_AVATRA_BITMAP = avatarBitmap;
        context.sendBroadcast(new Intent("com.qualavan.android.ACTION_SET_AVATAR_SUCCESS"));
    }


    /**
     * Chat-room counterpart of the avatar bitmap, filled by broadcastChatRoomSetAvatarSuccess.
     */
    public static Bitmap UPDATED_CHATT_ROOM_AVATRA_BITMAP;

    /**
     * Same order as broadcastSetAvatarSuccess: the static field is set first, then the chat-room
     * broadcast is sent.
     */
    public static void broadcastChatRoomSetAvatarSuccess(Context context, Bitmap avatarBitmap) {
        UPDATED_CHATT_ROOM_AVATRA_BITMAP = avatarBitmap;
        context.sendBroadcast(new Intent("com.qualavan.android.ACTION_CHAT_ROOM_SET_AVATAR_SUCCESS"));
    }

    /**
     * Supplies what onActivityResult and the share dialogs need: the Activity for dialogs, toasts
     * and picker results, and HTTP shortcuts for the version check.
     */
    public interface Page {
        Activity getActivity();

        HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts();
    }

    /**
     * Returns true when the result was consumed. A WebViewPage is tried first and stops routing if
     * it handles the result. Code 21 runs a version check and returns true through the final
     * return. 41216 and 41095 return what their parser reports. 1989 and 18 need RESULT_OK and
     * otherwise fall through to false. 660018 always returns true and posts a failed
     * ShareResultEvent when no contact came back. Unmatched codes return false.
     */
    public static boolean onActivityResult(Page page, int requestCode, int resultCode, Intent data) {
        if (page instanceof WebViewCommonHandlers.WebViewPage && WebViewCommonHandlers.onActivityResult((WebViewCommonHandlers.WebViewPage) page, requestCode, resultCode, data))
            return true;
        if (requestCode == 21) {
            VersionUtils
                    .checkVersion(page.getActivity(), page.getHttpAPIShortcuts(),
                            true);
        } else if (requestCode == 41216) {
            // 选取图片/视频
            return page instanceof WebViewCommonHandlers.WebViewPage ? WebViewCommonHandlers.onRequestedCameraOrGalleryImage(
                    page.getActivity(), requestCode, resultCode,
                    data) : onMediaRequested(page.getActivity(), requestCode,
                    resultCode, data);
        } else if (requestCode == 41095) {
            // 相机/图库选图
            return page instanceof WebViewCommonHandlers.WebViewPage ? WebViewCommonHandlers.onRequestedCameraOrGalleryImage(
                    page.getActivity(), requestCode, resultCode,
                    data) : onRequestedCameraOrGalleryImage(
                    page.getActivity(), requestCode, resultCode,
                    data);
        } else if (requestCode == REQUEST_CODE_SHARE_SENSE_CONTACT && resultCode == Activity.RESULT_OK) {

            // Missing extras fall back to 0 for ids and null for strings.
            Long shareUserId = data.getLongExtra("user_id", 0L);
            boolean isGroup = data.getBooleanExtra("is_group", false);
            String sensePhoto = data.getStringExtra("sense_photo");
            String senseTitle = data.getStringExtra("sense_title");
            String senseId = data.getStringExtra("sense_id");
            int channel_id = data.getIntExtra("channel_id", 0);
            showShareContactPopupWindow(page, shareUserId, isGroup, sensePhoto, senseTitle, channel_id, senseId);
            return true;

        } else if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            // 分享聊天室链接给联系人
            Long shareUserId = data.getLongExtra("user_id", 0L);
            boolean isGroup = data.getBooleanExtra("is_group", false);
            String sensePhoto = data.getStringExtra("sense_photo");
            String senseTitle = data.getStringExtra("sense_title");
            String senseId = data.getStringExtra("sense_id");
            // The invite text is built from the local username and the room title, and it serves
            // as both the link description and the dialog title below.
            String urlText = String.format(("%s 在 %s 房等你一起来玩儿呦"), LocalUserInfoUtils.getInstance().getUsername(),
                    senseTitle);
            JsResponseDataDto jsResponseDataDto = new JsResponseDataDto();
            // senseId is placed in the link path; with String.format a null senseId becomes the
            // text null.
            jsResponseDataDto.setLink(String.format("same2.0://chatroom/%s", senseId));
            jsResponseDataDto.setDesc(urlText);
            jsResponseDataDto.setThumb(sensePhoto);
            Abstract.showShareLinkToContactPopupWindow(page, shareUserId, sensePhoto, urlText, jsResponseDataDto);
            return true;
        } else if (requestCode == 660018) {
            // 分享链接给联系人
            if (data == null || resultCode != Activity.RESULT_OK) {
                EventBus.getDefault().post(new ShareResultEvent(false, "选择联系人失败"));
            } else {
                Long shareUserId = data.getLongExtra("user_id", 0L);
                // A user_id of 0 means no contact was chosen and is reported as a failure.
                if (shareUserId != 0) {
                    JsResponseDto jsResponseDto = (JsResponseDto) data.getSerializableExtra("jsResponseDto");
                    // When the page is a ChannelInfoActivity with a loaded channel, the dialog
                    // shows that channel's icon and name and the method returns at once; otherwise
                    // the dialog takes the link's own thumb and title.
                    if (page.getActivity() instanceof ChannelInfoActivity) {
                        ChannelInfoActivity channelInfoActivity = (ChannelInfoActivity) page.getActivity();
                        if (channelInfoActivity.getChannelDetail() != null && jsResponseDto != null) {
                            showShareLinkToContactPopupWindow(page, shareUserId,
                                    ((ChannelInfoActivity) page.getActivity()).getChannelDetail().getIcon(),
                                    ((ChannelInfoActivity) page.getActivity()).getChannelDetail().getName(),
                                    jsResponseDto.getData());
                            return true;
                        }
                    }
                    // A missing jsResponseDto shows no dialog and posts no event, yet the method
                    // still returns true below.
                    if (jsResponseDto != null) {
                        showShareLinkToContactPopupWindow(page, shareUserId, null, null, jsResponseDto.getData());
                    }
                } else {
                    EventBus.getDefault().post(new ShareResultEvent(false, "选择联系人失败"));
                }
            }
            return true;
        } else {
            return false;
        }

        return true;
    }

    /**
     * <p>
     * 分享链接到联系人
     * </p>
     *
     * @param shareUserId            联系人id
     */
    public static void showShareLinkToContactPopupWindow(final Page page, final Long shareUserId, String icon,
                                                         String title, final JsResponseDataDto mJsResponseDataDto) {

        // Does nothing without link data. An icon and title passed in take priority; when they are
        // empty they come from the link data, thumb before datu and title before desc. Cancel
        // posts a failed ShareResultEvent, and send hands off to shareLinkToServer.
        if (mJsResponseDataDto == null) {
            LogUtils.d(TAG, "showShareLinkToContactPopupWindow mJsResponseDataDto == null");
            return;
        }

        final View shareLinkToConcatView = LayoutInflater.from(page.getActivity()).inflate(R.layout.dialog_share_to_contact, null);
        final Dialog shareLinkToContacttDialog = DialogUtils.createCustomDialog(page.getActivity(), shareLinkToConcatView);
        // With an owner set, both buttons and the final show can check whether that activity is
        // finishing before they touch the dialog.
        shareLinkToContacttDialog.setOwnerActivity(page.getActivity());
        // 频道头像
        SimpleDraweeView channelIcon = (SimpleDraweeView) shareLinkToConcatView.findViewById(R.id.channel_icon);

        // Example: a null icon with an empty thumb and a non-empty datu uses datu; when all three
        // are empty the icon view is hidden below.
        if (TextUtils.isEmpty(icon) && mJsResponseDataDto != null) {
            if (StringUtils.isNotEmpty(mJsResponseDataDto.getThumb()))
                icon = mJsResponseDataDto.getThumb(); // 首选缩略图
            else if (StringUtils.isNotEmpty(mJsResponseDataDto.getDatu()))
                icon = mJsResponseDataDto.getDatu(); // 其次大图
        }

        if (!TextUtils.isEmpty(icon))
            channelIcon.setImageURI(icon);
        else
            channelIcon.setVisibility(View.GONE);

        // 频道名
        TextView channelName = (TextView) shareLinkToConcatView.findViewById(R.id.channel_name_tv);
        // If the title, the link title and the description are all empty, the text view receives
        // the empty or null title as is.
        if (StringUtils.isEmpty(title) && mJsResponseDataDto != null) {
            if (StringUtils.isNotEmpty(mJsResponseDataDto.getTitle()))
                title = mJsResponseDataDto.getTitle(); // 首选名称
            else if (StringUtils.isNotEmpty(mJsResponseDataDto.getDesc()))
                title = mJsResponseDataDto.getDesc(); // 其次摘要
        }
        channelName.setText(title);

        final EditText shareTxtEt = (EditText) shareLinkToConcatView.findViewById(R.id.share_text);

        Button sendBtn = (Button) shareLinkToConcatView.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = shareLinkToContacttDialog.getOwnerActivity();
                // Hides the keyboard tied to the text field, then dismisses only while the owner
                // activity is still alive.
                InputMethodUtils.hideInputMethod(SameApplication.getAppContext(), shareTxtEt);
                if (activity != null && !activity.isFinishing()) {
                    shareLinkToContacttDialog.dismiss();
                }
                String shareText = shareTxtEt.getText().toString();
                // An empty message is replaced by a default string, so every send carries text.
                if (TextUtils.isEmpty(shareText)) {
                    shareText = page.getActivity().getResources().getString(R.string.send_link_default_msg);
                }

                shareLinkToServer(page, shareUserId + "", shareText, mJsResponseDataDto);

            }
        });

        Button cancelBtn = (Button) shareLinkToConcatView.findViewById(R.id.btn_cancel);
        // Cancelling reports a failed share through EventBus, so listeners waiting for a
        // ShareResultEvent learn the share ended.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodUtils.hideInputMethod(SameApplication.getAppContext(), shareTxtEt);
                Activity activity = shareLinkToContacttDialog.getOwnerActivity();
                if (activity != null && !activity.isFinishing()) {
                    shareLinkToContacttDialog.dismiss();
                }
                EventBus.getDefault().post(new ShareResultEvent(false, "取消分享"));
            }
        });
        // Touches outside the dialog do not cancel it, so the two buttons are the usual way to
        // close it.
        shareLinkToContacttDialog.setCanceledOnTouchOutside(false);
        // A finishing activity gets no dialog, which keeps a window from being attached to an
        // activity that is going away.
        if (shareLinkToContacttDialog.getOwnerActivity() != null
                && !shareLinkToContacttDialog.getOwnerActivity().isFinishing()) {
            shareLinkToContacttDialog.show();
        }
    }

    /**
     * <p>
     * 分享至联系人处理方法
     * </p>
     *
     * @param shareToConcatId     联系人id
     */
    private static void shareLinkToServer(Page page, String shareToConcatId, String shareContent,
                                          JsResponseDataDto mJsResponseDataDto) {

        // Id 177 is refused with a toast and a failed ShareResultEvent. Every other id sends the
        // link, records the share through ShareData and shows a success toast, with no event
        // posted here. The id string must parse as a long, or Long.valueOf throws
        // NumberFormatException.
        if (Long.valueOf(shareToConcatId) == 177L) {
            Toast.makeText(page.getActivity(), R.string.toast_share_to_voter_failed, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ShareResultEvent(false, SameApplication.getAppContext().getResources().getString(R.string.toast_share_to_voter_failed)));
        } else {
            long shareToConcatIdLong = Long.valueOf(shareToConcatId);
            ChatServiceController.sendLink(shareToConcatIdLong, shareContent, mJsResponseDataDto);

            ShareData.onShareDone();
            Toast.makeText(page.getActivity(), R.string.toast_share_link_success, Toast.LENGTH_SHORT).show();
        }
    }

    public static void repairToken() {
    }

    /**
     * Sends nothing itself: it registers a processor with SendDraftService, and whenever that
     * processor is run with a Handler it sends that handler a message with what 14, arg1 11 and
     * arg2 -1.
     */
    public static void sendTimezone(){

        // 设置时区信息
        SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {

            @Override
            public void procceed(Handler handler) {
                handler.sendMessage(handler.obtainMessage(14, 11, -1));
            }
        });

    }

    /**
     * Confirm dialog for sharing a channel card. Unlike the link dialog, it uses the icon and
     * title exactly as given, requests the icon at 65 dp square, and its cancel button posts no
     * ShareResultEvent. Send passes the text, senseId, icon and title to shareToServer.
     */
    protected static void showShareContactPopupWindow(final Page page, final Long shareUserId, boolean isGroup, String icon, String title,
                                                      int channelId, final String senseId) {

        final Activity activity = page.getActivity();
        final View shareContactView = activity.getLayoutInflater().inflate(R.layout.dialog_share_to_contact, null);
        final Dialog shareContacttDialog = DialogUtils.createCustomDialog(activity, shareContactView);
        shareContacttDialog.setOwnerActivity(activity);
        // 频道头像
        SimpleDraweeView channelIcon = (SimpleDraweeView) shareContactView.findViewById(R.id.channel_icon);

        // Pixel edge for the icon request; for example, if dip2px scales by a density of 3, this
        // is 195.
        int size = DisplayUtils.dip2px(SameApplication.getAppContext(), 65);

        if (!TextUtils.isEmpty(icon))
            channelIcon.setImageURI(ImageUtils.formateImageUrl(icon, size, size));
        else
            channelIcon.setVisibility(View.GONE);

        // 频道名
        TextView channelName = (TextView) shareContactView.findViewById(R.id.channel_name_tv);
        channelName.setText(title);

        final EditText shareTxtEt = (EditText) shareContactView.findViewById(R.id.share_text);

        final Button sendBtn = (Button) shareContactView.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Activity ownerActivity = shareContacttDialog.getOwnerActivity();
                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                    shareContacttDialog.dismiss();
                }
                String shareText = shareTxtEt.getText().toString();
                if (TextUtils.isEmpty(shareText)) {
                    // Empty text becomes the default share message.
                    shareText = SameApplication.sameApp.getResources().getString(R.string.share_contact_default);
                }
                // The contact id becomes a string here and is parsed back to a long in
                // shareToServer.
                shareToServer(activity, shareUserId + "", isGroup, shareText, senseId, icon, title);
            }
        });

        Button cancelBtn = (Button) shareContactView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = shareContacttDialog.getOwnerActivity();
                if (activity != null && !activity.isFinishing()) {
                    shareContacttDialog.dismiss();
                }
            }
        });
        shareContacttDialog.setCanceledOnTouchOutside(false);
        if (shareContacttDialog.getOwnerActivity() != null && !shareContacttDialog.getOwnerActivity().isFinishing()) {
            shareContacttDialog.show();
        }

    }


    private static void shareToServer(Context context, String shareToConcatId, boolean isGroup, String shareContent,
                                      String senseId, String icon, String title) {
        // Id 177 is refused with a toast; any other id sends the channel card and shows a success
        // toast.
        long shareToConcatIdLong = Long.valueOf(shareToConcatId);
        if (shareToConcatIdLong == 177L) {
            // 不能转发给投票君
            Toast.makeText(context, R.string.toast_share_to_voter_failed, Toast.LENGTH_SHORT).show();
        } else {
            ChatServiceController.sendSense(shareToConcatIdLong, isGroup, shareContent, senseId, icon, title);
            Toast.makeText(context, R.string.toast_share_channel_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Code 0 means 41216, which onActivityResult routes to onMediaRequested. Any other code is
     * passed through unchanged, and onActivityResult handles it only if it matches one of its
     * other codes.
     */
    public static void requestMedia(final Activity activity,
            ImageRequestOptions options) {
        ImagePicker.requestMedia(activity, options, options.code == 0 ? 41216 : options.code);
    }

    /**
     * Always uses 41095 and ignores options.code, so the result reaches
     * onRequestedCameraOrGalleryImage.
     */
    public static void requestCameraOrGalleryImage(final Activity activity, ImageRequestOptions options) {
        ImagePicker.requestMedia(activity, options, 41095);
    }

    /**
     * Returns false for request code 0, a non-OK result, or an activity that is not a
     * MediaRequester. Otherwise it calls the requester even when parsing gives null, and the
     * return value reports whether a result was found.
     */
    private static boolean onMediaRequested(Activity activity, int requestCode, int resultCode,
                                            Intent data) {
        if (requestCode == 0)
            return false;
        else if (resultCode != Activity.RESULT_OK)
            return false;
        else if (activity == null || !(activity instanceof MediaRequester))
            return false;

        MediaRequester requester = (MediaRequester) activity;
        MediaRequestResult result = ImagePicker.parseResultData(data);
        requester.onRequested(result);

        return result != null;
    }

    /**
     * Bridge to the Matisse picker: requestMedia configures and launches it, and the parse methods
     * read the Intent it returns.
     */
    public static class ImagePicker {

        public static final int MAX_NUM = 6;

        public static void requestMedia(Activity activity, ImageRequestOptions options, int requestCode) {
            // IMAGE allows only images, VIDEO only videos, and any other media type, such as
            // IMAGE_MULTI, allows every type.
            Set<MimeType> mimeTypes = options.mediaType == MediaType.IMAGE ? MimeType.ofImage()
                    : options.mediaType == MediaType.VIDEO ? MimeType.ofVideo() : MimeType.ofAll();
            // 视频只能单选
            int maxSelectable;
            if (options.mediaType == MediaType.VIDEO) {
                maxSelectable = 1;
            } else {
                maxSelectable = options.maxNum;
            }
            // Selection is numbered only when more than one item can be picked. Each grid cell is
            // the screen width minus 12 dp, split three ways: on a 1080 px screen where 12 dp is
            // 36 px, a cell is 348 px. The options object goes to the picker through
            // requestOption, alongside the camera capture settings.
            Matisse.from(activity).choose(mimeTypes).mediaType(options.mediaType).countable(maxSelectable > 1)
                    .maxSelectable(maxSelectable)
                    .addFilter(new GifSizeFilter(640, 640, 5242880))
                    .gridExpectedSize((SameApplication.getInstance().getScreenWidth()
                            - DisplayUtils.dip2px(activity, 12.0F)) / 3)
                    .restrictOrientation(1).thumbnailScale(0.85F)
                    .capture(true).requestOption(options).captureStrategy(new CaptureStrategy(true))
                    .imageEngine(new GlideEngine()).forResult(requestCode);
        }

        /**
         * Returns null when there are no selections or none resolve to a file path. Unresolvable
         * URIs are skipped, so three picks with one unresolvable URI give a result with two paths.
         * The list is created lazily, sized to the selection count.
         */
        public static MultiImageRequestResult parseMultiRequestResult(Intent data) {
            ImageRequestOptions options = (ImageRequestOptions) data.getSerializableExtra("options");
            if (options == null) {
                options = new ImageRequestOptions();
                options.needThumbnail = true;
                LogUtils.e(TAG, "onRequestedCameraOrGalleryImage options null");
            }
            ArrayList<Uri> selections = data.getParcelableArrayListExtra("extra_result_selections");
            MultiImageRequestResult result = null;
            if (selections != null && selections.size() > 0) {
                for (Uri uri : selections) {
                    String path = ImageUtils.getPathFromUri(uri);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    if (result == null) {
                        result = new MultiImageRequestResult(new ArrayList<String>(selections.size()));
                    }
                    result.add(path);
                }
            }
            return result;
        }

        /**
         * Reads one picked image. Content URIs are turned into file paths first, so the decoding
         * steps below get a path. A missing rec-data rectangle means the whole image, the
         * thumbnail is decoded only when the options ask for it, and the crop string stays empty
         * when bitmap info cannot be read.
         */
        private static ImageRequestResult parseImageRequestResult(Intent data) {
            ImageRequestOptions options = (ImageRequestOptions) data.getSerializableExtra("options");
            if (options == null) {
                options = new ImageRequestOptions();
                options.needThumbnail = true;
                LogUtils.e(TAG, "onRequestedCameraOrGalleryImage options null");
            }

            String imagePath = data.getStringExtra("image_uri");
            Bitmap thumbBitmap = null;
            if (TextUtils.isEmpty(imagePath)) {
                LogUtils.e(TAG, "onRequestedCameraOrGalleryImage imagePath null");
                return null;
            }

            LogUtils.d(TAG, "imagePath:" + imagePath);
            if (imagePath.startsWith("content:")) {
                imagePath = ImageUtils.getPathFromUri(Uri.parse(imagePath));
                LogUtils.d(TAG, "getPathFromUri:" + imagePath);
            }

            ImageUtils.BitmapInfo bitmapInfo = ImageUtils.getBitmapInfo(imagePath);

            RectF cropRect = (RectF) data.getParcelableExtra("rec-data");
            if (cropRect == null)
                cropRect = new RectF(0, 0, 1.0f, 1.0f);

            if (options.needThumbnail)
                thumbBitmap = ImageUtils.decodeThumbnailBitmapFromFile(imagePath, true);

            String cropInfo = "";
            if (bitmapInfo != null) {
                // The rectangle holds fractions of the image, which scaling and rounding turn into
                // pixels. For a 1000x500 image and fractions 0.1, 0.2, 0.9, 0.8 this gives left
                // 100, top 100, right 900 and bottom 400, formatted as 100_100_800_300 (left, top,
                // width, height).
                Rect lrect = new Rect(Math.round(cropRect.left * bitmapInfo.width),
                        Math.round(cropRect.top * bitmapInfo.height),
                        Math.round(cropRect.right * bitmapInfo.width),
                        Math.round(cropRect.bottom * bitmapInfo.height));
                cropInfo = String.format("%d_%d_%d_%d", lrect.left, lrect.top,
                        lrect.right - lrect.left,
                        lrect.bottom - lrect.top);
            }

            return new ImageRequestResult(imagePath, cropInfo, thumbBitmap);
        }

        /**
         * Returns null for a null Intent. The media_type extra picks the parser. 2 builds a video
         * result and returns null when video_path is empty. 4 builds a multi-image result. Any
         * other value, including a missing extra that defaults to 1, is read as a single image.
         */
        public static MediaRequestResult parseResultData(Intent data) {
            if (data == null) {
                return null;
            }
            // 2: 视频, 4: 多图, 其余按单图处理
            int mediaType = data.getIntExtra("media_type", 1);
            if (mediaType == 2) {
                String videoPath = data.getStringExtra("video_path");
                String videoThumb = data.getStringExtra("video_thumb");
                int videoDuration = data.getIntExtra("video_duration", 0);
                String videoRatio = data.getStringExtra("video_ratio");
                if (StringUtils.isEmpty(videoPath)) {
                    return null;
                }
                return new VideoRequestResult(videoPath, videoThumb, videoDuration, videoRatio);
            }
            if (mediaType == 4) {
                return parseMultiRequestResult(data);
            }
            return parseImageRequestResult(data);
        }
    }

    /**
     * Holder for a parsed single image, built by parseImageData and unpacked field by field before
     * being handed to a CameraOrGalleryRequester.
     */
    public static class ChooseImageDataBean {
        public String imagePath;
        public String cropInfo;
        public ImageUtils.BitmapInfo bitmapInfo;
        public Bitmap cropBitmap;
        public ImageRequestOptions options;

        public ChooseImageDataBean(String imagePath, String cropInfo, ImageUtils.BitmapInfo bitmapInfo, Bitmap cropBitmap, ImageRequestOptions options) {
            this.imagePath = imagePath;
            this.cropInfo = cropInfo;
            this.bitmapInfo = bitmapInfo;
            this.cropBitmap = cropBitmap;
            this.options = options;
        }

        /**
         * Clears every field and recycles cropBitmap, so nothing may draw that bitmap after
         * release; a second call does nothing more, because the bitmap field is already null.
         */
        public void release() {
            imagePath = null;
            cropInfo = null;
            bitmapInfo = null;
            if (cropBitmap != null) {
                cropBitmap.recycle();
                cropBitmap = null;
            }
            options = null;
        }


    }


    /**
     * Follows the same steps as ImagePicker.parseImageRequestResult but also returns the bitmap
     * info and options with the path, crop string and thumbnail. Returns null when image_uri is
     * empty, and data must not be null.
     */
    public static ChooseImageDataBean parseImageData(
            Activity activity, Intent data) {

        ImageRequestOptions options = (Abstract.ImageRequestOptions) data
                .getSerializableExtra("options");
        if (options == null) {
            options = new Abstract.ImageRequestOptions();
            options.needThumbnail = true;
            LogUtils.e(TAG, "onRequestedCameraOrGalleryImage options null");
        }

        String imagePath = data.getStringExtra("image_uri");
        if (TextUtils.isEmpty(imagePath)) {
            LogUtils.e(TAG, "onRequestedCameraOrGalleryImage imagePath null");
            return null;
        }

        LogUtils.d(TAG, "imagePath:" + imagePath);
        if (imagePath.startsWith("content:")) {
            imagePath = ImageUtils.getPathFromUri(Uri.parse(imagePath));
            LogUtils.d(TAG, "getPathFromUri:" + imagePath);
        }

        ImageUtils.BitmapInfo bitmapInfo = ImageUtils.getBitmapInfo(imagePath);

        RectF cropRect = (RectF) data.getParcelableExtra("rec-data");
        if (cropRect == null)
            cropRect = new RectF(0, 0, 1.0f, 1.0f);

        Bitmap cropBitmap = null;
        if (options.needThumbnail)
            cropBitmap = ImageUtils.decodeThumbnailBitmapFromFile(imagePath, true);

        // Empty when bitmap info is missing; otherwise left_top_width_height in pixels, built the
        // same way as in parseImageRequestResult.
        String cropInfo = "";
        if (bitmapInfo != null) {
            Rect lrect = new Rect(Math.round(cropRect.left * bitmapInfo.width),
                    Math.round(cropRect.top * bitmapInfo.height),
                    Math.round(cropRect.right * bitmapInfo.width),
                    Math.round(cropRect.bottom * bitmapInfo.height));
            cropInfo = String.format("%d_%d_%d_%d", lrect.left, lrect.top,
                    lrect.right - lrect.left,
                    lrect.bottom - lrect.top);
        }

        ChooseImageDataBean dataBean = new ChooseImageDataBean(imagePath, cropInfo, bitmapInfo, cropBitmap, options);
        return dataBean;
    }

    /**
     * 从相机/图库获取
     */
    private static boolean onRequestedCameraOrGalleryImage(Activity activity,
                                                           int requestCode, int resultCode, Intent data) {
        // Returns false for another request code, a non-OK result, or an activity that is not a
        // CameraOrGalleryRequester. For a requester it returns true even when parsing yields
        // nothing, and in that case the requester is not called.
        if (requestCode != 41095)
            return false;
        else if (resultCode != Activity.RESULT_OK)
            return false;

        else if (activity != null && activity instanceof CameraOrGalleryRequester) {
            CameraOrGalleryRequester requester = (CameraOrGalleryRequester) activity;

            // imagePath是存储到本地的原图
            ChooseImageDataBean dataBean = parseImageData(activity, data);
            if (dataBean != null) {
                requester.onRequestedCameraOrGalleryImage(dataBean.imagePath, dataBean.cropInfo, dataBean.bitmapInfo, dataBean.cropBitmap,
                        dataBean.options);
            }
            return true;
        } else
            return false;
    }

    /**
     * rec超出[0,1]范围时直接返回缩略图，否则按rec比例裁剪缩略图
     *
     * @param imagePath 传入存储原图
     * @param rec       裁剪比例
     */
    public static Bitmap getThumbnailBitmap(String imagePath, RectF rec) {
        //从存储文件中解码出缩略图
        Bitmap bmp = ImageUtils.decodeThumbnailBitmapFromFile(imagePath, true);
        // Any edge outside 0..1 returns the full thumbnail uncropped. Otherwise the fractions
        // become pixels: for a 200x100 thumbnail and rec 0.25, 0, 0.75, 1, the crop starts at x
        // 50, y 0 and is 100 wide and 100 high.
        if (
                        rec.left < 0
                        || rec.top < 0
                        || rec.right > 1
                        || rec.bottom > 1)
            return bmp;
        bmp = Bitmap.createBitmap(bmp, Math.round(rec.left * bmp.getWidth()),
                Math.round(rec.top * bmp.getHeight()),
                Math.round((rec.right - rec.left) * bmp.getWidth()),
                Math.round((rec.bottom - rec.top) * bmp.getHeight()));
        return bmp;
    }


}
