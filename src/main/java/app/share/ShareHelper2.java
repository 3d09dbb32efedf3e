/*
 * Routes share requests from native screens and web pages to QQ, Qzone, WeChat, Weibo, the photo
 * album or the contact list. Most paths first fill static fields of ShareReporter, such as shareTo
 * and link, and asynchronous callbacks later read shareTo to choose the target. The local image
 * path runs shareLocalImage, then ShareHelper.requestShareLink, then ShareFileListener, which
 * builds a poster with FooterPosterTask, then ShareImageCallback, which hands the poster to
 * shareToPlatform. Failures are reported as a ShareResultEvent with false on EventBus or as a
 * toast. The class also builds the forward dialog and the share option dialog, and handles pinning
 * a sense.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.activity.AbsSensesFlowFragment;
import com.qualavan.android.activity.ContactActivity;
import com.qualavan.android.activity.EditWeiboShareTxtActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.ShareDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.Api;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.widget.imageview.DrawTextNetworkImageView;
import com.qualavan.android.widget.sense.CommonSenseViewCreatorGroup;
import com.qualavan.android.R;
import com.qualavan.android.constants.ChannelCategory;

import app.cache.ShareReporter;
import badge.BadgeManager;
import com.qualavan.android.service.socket.ShareResultEvent;
import app.util.StorageUtils2;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDto;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import com.qualavan.android.utils.WeiboShareUtil;

public class ShareHelper2 {
    /**
     * Used as the log tag when ShareImageCallback logs poster size.
     */
    public static final String TAG = "n1";


    //分享图片到各平台
    public static void shareToPlatform(final Context context, String key, final ShareDto dto,
                                        Bitmap bitmap) {
        // Keys match case-insensitively; any key not listed here does nothing. The qq and weibo
        // branches cast context to AppCompatActivity, so callers must pass one.
        if (key.equalsIgnoreCase("qq")
                || key.equalsIgnoreCase("qzone")) {
            // Only "qzone" sets the Qzone flag; both keys use style 2.
            dto.setIsQzone(key.equalsIgnoreCase("qzone"));
            dto.setStyle(2);
            QqShare.shareWithBitmap((AppCompatActivity) context, dto, bitmap);
        } else if (key.equalsIgnoreCase("wxtimeline") || key.equalsIgnoreCase("wxsession")) {
            // The flag is true only for "wxtimeline"; "wxsession" sends to a chat.
            WeChatShare.shareBitmapToSession(context, bitmap, key.equalsIgnoreCase("wxtimeline"));
        } else if (key.equalsIgnoreCase("weibo")) {
            EditWeiboShareTxtActivity.saveBitmapAndShare((AppCompatActivity) context, dto.getTxt(), dto.getLink(), bitmap);
        } else if (key.equalsIgnoreCase("album")) {
            try {
                // The file is created first, and then the JPEG is saved asynchronously; the result
                // arrives in saveImageCallBack.
                final String filePath = StorageUtils2.createImageFile().getAbsolutePath();
                ImageUtils.saveJpegAsync(bitmap, filePath, new ImageUtils.ImageSaveCallback() {
                    @Override
                    public void returnBitmapCallBack(Bitmap bitmap) {

                    }

                    @Override
                    public void saveImageCallBack(boolean isSucceed) {
                        if (isSucceed) {
                            String result = context.getString(R.string.imgpath, filePath);
                            // On success the path is kept in Api.shareImagePath, the user sees it,
                            // and a media scan broadcast lets the gallery index the new file
                            // before ShareReporter is told the share is done.
                            Api.shareImagePath = filePath;
                            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(android.net.Uri.fromFile(new File(filePath)));
                            context.sendBroadcast(intent);
                            ShareReporter.notifyShareDone();
                        } else {
                            Toast.makeText(context, R.string.share_save_album_err, Toast.LENGTH_SHORT).show();
                            // A failed save both toasts and posts a failure event, so EventBus
                            // listeners learn of it too.
                            EventBus.getDefault().post(new ShareResultEvent(false, SameApplication.getAppContext().getString(R.string.share_save_album_err)));
                        }
                    }
                });
            } catch (Exception e) {
                // Reached if creating the file or starting the save throws.
                Toast.makeText(SameApplication.getAppContext(), R.string.share_not_supported, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    public static void shareFromWebView(final WebViewCommonHandlers.WebViewPage page, final JsResponseDto dto) {
        // These statics must be set before any async work, because the callbacks below read
        // ShareReporter.shareTo when they run, not a copy taken now. Note that description
        // receives the image URL.
        ShareReporter.contentType = 1;
        ShareReporter.imageUrl = dto.getShareData().getThumb();
        ShareReporter.link = dto.getShareData().getLink();
        ShareReporter.description = dto.getShareData().getImageUrl();
        ShareReporter.respKey = dto.getShareData().getRespKey();
        ShareReporter.shareTo = ShareReporter.getShareTypeId(dto.getShareData().getType());
        if ("catalog".equals(dto.getShareData().getType())) {
            // The contact list path passes the whole response to ContactActivity and waits for its
            // result under request code 660018.
            Intent intent = ContactActivity.createIntent(page.getActivity(), 1, false);
            intent.putExtra("jsResponseDto", dto);
            WebViewCommonHandlers.startActivityForResult(page, intent, 660018);
        } else {
            // Image shares download the image and send it as a bitmap; Weibo image shares instead
            // take the link branch below.
            if (dto.getShareData().isImageShare() && !("weibo".equals(dto.getShareData().getType()))) {
                ImageUtils.loadImageWithPlaceholder(page.getActivity(), dto.getShareData().getImageUrl(), false, R.drawable.logo, new ImageUtils.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, boolean local) {
                        // A local result is treated as a failed download, the same as a null
                        // bitmap.
                        if (local || bitmap == null) {
                            EventBus.getDefault().post(new ShareResultEvent(false, "图片下载失败"));
                        } else {
                            // Share IDs: 1 is a WeChat chat, 2 the WeChat timeline, 6 QQ and 7
                            // Qzone; any other ID sends nothing.
                            switch (ShareReporter.shareTo) {
                                case 1:
                                    WeChatShare.shareBitmapToSession(page.getActivity(), bitmap, false);
                                    break;
                                case 2:
                                    WeChatShare.shareBitmapToSession(page.getActivity(), bitmap, true);
                                    break;
                                case 6:
                                case 7:
                                    ShareDto shareDto = new ShareDto();
                                    shareDto.setIsQzone(7 == ShareReporter.shareTo);
                                    shareDto.setStyle(2);
                                    QqShare.shareWithBitmap(page.getActivity(), shareDto, bitmap);
                                    break;
                            }

                        }
                    }
                });
            } else {
                // For link shares the link is resolved first, and the thumbnail is loaded only
                // after that for QQ and WeChat.
                ShareHelper.requestShareLink(dto.getShareData().getType(), dto.getShareData().getLink(), new ShareHelper.ShareCallback() {
                    @Override
                    public void onLinkReady(final String link) {
                        switch (ShareReporter.shareTo) {
                            case 6:
                            case 7:
                                ImageUtils.loadImageWithPlaceholder(page.getActivity(), dto.getShareData().getThumb(), true, R.drawable.logo, new ImageUtils.ImageLoadCallback() {
                                    @Override
                                    public void onImageLoaded(Bitmap bitmap, boolean local) {
                                        boolean isQzone = ShareReporter.shareTo == 7;
                                        ShareDto shareDto = new ShareDto();
                                        // Example: title "abc" shared to Qzone becomes "来自same
                                        // abc"; a null or empty title becomes "" or just the
                                        // prefix.
                                        String title = StringUtils.isEmptyText(dto.getShareData().getTitle()) ? "" : dto.getShareData().getTitle();
                                        shareDto.setTitle(isQzone ? "来自same " + title : title);
                                        shareDto.setIsQzone(isQzone);
                                        shareDto.setLink(link);
                                        // Style 1 sends a web link with title and description,
                                        // unlike the style 2 bitmap shares above.
                                        shareDto.setStyle(1);
                                        shareDto.setTxt(dto.getShareData().getDesc());
                                        QqShare.shareWithBitmap(page.getActivity(), shareDto, bitmap);
                                    }
                                });
                                break;
                            case 2:
                            case 1:
                                ImageUtils.loadImageWithPlaceholder(page.getActivity(), dto.getShareData().getThumb(), true, R.drawable.logo, new ImageUtils.ImageLoadCallback() {
                                    @Override
                                    public void onImageLoaded(Bitmap bitmap, boolean local) {
                                        WeChatShare.shareWebPage(page.getActivity(), link, dto.getShareData().getTitle(), dto.getShareData().getDesc(), bitmap, ShareReporter.shareTo == 2);
                                    }
                                });
                                break;
                            case 3:
                                // Example: description "hi" and link "L" give "hi L"; a null link
                                // leaves the description alone. For image shares the image URL
                                // replaces the thumbnail.
                                String extraTxt = link == null ? "" : " " + link;
                                String thumb = dto.getShareData().isImageShare() ? dto.getShareData().getImageUrl() : dto.getShareData().getThumb();
                                WeiboShareUtil.shareTextOrAuthorize(page.getActivity(), dto.getShareData().getDesc() + extraTxt, thumb);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the forward dialog; the owner activity is set so every show and dismiss can first
     * check that the activity is not finishing.
     */
    public static void showForwardDialog(final Activity activity, final long senseId, final String photo, final String title, final String channelId) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_forward_sense_layout, null);
        final Dialog dialog = DialogUtils.createDialogWithView(activity, view);
        dialog.setOwnerActivity(activity);

        SimpleDraweeView coverPhotoImg = (SimpleDraweeView) view.findViewById(R.id.simple_img_forward);
        // The cover is requested at 65 dp in pixels for both sides; with no photo the image view
        // is hidden.
        int defaultSize = DensityUtils.dpToPx(SameApplication.getAppContext(), 65f);

        if (!TextUtils.isEmpty(photo)) {
            coverPhotoImg.setImageURI(ImageUtils.buildCloudImageUrlSized(photo, defaultSize, defaultSize));
        } else {
            coverPhotoImg.setVisibility(View.GONE);
        }

        TextView forwardTitle = (TextView) view.findViewById(R.id.textview_forward_sense_content);
        forwardTitle.setText(title);

        final EditText messageEdit = (EditText) view.findViewById(R.id.edittext_forward_reason);
        //确定按钮
        Button confirmTextBtn = (Button) view.findViewById(R.id.button_forward_confirm);
        confirmTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity dialogActivity = dialog.getOwnerActivity();
                if (dialogActivity != null && !dialogActivity.isFinishing()) {
                    // Dismissing is skipped once the activity is finishing, but the forward below
                    // still runs.
                    dialog.dismiss();
                }
                String message = messageEdit.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    // An empty reason falls back to the default forward message.
                    message = (SameApplication.instance.getResources().getString(R.string.forward_sense_msg));
                }
                forwardSenseDirect(activity, senseId + "", false, message, channelId, photo, title);
            }
        });
        //取消按钮
        Button cancelTextBtn = (Button) view.findViewById(R.id.button_forward_cancel);
        cancelTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity dialogActivity = dialog.getOwnerActivity();
                if (dialogActivity != null && !dialogActivity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            // Showing the dialog for a finishing activity is skipped, so nothing appears in that
            // case.
            dialog.show();
        }
    }

    /**
     * 分享本地图片
     */
    public static void shareLocalImage(final Context context, final String shareKey, final ShareDto dto) {
        // Sets the report fields before the file check, so they are filled even when the share
        // fails right away.
        ShareReporter.contentType = 1;
        ShareReporter.link = dto.getLink();
        ShareReporter.shareTo = ShareReporter.getShareTypeId(shareKey);

        // A missing local image is reported as a failed save and stops here.
        if (!new File(dto.getLocal_img()).exists()) {
            EventBus.getDefault().post(new ShareResultEvent(false, SameApplication.getAppContext().getString(R.string.share_save_album_err)));
            return;
        }

        // With an empty link nothing more happens and no result event is posted.
        if (StringUtils.isNotEmptyText(dto.getLink())) {
            ShareHelper.requestShareLink(shareKey, dto.getLink(), new ShareFileListener(dto, context, shareKey));
        }
    }


    /**
     * 分享一个场景给联系人或好友，"unknow" 表示顶帖
     */
    public static void shareSense(final Activity activity, ChannelSenseDto dto, String key) {
        // The key "unknow" pins the sense instead of sharing it.
        if ("unknow".equals(key)) {
            pinSense(dto);
        } else {
            ShareHelper.shareSense(activity, dto, null, key);
        }
    }


    /**
     * 弹出场景的分享选项
     */
    public static void showShareOptions(final Activity activity, final ChannelSenseDto dto, final Bitmap bitmap) {


        // Senses still in review cannot be shared; the user gets a toast and no dialog.
        if (dto.isInReview()) {
            ToastUtils2.showResToast(activity, R.string.sense_review);
            return;
        }
        final boolean isChannelInfo = NavUtils.isChannelInfoActivity(activity);
        final String[] keyArray;
        final String[] titleArray;

        // keyArray and titleArray are parallel: index i of one must match index i of the other,
        // and only the channel info screen gets the pin entry at index 0.
        if (isChannelInfo) {
            keyArray = new String[]{"unknow", "wxsession",
                    "wxtimeline", "qq",
                    "qzone", "catalog"};

            titleArray = new String[]{"顶帖", "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "联系人列表"};
        } else {
            keyArray = new String[]{"wxsession",
                    "wxtimeline", "qq",
                    "qzone", "catalog"};

            titleArray = new String[]{"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "联系人列表"};

        }
        DialogUtils.DialogButton[] dbArray = new DialogUtils.DialogButton[titleArray.length];
        for (int i = 0; i < titleArray.length; i++) {
            // Index 0 on the channel info screen pins through the same endpoint as pinSense, but
            // without setting picked on the DTO.
            if (i == 0 && isChannelInfo) {
                final String senseId = dto.id;
                dbArray[0] = new DialogUtils.DialogButton() {

                    @Override
                    public String getTitle() {
                        return titleArray[0];
                    }

                    @Override
                    public void onClick(Dialog dialog2) {
                        SameApplication.instance.httpShortcuts.postDTOBlocking(String.format(":same02-api:/v1/member/sense/%s/pick", senseId), null, BaseDto.class, new HttpAPI.Listener<BaseDto>() {
                            @Override
                            public void onSuccess(BaseDto baseDto, String msg) {
                                ToastUtils2.showTextToast(SameApplication.instance, "顶帖成功");
                                EventBus.getDefault().post(new AbsSensesFlowFragment.RefreshSenseEvent());
                            }
                        });

                    }
                };
            } else {
                // Copied into finals so each button keeps its own key and title.
                final String key = keyArray[i];
                final String title = titleArray[i];
                dbArray[i] = new DialogUtils.DialogButton() {
                    @Override
                    public void onClick(Dialog dialog) {

                        ShareHelper.shareSense(activity, dto, bitmap, key);
                    }

                    @Override
                    public String getTitle() {
                        return title;
                    }
                };
            }
        }
        DialogUtils.showTitledDialog(activity, "分享到", null, null, dbArray);
    }

    public static void forwardSense(Context context, String senseId, boolean isSense,
                                     String message, String channelId, String photo, String title) {
        // senseId must be a decimal number; Long.valueOf throws NumberFormatException otherwise.
        long id = Long.valueOf(senseId);

        if (id == 177L) {
            Toast.makeText(context, R.string.share_image_saving, Toast.LENGTH_SHORT).show();
        } else {
            BadgeManager.submitForward(id, isSense, message, channelId, photo, title);
            Toast.makeText(context, R.string.share_image_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 顶帖
     */
    public static void pinSense(final ChannelSenseDto sense) {
        // On success the local DTO is marked picked and a RefreshSenseEvent asks sense lists to
        // reload.
        SameApplication.instance.httpShortcuts.postDTOBlocking(String.format(":same02-api:/v1/member/sense/%s/pick", sense.id), null, BaseDto.class, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto baseDto, String msg) {
                sense.picked = 1;
                ToastUtils2.showTextToast(SameApplication.instance, "顶帖成功");
                EventBus.getDefault().post(new AbsSensesFlowFragment.RefreshSenseEvent());
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

    public static void forwardSenseDirect(Context context, String senseId, boolean isSense,
                                          String message, String channelId, String photo, String title) {
        // Passes every argument straight to forwardSense.
        forwardSense(context, senseId, isSense, message, channelId, photo, title);
    }

    public static void shareChatroom(final Activity activity, ChatroomDtoCluster.Chatroom room) {
        ShareHelper.pickContactForChatroom(activity, room);
    }

    public static void loadSenseAndShare(final Context context, long senseId, final String shareKey) {
        // Loads the sense by id, then SenseLoadListener picks how to share it.
        SameApplication.instance.httpShortcuts.getDTOBlocking(String.format(":same02-api:/sense/%s", senseId), ChannelSenseDto.class,
                new SenseLoadListener(shareKey, context));
    }

    public static class SenseLoadListener extends HttpAPI.Listener<ChannelSenseDto> {
        public final String shareKey;
        public final Context context;

        public SenseLoadListener(String shareKey, Context context) {
            this.shareKey = shareKey;
            this.context = context;
        }

        @Override
        public void onSuccess(ChannelSenseDto dto, String msg) {
            super.onSuccess(dto, msg);
            // Cards go out as links unless the target is the contact list; stickers are drawn to a
            // bitmap first; every other category goes to ShareHelper.shareSense with no bitmap.
            if (ChannelCategory.TYPE_CARD == dto.getCate() && !"catalog".equals(shareKey)) {
                ShareHelper.shareViaLink(context, dto, shareKey);
            } else if (ChannelCategory.TYPE_STICKER == dto.getCate()) {
                // Context is cast to Activity here, so sticker shares need an Activity context.
                DrawTextNetworkImageView mTxtIV = (DrawTextNetworkImageView) CommonSenseViewCreatorGroup.createForSenseData((Activity) context).getCreator(dto).getView(0, dto, null, null).findViewById(R.id.iv);
                int mTxtViewWidth = DensityUtils.dpToPx(context, 0f);
                // The image width is the screen width minus mTxtViewWidth, which is 0 px here, and
                // the same value is used as the height for a square download.
                int mViewWidth = context.getResources().getDisplayMetrics().widthPixels - mTxtViewWidth;
                String cloudUrl = ImageUtils.buildCloudImageUrlSized(dto.media.getSticker().getPhoto(), mViewWidth, mViewWidth);
                new ImageDownloadTask(context, cloudUrl, new SenseImageCallback(this, mTxtIV, dto)).startPhotoDownload();
            } else {
                ShareHelper.shareSense(context, dto, null, shareKey);
            }
        }

        public static class SenseImageCallback implements ShareImageTask2.ResultCallback {
            public final SenseLoadListener listener;
            public final DrawTextNetworkImageView view;
            public final ChannelSenseDto sense;

            public SenseImageCallback(SenseLoadListener listener, DrawTextNetworkImageView view, ChannelSenseDto sense) {
                this.listener = listener;
                this.view = view;
                this.sense = sense;
            }

            @Override
            public void onResult(final Bitmap image, String url) {
                // The no-argument Handler binds to the Looper of the thread calling onResult and
                // throws if it has none; the runnable runs on that thread after this call returns.
                new Handler().post(new PostImageRunnable(this, image));
            }

            public static class PostImageRunnable implements Runnable {

                public final Bitmap bitmap;
                public final SenseImageCallback imageCallback;

                public PostImageRunnable(SenseImageCallback imageCallback, Bitmap bitmap) {
                    this.imageCallback = imageCallback;
                    this.bitmap = bitmap;
                }

                @Override
                public void run() {
                    // The downloaded image is put into the sticker view, and a snapshot of that
                    // view is what gets shared.
                    imageCallback.view.setLocalImageBitmap(bitmap);
                    Bitmap shareImg = ImageUtils.getViewBitmap(imageCallback.view);

                    ShareHelper.shareSense(imageCallback.listener.context, imageCallback.sense, shareImg, imageCallback.listener.shareKey);
                }
            }
        }
    }

    public static class ShareFileListener implements ShareHelper.ShareCallback {
        public final ShareDto dto;
        public final Context context;
        public final String shareKey;

        public ShareFileListener(ShareDto dto, Context context, String shareKey) {
            this.dto = dto;
            this.context = context;
            this.shareKey = shareKey;
        }

        @Override
        public void onLinkReady(String link) {
            // The resolved link is stored in the DTO and also printed into the poster, with the QR
            // code hidden when hide_qrcode is set.
            dto.setLink(link);
            new FooterPosterTask(context, dto.isHide_qrcode(), dto.getLocal_img(), link, new ShareImageCallback(this)).execute();
        }

        public static class ShareImageCallback implements FooterPosterTask.PosterCallback {
            public final ShareFileListener listener;

            public ShareImageCallback(ShareFileListener listener) {
                this.listener = listener;
            }

            @Override
            public void onResult(Bitmap bitmap, String filePath) {
                // The source image is deleted before the result is checked, so a retry must create
                // the local file again.
                new File(listener.dto.getLocal_img()).delete();
                if (null != bitmap) {
                    LogUtils.logInfo(ShareHelper2.getTag(), "最后生成的长图尺寸为：" + bitmap.getWidth() + " / " + bitmap.getHeight());
                    ShareHelper2.shareToPlatform(listener.context, listener.shareKey, listener.dto, bitmap);
                } else {
                    // A null poster is reported with the album save error text.
                    EventBus.getDefault().post(new ShareResultEvent(false, SameApplication.getAppContext().getString(R.string.share_save_album_err)));
                }
            }
        }
    }
}
