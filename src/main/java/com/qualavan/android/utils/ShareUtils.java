/*
 * Sends app content to share targets: senses, chatrooms, composed bitmaps, and share requests
 * coming from web pages. Senses go through a chooser dialog or a direct type code. The code
 * "unknow" means a pick request to the server; any other code is handed to ShareApi.
 * shareImgWithQRCode builds a bitmap from a local image plus link, then passes it to shareBitmap,
 * which routes by a case-insensitive type string. shareImgWithQRCode and shareByWeb first write
 * the shared static fields of ShareData (contentType, url, shareTo and others). The asynchronous
 * callbacks and later share code read those fields, so they must be set before any load or link
 * conversion starts.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.AbsSensesFlowFragment;
import com.qualavan.android.activity.ContactActivity;
import com.qualavan.android.activity.EditWeiboShareTxtActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.ShareDto;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.Api;
import com.qualavan.android.service.socket.ChatServiceController;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDto;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.widget.imageview.DrawTextNetworkImageView;
import com.qualavan.android.widget.sense.CommonSenseViewCreatorGroup;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import app.display.DisplayUtils;
import app.share.ImageUtils;

/**
 * Holds only static methods; the single field is the log tag used when reporting composed image
 * sizes.
 */
public class ShareUtils {
    private final static String TAG = "ShareUtils";

    /**
     * Senses still in review are refused with a toast and no dialog. Otherwise two parallel arrays
     * give each button its channel code and its label at the same index. When the caller is the
     * current channel activity, slot 0 is a pick button and the share entries shift by one. For
     * example, with isCurrentChannel true, i=2 gives "wxtimeline" and "微信朋友圈"; with it false, i=1
     * gives the same pair.
     */
    public static void shareSenseByDialog(Activity activity, ChannelSenseDto senseInfo, Bitmap senseBm) {
        if (senseInfo.isInReview()) {
            ToastUtil.showToast(activity, R.string.warning_no_share_inreview);
        } else {
            boolean isCurrentChannel = ActivityUtils.isCurrentChannelActivity(activity);
            // Both array pairs must keep the same length and order, because shareTitle.length
            // sizes the button array and the loop index reads both arrays.
            final String shareChannel[] = isCurrentChannel ? new String[]{"unknow", "wxsession", "wxtimeline", "qq", "qzone", "catalog"} :
                    new String[]{"wxsession", "wxtimeline", "qq", "qzone", "catalog"};

            final String[] shareTitle = isCurrentChannel ? new String[]{"顶帖","微信好友","微信朋友圈", "QQ好友", "QQ空间", "联系人列表"} :
                    new String[]{"微信好友","微信朋友圈", "QQ好友", "QQ空间", "联系人列表"};
            DialogUtils.DialogButton[] dBtns = new DialogUtils.DialogButton[shareTitle.length];
            //顶帖row
            for (int i = 0; i < shareTitle.length; i++) {
                // The pick button replaces slot 0, so the "unknow" entry in shareChannel is only a
                // placeholder that keeps the indexes aligned.
                if(i==0&&isCurrentChannel){
                    // Copied into a final local so the anonymous button can read the id when it is
                    // clicked later.
                    final String senseId=senseInfo.id;
                    dBtns[0]=new DialogUtils.DialogButton() {
                        @Override
                        public String getTitle() {
                            return shareTitle[0];
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Posts to the pick endpoint with no body and handles only success. On
                            // success it shows a toast and posts RefreshSenseEvent so listening
                            // feeds can reload. Unlike topSense, it does not set picked on the
                            // DTO.
                            SameApplication.sameApp.httpShortcuts.postDTOBlocking(String.format(":same02-api:/v1/member/sense/%s/pick", senseId),null, BaseDto.class, new HttpAPI.Listener<BaseDto>() {
                                @Override
                                public void onSuccess(BaseDto result, String extra) {
                                    ToastUtil.showToast(SameApplication.sameApp,"顶帖成功");
                                    EventBus.getDefault().post(new AbsSensesFlowFragment.RefreshSenseEvent());
                                }
                            });
                        }
                    };
                }else{
                    // Each iteration copies its channel and label into new finals, so every button
                    // keeps its own values rather than the loop's last ones.
                    final String type = shareChannel[i];
                    final String title = shareTitle[i];
                    dBtns[i] = new DialogUtils.DialogButton() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // Passes the bitmap the caller gave to the dialog on to ShareApi
                            // unchanged.
                            ShareApi.shareSenseWithData(activity, senseInfo, senseBm, type);
                        }

                        @Override
                        public String getTitle() {
                            return title;
                        }
                    };
                }

            }
            // Buttons appear in array order under the "分享到" title.
            DialogUtils.showDialog(activity, "分享到", null, null, dBtns);
        }
    }

    /**
     * Calls the same pick endpoint as the dialog button. On success it also sets picked to 1 on
     * the given DTO, so the caller's object reflects the new state without fetching it again.
     */
    public static void topSense(final ChannelSenseDto senseDto) {
            SameApplication.sameApp.httpShortcuts.postDTOBlocking(String.format(":same02-api:/v1/member/sense/%s/pick", senseDto.id),null, BaseDto.class, new HttpAPI.Listener<BaseDto>() {
                @Override
                public void onSuccess(BaseDto result, String extra) {
                    senseDto.picked=1;
                    ToastUtil.showToast(SameApplication.sameApp,"顶帖成功");
                    EventBus.getDefault().post(new AbsSensesFlowFragment.RefreshSenseEvent());
                }
            });
    }

    /**
     * "unknow" is the same pick code used in slot 0 of the dialog. Every other type shares without
     * a bitmap, so ShareApi receives null for it.
     */
    public static void shareSense(Activity activity, ChannelSenseDto senseInfo, String type) {
        if ("unknow".equals(type)) {
            topSense(senseInfo);
        } else {
            ShareApi.shareSenseWithData(activity, senseInfo, null, type);
        }
    }

    /**
     * Shows a custom dialog that sends a sense to one contact with optional text, using the icon
     * and title as a preview. The dialog is shown only while its owner activity is alive.
     */
    public static void shareContact(final Activity context, final long shareUserId, String icon, final String title, final String senseId) {
        View contentView = context.getLayoutInflater().inflate(R.layout.dialog_share_to_contact, null);
        final Dialog dialog = DialogUtils.createCustomDialog(context,
                contentView);
        // The owner must be set here because the show guard and both button handlers read
        // getOwnerActivity.
        dialog.setOwnerActivity(context);
        SimpleDraweeView channelIconView = (SimpleDraweeView) contentView.findViewById(R.id.channel_icon);
        // The icon is requested as a square of 65dp converted to pixels; for example, at density 3
        // that is 195 by 195.
        int iconWidth = DisplayUtils.dip2px(SameApplication.getAppContext(), 65);
        // With no icon URL, the image view is removed from the layout instead of loading anything.
        if (!TextUtils.isEmpty(icon)) {
            channelIconView.setImageURI(ImageUtils.formateImageUrl(icon, iconWidth, iconWidth));
        } else {
            channelIconView.setVisibility(View.GONE);
        }
        TextView channelNameTv = (TextView) contentView.findViewById(R.id.channel_name_tv);
        channelNameTv.setText(title);

        final EditText shareTxtEt = contentView.findViewById(R.id.share_text);
        Button sendBtn = (Button) contentView.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only while the owner is alive avoids touching a window whose activity
                // is finishing. The send below still runs even when no dismiss happens.
                Activity o = dialog.getOwnerActivity();
                if (o != null && !o.isFinishing()) {
                    dialog.dismiss();
                }

                // Empty input is replaced by the share_contact_default string, so the message text
                // is never empty.
                String text = shareTxtEt.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    text = SameApplication.sameApp.getResources().getString(R.string.share_contact_default);
                }
                // The user id is turned into a string here and parsed back to a long in
                // shareToServer. Contact shares always pass isGroup false.
                shareToServer(context, shareUserId + "", false, text, senseId,icon,title);
            }
        });
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity o = dialog.getOwnerActivity();
                if (o != null && !o.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        // With outside touches disabled, only the send and cancel buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * A target id of 177 is rejected with a failure toast and nothing is sent. For any other id,
     * the success toast appears as soon as sendSense returns; this code waits for no server
     * result.
     */
    private static void shareToServer(Context context, String userIdStr, boolean isGroup, String text, String senseId,String icon,String title) {
        long userId = Long.valueOf(userIdStr);
        if (userId == 177L) {
            Toast.makeText(context, R.string.toast_share_to_voter_failed,
                    Toast.LENGTH_SHORT).show();
        } else {
            ChatServiceController.sendSense(userId, isGroup, text, senseId,icon,title);
            Toast.makeText(context, R.string.toast_share_channel_success,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareChatroom(Activity activity, ChatroomDtoCluster.Chatroom chatroom) {
        ShareApi.shareChatroomToCatalog(activity, chatroom);
    }

    /**
     * Loads the full sense by id, then chooses a share path from its category. Category 8 is
     * rendered and screenshotted into a bitmap, and every other case goes to ShareApi without a
     * bitmap.
     */
    public static void shareSenseWithId(final Context context, long senseId, final String shareTo) {
        SameApplication.sameApp.httpShortcuts.getDTOBlocking(String.format(":same02-api:/sense/%s", senseId), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
            @Override
            public void onSuccess(final ChannelSenseDto result, String extra) {
                super.onSuccess(result, extra);
                // category 7: link sense
                if (7 == result.getCate() && !"catalog".equals(shareTo)) {
                    ShareApi.shareLink(context, result, shareTo);
                    return;
                }
                // For this category the sense view is built from its creator, the sticker photo is
                // downloaded, and the shared image is taken from the view, not from the raw
                // download.
                if(8 == result.getCate()){//表情包
                    com.qualavan.android.widget.sense.CommonSenseViewCreator creatorDialog = CommonSenseViewCreatorGroup.createForSenseData((Activity) context).getCreator(result);
                    View contentView = creatorDialog.getView(0, result, null,null);
                    final DrawTextNetworkImageView mStickerNiv = (DrawTextNetworkImageView) contentView.findViewById(R.id.sticker_niv);
                    // With a 0dp margin, w equals the screen width. On a 1080-pixel-wide screen,
                    // for example, the sticker URL asks for 1080 by 1080.
                    int marginHor = DisplayUtils.dip2px(context, 0);
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    final int w = dm.widthPixels - marginHor;
                    String stickerUrl = ImageUtils.formateImageUrl(result.media.getSticker().getPhoto(), w, w);
                    new DownloadSharePhotoTask(context, stickerUrl, new DrawShareLongPicBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(final Bitmap bitmap, String uri) {
                            // A Handler created with no arguments is bound to the calling thread's
                            // Looper, so setting the image and taking the screenshot run as a
                            // later message on that thread, after this callback returns.
                            Handler mHandler=new Handler();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mStickerNiv.setLocalImageBitmap(bitmap);
                                    // The screenshot is taken after the downloaded bitmap is set
                                    // on the view, so the shared image shows the sticker as the
                                    // view draws it.
                                    Bitmap bitmap1=ImageUtils.getViewShotFromView(mStickerNiv);
                                    ShareApi.shareSenseWithData(context, result, bitmap1, shareTo);
                                }
                            });
                        }
                    }).sharePic();
                }else{
                    ShareApi.shareSenseWithData(context, result, null, shareTo);
                }
            }
        });
    }

    /**
     * Routes by a case-insensitive type. A type matching none of the branches (for example
     * "catalog") does nothing and posts no result. The QQ, Qzone and Weibo branches cast the
     * context to AppCompatActivity, so they need that kind of context.
     */
    public static void shareBitmap(Context context, String type, ShareDto shareItem, final Bitmap bmp) {
        if (type.equalsIgnoreCase("qq") || type.equalsIgnoreCase("qzone")) {
            // QQ and Qzone share one path and differ only by this flag; SHARE_STYLE_IMG is the
            // image-share style used for bitmaps here.
            shareItem.setIsQzone(type.equalsIgnoreCase("qzone"));
            shareItem.setStyle(ShareApi.SHARE_STYLE_IMG);
            QQShareUtil.shareWithBitmap((AppCompatActivity) context, shareItem, bmp);
        } else if (type.equalsIgnoreCase("wxtimeline") || type.equalsIgnoreCase("wxsession")) {
            // The boolean picks the timeline: "wxtimeline" gives true and "wxsession" gives false.
            WeixinShareUtil.shareToWeixin(context, bmp, type.equalsIgnoreCase("wxtimeline"));
        } else if (type.equalsIgnoreCase("weibo")) {
            // Weibo uses the share item's text and link together with the bitmap.
            EditWeiboShareTxtActivity.saveBitmapAndShare((AppCompatActivity) context, shareItem.getTxt(), shareItem.getLink(), bmp);
        } else if (type.equalsIgnoreCase("album")) {
            // Album saves the bitmap to a new cache file. On success it records the path in
            // Api.shareImagePath, shows the path in a toast, asks the media scanner to index the
            // file so galleries can see it, and calls ShareData.onShareDone. On failure it posts a
            // failed ShareResultEvent.
            try {
                final String filePath = SdStorageUtils.createCacheLocalImgeFile().getAbsolutePath();
                ImageUtils.saveBitmapToFile(bmp, filePath, new ImageUtils.SaveImageCallBackListener() {

                    // Only the save result matters here; this bitmap callback is left empty.
                    @Override
                    public void returnBitmapCallBack(Bitmap bitmap) {

                    }

                    @Override
                    public void saveImageCallBack(boolean saveResult) {
                        if (saveResult) {
                            String toast = context.getString(R.string.toast_save_image_success, filePath);
                            Api.shareImagePath = filePath;
                            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
                            //通知媒体库更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = FileUtils.fromFile(new File(filePath));
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            ShareData.onShareDone();
                        } else {
                            Toast.makeText(context, R.string.toast_save_image_failed, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ShareResultEvent(false,SameApplication.getAppContext().getString(R.string.toast_save_image_failed)));
                        }
                    }
                });
            } catch (Exception e) {
                // Reached when creating the cache file or starting the save throws. In that case
                // only a toast is shown; no ShareResultEvent is posted.
                Toast.makeText(SameApplication.getAppContext(), R.string.toast_save_qrcode_image_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }


    /**
     * Records the SNS content type, link and target in ShareData before anything else. A missing
     * local image posts a failed result. With an empty link, nothing further runs and no result
     * event is posted.
     */
    public static void shareImgWithQRCode(final Context context, final String type, final ShareDto shareItem) {
        ShareData.contentType = ShareData.ShareChannelContentToSNS;
        ShareData.url = shareItem.getLink();
        ShareData.shareTo = ShareData.getShareToByType(type);
        File shareImgFile = new File(shareItem.getLocal_img());
        if (!shareImgFile.exists()) {
            EventBus.getDefault().post(new ShareResultEvent(false,
                    SameApplication.getAppContext().getString(R.string.toast_save_image_failed)));
        } else {
            if (StringUtils.isNotEmpty(shareItem.getLink())) {
                // The link is first converted for the target channel. The converted link is stored
                // on the item and drawn into the composed image, unless hide_qrcode asks for no QR
                // code.
                ShareApi.convertShareLink(type, shareItem.getLink(), new ShareApi.ShareLinkCallback() {
                    @Override
                    public void gotLink(String link) {
                        shareItem.setLink(link);
                        new ShareBitmapWorkerTask(context, shareItem.isHide_qrcode(),
                                shareItem.getLocal_img(), link, new ShareBitmapWorkerTask.CallbackListener() {
                            @Override
                            public void returnResultBitmap(Bitmap bitmap, String resultInfo) {
                                // The source image file is deleted whether composition succeeded
                                // or not, so a retry needs a fresh local image.
                                new File(shareItem.getLocal_img()).delete();
                                if(bitmap != null){
                                    LogUtils.i(TAG,"最后生成的长图尺寸为："+bitmap.getWidth()+" / "+bitmap.getHeight());
                                    // The same type string and the updated item go to shareBitmap,
                                    // which picks the channel.
                                    ShareUtils.shareBitmap(context, type, shareItem, bitmap);
                                }
                                else{
                                    EventBus.getDefault().post(new ShareResultEvent(false,
                                            SameApplication.getAppContext().getString(R.string.toast_save_image_failed)));
                                }
                            }
                        }).execute();
                    }
                });

            }
        }
    }

    public static void shareText() {

    }

    public static void shareMusic() {

    }

    /**
     * Copies the page's share data into the static fields of ShareData and derives shareTo from
     * the type, so the later switches and share results can read them. "catalog" opens the contact
     * picker with the request attached as an extra and started for a result. Any other type shares
     * either a loaded large image or a converted link.
     */
    public static void shareByWeb(final WebViewCommonHandlers.WebViewPage context, final JsResponseDto mJsResponseDto) {
        ShareData.contentType = ShareData.ShareChannelContentToSNS;
        ShareData.thumb = mJsResponseDto.getData().getThumb();
        ShareData.url = mJsResponseDto.getData().getLink();
        ShareData.datu = mJsResponseDto.getData().getDatu();
        ShareData.shareId=mJsResponseDto.getData().getShare_id();
        ShareData.shareTo = ShareData.getShareToByType(mJsResponseDto.getData().getType());
        if ("catalog".equals(mJsResponseDto.getData().getType())) {
            Intent contactactivity = ContactActivity.createIntent(context.getActivity(), 1, false);
            contactactivity.putExtra("jsResponseDto", mJsResponseDto);
            WebViewCommonHandlers.startActivityForResult(context, contactactivity, 660018);
        } else {
            // Weibo is kept out of image mode here, so a Weibo request always takes the link path
            // below, even when image mode is set.
            if (mJsResponseDto.getData().isDatuMod() && !"weibo".equals(mJsResponseDto.getData().getType())) {//需要分享图片
                ImageUtils.asyncLoadFromUri(context.getActivity(), mJsResponseDto.getData().getDatu(), false, R.drawable.logo, new ImageUtils.AsyncLoadBitMapListener() {
                    @Override
                    public void onLoaded(final Bitmap bitmap, boolean isLoadFromCache) {
                        // A bitmap reported as loaded from cache is treated as a failure, the same
                        // as a null bitmap.
                        if (isLoadFromCache || bitmap == null) {
                            EventBus.getDefault().post(new ShareResultEvent(false,"图片下载失败"));
                        } else {
                            // Targets other than WEIXIN_FRIEND, WEIXIN_QUAN, QQ and QZONE fall
                            // through without sharing or posting a result.
                            switch (ShareData.shareTo) {
                                case ShareData.QQ:
                                case ShareData.QZONE:
                                    ShareDto item = new ShareDto();
                                    // Qzone and QQ share this branch; the flag is taken from the
                                    // static target rather than the type string.
                                    item.setIsQzone(ShareData.QZONE == ShareData.shareTo);
                                    item.setStyle(ShareApi.SHARE_STYLE_IMG);
                                    QQShareUtil.shareWithBitmap(context.getActivity(), item, bitmap);
                                    break;
                                case ShareData.WEIXIN_FRIEND:
                                    //微信分享好友
                                    WeixinShareUtil.shareToWeixin(context.getActivity(), bitmap, false);
                                    break;
                                case ShareData.WEIXIN_QUAN:
                                    //微信分享朋友圈
                                    WeixinShareUtil.shareToWeixin(context.getActivity(), bitmap, true);
                                    break;
                            }
                        }
                    }
                });
            } else {//直接分享没有图片模式
                // Without image mode, the link is converted for the target first. Each branch then
                // loads the thumbnail, except Weibo, which passes an image address directly.
                ShareApi.convertShareLink(mJsResponseDto.getData().getType(), mJsResponseDto.getData().getLink(), new ShareApi.ShareLinkCallback() {
                    @Override
                    public void gotLink(final String shareLink) {
                        // Targets other than the four social channels and Weibo fall through
                        // without sharing.
                        switch (ShareData.shareTo) {
                            case ShareData.WEIXIN_FRIEND:
                            case ShareData.WEIXIN_QUAN:
                                // Whatever the thumbnail load returns is passed straight to the
                                // WeChat link share. The timeline flag comes from
                                // ShareData.shareTo when the load completes.
                                ImageUtils.asyncLoadFromUri(context.getActivity(), mJsResponseDto.getData().getThumb(), true, R.drawable.logo, new ImageUtils.AsyncLoadBitMapListener() {

                                    @Override
                                    public void onLoaded(Bitmap bitmap, boolean isLoadFromCache) {
                                        //微信分享
                                        WeixinShareUtil.shareToWeixinLink(context.getActivity(), shareLink,
                                                mJsResponseDto.getData().getTitle(), mJsResponseDto.getData().getDesc(),
                                                bitmap,
                                                ShareData.shareTo == ShareData.WEIXIN_QUAN // 是否是分享好友圈
                                        );
                                    }
                                });
                                break;
                            case ShareData.QQ:
                            case ShareData.QZONE:
                                ImageUtils.asyncLoadFromUri(context.getActivity(), mJsResponseDto.getData().getThumb(), true, R.drawable.logo, new ImageUtils.AsyncLoadBitMapListener() {
                                    @Override
                                    public void onLoaded(Bitmap bitmap, boolean isLoadFromCache) {
                                        ShareDto shareDto = new ShareDto();
                                        boolean isQzone = ShareData.QZONE == ShareData.shareTo;
                                        shareDto.setIsQzone(isQzone);
                                        // Qzone titles get a prefix and QQ titles do not. For a
                                        // page title "Hi", Qzone shows "来自same Hi" and QQ shows
                                        // "Hi". An empty title leaves "来自same " or an empty
                                        // string.
                                        shareDto.setTitle((isQzone ? "来自same " : "") + (StringUtils.isEmpty(mJsResponseDto.getData().getTitle()) ? "" : mJsResponseDto.getData().getTitle()));
                                        shareDto.setLink(shareLink);
                                        shareDto.setStyle(ShareApi.SHARE_STYLE_DEFAULT);
                                        shareDto.setTxt(mJsResponseDto.getData().getDesc());
                                        QQShareUtil.shareWithBitmap(context.getActivity(), shareDto, bitmap);
                                    }
                                });
                                break;
                            case ShareData.WEIBO:
                                // The text is the description plus a space and the link when a
                                // link exists; for example, "Look" with link "L" gives "Look L",
                                // and a null link gives just "Look". The image is the large image
                                // when image mode is set, otherwise the thumbnail.
                                WeiboShareUtil.sharePicToWeibo(context.getActivity(),
                                        mJsResponseDto.getData().getDesc() + (shareLink == null ? "" : " " + shareLink),
                                        mJsResponseDto.getData().isDatuMod() ? mJsResponseDto.getData().getDatu() : mJsResponseDto.getData().getThumb());
                                break;
                        }
                    }
                });

            }
        }
    }
}
