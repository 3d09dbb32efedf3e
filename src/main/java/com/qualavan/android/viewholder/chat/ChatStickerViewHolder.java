/*
 * Binds a chat row that shows either a sticker (type 11) or a picture in one drawee image, and
 * offers a long-press dialog to favorite it or send it to WeChat. handleItem resets the reused
 * image view, then handlePicItem or handlerStickerItem picks an image URL and passes it to
 * configDraweeView, which sets the controller and the listeners. In the dialog, the favorite
 * button either favorites a known sticker id or loads the image as a square bitmap, uploads it and
 * creates a new favorite. The WeChat buttons look for a local file, then a cached one, then
 * download it, and doShare sends the file.
 */
package com.qualavan.android.viewholder.chat;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.ChatMsgSticker;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.GsonHelper;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SDCacheUtils;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.UILUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.utils.WeixinShareUtil;
import com.qualavan.android.utils.xpop.XpopupUtil;
import com.qualavan.android.wxapi.WXShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatStickerViewHolder extends BaseChatViewHolder {


    private static final String TAG = ChatStickerViewHolder.class.getSimpleName();
    public static final int IMAGE_WIDTH = 220;
    /**
     * Side, in dp, of the square box that pictures are scaled to fit in handlePicItem.
     */
    public static final int IMAGE_PIC_WIDTH = 260;
    /**
     * Side, in dp, of the square bitmap loaded when favoriting an image that has no legal sticker
     * id.
     */
    public static final int STICKER_THUMB_WIDTH = 210;
    public static final int IMAGE_WIDTH_OTHER = 60;
    private final int STICKER_AUDIO_IMAGEVIEW_WIDTH = 210;
    private final int STICKER_AUDIO_IMAGEVIEW_HEIGHT = 215;


    public ChatStickerViewHolder(ChatViewHolderFactory factory, int viewId, View view) {
        super(factory, viewId, view);
    }

    @Override
    public BaseChatViewHolder handleItem(int position, ChatMessageEntity chatMessageDraft) {
        super.handleItem(position, chatMessageDraft);

        SimpleDraweeView imgSdv = getView(R.id.chat_msg_sdv);
        // Padding and rotation are reset because the holder is bound again for other messages. The
        // visible-rect view is zeroed here, and no other size is set on it in this class.
        imgSdv.setPadding(0, 0, 0, 0);
        imgSdv.setRotation(0);
        View v = getView(R.id.chat_msg_visible_rect);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;

        // type 11 is a sticker message, everything else is shown as a picture
        if (chatMessageDraft.type == 11) {
            handlerStickerItem(chatMessageDraft);
        } else {
            handlePicItem(chatMessageDraft);
        }
        return this;
    }

    /**
     * Chooses the image source and the view size for a picture. For the sender's own messages, a
     * still-cached local file wins; otherwise the message's URL is used. If neither exists, it
     * logs and returns and leaves the view as it was.
     */
    private void handlePicItem(final ChatMessageEntity chatMessageDraft) {
        String UILKey = null;
        final SimpleDraweeView imgSdv = getView(R.id.chat_msg_sdv);
        // Here local_pic_key is a key into the image loader's disk cache. Its file URI is used
        // only if the cached file still exists.
        if (isMyselfChatMsg() && StringUtils.isNotEmpty(chatMessageDraft.local_pic_key)) {
            File loacalFile = UILUtils.getDiskCache().get(chatMessageDraft.local_pic_key);
            if (loacalFile != null && loacalFile.exists()) {
                UILKey = FileUtils.fromFile(loacalFile).toString();
                LogUtils.d(TAG, "loacalUILKey :" + UILKey);
            }
        }
        if (TextUtils.isEmpty(UILKey)) {
            UILKey = chatMessageDraft.getUILKey();
            if (StringUtils.isEmpty(UILKey)) {
                LogUtils.e(TAG, "msg data error : " + GsonHelper.getGson().toJson(chatMessageDraft));
                return;
            }
        }

        LogUtils.d(TAG, "UILKey:" + UILKey);

        // For a remote image, the size is read from the URL's last path segment. The view is then
        // sized in dp to fit the 260 dp box, and the URL is rewritten to ask for that size in
        // pixels. A non-positive size keeps both the URL and the view's current size.
        if (StringUtils.isHttpUrl(UILKey)) {
            String key = Uri.parse(UILKey).getLastPathSegment();
            Rect origin = ImageUtils.convertSize(key);
            if (origin.width() > 0 && origin.height() > 0) {
                Rect size2 = ImageUtils.scaleToSize(origin, new Rect(0, 0, IMAGE_PIC_WIDTH, IMAGE_PIC_WIDTH));
                ViewUtils.INSTANCE.setViewSizeWithDp(imgSdv, size2.width(), size2.height());
                UILKey = ImageUtils.formateImageUrl(UILKey, DisplayUtils.dip2px(mContext, size2.width()), DisplayUtils.dip2px(mContext, size2.height()));
            }
        } else {
            LogUtils.i(TAG, "不是链接 " + UILKey);

            // A local image takes its size from local_pic_key instead. Only the view is resized,
            // since the file URI is not rewritten.
            Rect origin = ImageUtils.convertSizeByKey(chatMessageDraft.local_pic_key);
            if (origin.width() > 0 && origin.height() > 0) {
                Rect size2 = ImageUtils.scaleToSize(origin, new Rect(0, 0, IMAGE_PIC_WIDTH, IMAGE_PIC_WIDTH));
                LogUtils.i(TAG, origin.toString() + " fit to: " + size2.toString());
                ViewUtils.INSTANCE.setViewSizeWithDp(imgSdv, size2.width(), size2.height());
            }
        }
        // A tap opens the viewer with getUILKey, the message's own key, even when the displayed
        // image is the local file URI.
        configDraweeView(imgSdv, UILKey, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String originUrl = chatMessageDraft.getUILKey();
                XpopupUtil.clickSimpleImageView(mContext, imgSdv, originUrl);
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showStickerActionDialog(chatMessageDraft);
                return true;
            }
        });
    }

    /**
     * An empty URL gets a transparent controller and returns before any listener is set, so the
     * view keeps whatever listeners it had. Passing a null click listener, as stickers do, removes
     * any earlier tap listener.
     */
    private void configDraweeView(SimpleDraweeView imgSdv, String url, View.OnClickListener listener, View.OnLongClickListener longlistener) {
        if (StringUtils.isEmpty(url)) {
            LogUtils.d(TAG, "uri is empty");
            imgSdv.setController(ViewUtils.INSTANCE.createDraweeController(mContext,R.color.transparent,null));
            return;
        }
        imgSdv.setOnClickListener(listener);
        imgSdv.setOnLongClickListener(longlistener);
        LogUtils.d(TAG, "uri:" + url);
        imgSdv.setController(ViewUtils.INSTANCE.createDraweeController(mContext, Uri.parse(url), new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        }));
    }

    /**
     * A sticker needs both media and a sticker object, or the message is only logged. The
     * thumbnail URL is preferred; the full photo is used when the thumbnail is empty.
     */
    private void handlerStickerItem(final ChatMessageEntity chatMessageDraft) {
        if (chatMessageDraft != null && chatMessageDraft.media != null && chatMessageDraft.media.getSticker() != null) {
            ChatMsgSticker sticker = chatMessageDraft.media.getSticker();
            String UILKey = null;
            if (chatMessageDraft.media.sticker_scale == null) {
                ChatMsgMediaNew.StickerScale stickerScale = new ChatMsgMediaNew.StickerScale();
                stickerScale.angle = 0;
                stickerScale.zoom = 1;
            }

            getView(R.id.chat_msg_visible_rect);

            SimpleDraweeView imgSdv = getView(R.id.chat_msg_sdv);
            sticker.getBubble_size();

            String thumbUrl = sticker.getThumb();
            UILKey = TextUtils.isEmpty(thumbUrl) ? chatMessageDraft.media.getSticker().getPhoto() : thumbUrl;

            // Stickers get no tap action, only the long-press dialog.
            configDraweeView(imgSdv, UILKey, null, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showStickerActionDialog(chatMessageDraft);
                    return true;
                }
            });
        } else {
            LogUtils.e(TAG, "msg data error : " + GsonHelper.getGson().toJson(chatMessageDraft));
        }
    }

    /**
     * Builds the long-press dialog with these buttons, in order: favorite, send to a WeChat chat,
     * share to the WeChat timeline, then the base class's buttons. The title reads sticker for
     * type 11 and photo otherwise.
     */
    protected void showStickerActionDialog(final ChatMessageEntity chatMessageDraft) {
        List<DialogUtils.DialogButton> btns = new ArrayList<>();
        btns.add(new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return mContext.getString(R.string.tv_chat_sticker_dialog_collect_diff);
            }

            @Override
            public void onClick(Dialog dialog) {
                if (chatMessageDraft.media == null) {
                    return;
                }

                // A positive sticker id that is already a favorite only shows a toast.
                if (chatMessageDraft.media.getSticker() != null && chatMessageDraft.media.getSticker().getId() > 0 && StickerUtils.isMyFavSticker(chatMessageDraft.media.getSticker().getId())) {
                    Toast.makeText(mContext, R.string.toast_already_collect_sticker, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A sticker with a legal id is favorited directly from its DTO. Otherwise the
                // image at getUILKey is loaded as a 210 dp square bitmap and uploaded. Only a
                // successful upload creates and favorites a new sticker, and it passes the
                // original key and the message's sense id, not the upload result.
                if (chatMessageDraft.media.getSticker() != null && StickerUtils.isLeagalStickerId(chatMessageDraft.media.getSticker().getId())) {
                    StickerUtils.addFavSticker(getHolderFactory().getHttpShortcuts(), chatMessageDraft.media.getSticker().cover2StickerDto());
                } else {
                    final String UILKey = chatMessageDraft.getUILKey();
                    if (TextUtils.isEmpty(UILKey)) {
                        return;
                    }
                    processStickerImage(UILKey, STICKER_THUMB_WIDTH, new ImageLoadedListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            getHolderFactory().getHttpShortcuts().uploadPhoto(bitmap, new HttpAPI.Listener<UploadResultDto>() {
                                @Override
                                public void onSuccess(UploadResultDto data, String message) {
                                    super.onSuccess(data, message);
                                    StickerUtils.createAndFavSticker(getHolderFactory().getHttpShortcuts(), UILKey, chatMessageDraft.getSenseId(), true);
                                }
                            });
                        }
                    });
                }
            }
        });
        btns.add(new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return mContext.getString(R.string.tv_chat_sticker_dialog_collect_wechat);
            }

            @Override
            public void onClick(Dialog dialog) {
                shareToWeixin(chatMessageDraft, WXShare.WXSceneSession);
            }
        });

        btns.add(new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return mContext.getString(R.string.tv_chat_sticker_dialog_share_wechat);
            }

            @Override
            public void onClick(Dialog dialog) {
                shareToWeixin(chatMessageDraft, WXShare.WXSceneTimeline);
            }
        });

        btns.addAll(getLongClickBtns());

        String title = mContext.getString(chatMessageDraft.type == 11 ? R.string.label_sticker : R.string.label_photo);
        DialogUtils.showDialog(mContext, title, null, btns.toArray(new DialogUtils.DialogButton[btns.size()]));
    }

    /**
     * Looks for a file to share in this order: local_pic_key used as a file path if that file
     * exists, then, for stickers only, the cached big-size image, and last a download of getUILKey
     * whose file is shared once it arrives. The error listener is empty, so a failed download
     * shares nothing.
     */
    private void shareToWeixin(final ChatMessageEntity chatMessageDraft, final int shareTo) {
        if (chatMessageDraft == null) {
            return;
        }
        if (StringUtils.isNotEmpty(chatMessageDraft.local_pic_key)) {
            File cacheFile = new File(chatMessageDraft.local_pic_key);
            if (cacheFile.exists()) {
                doShare(chatMessageDraft.local_pic_key, shareTo);
                return;
            }
        }

        final String uilKey = chatMessageDraft.getUILKey();
        if (StringUtils.isEmpty(uilKey)) {
            return;
        }
        if (chatMessageDraft.type == 11) {
            String url = StickerUtils.getStickerIconBigSizeUrl(uilKey);
            File cachedFile = SDCacheUtils.getCacheImageFile(url);
            if (cachedFile != null && cachedFile.exists()) {
                doShare(cachedFile.getAbsolutePath(), shareTo);
                return;
            }
        }

        SameFileRequest req = new SameFileRequest(uilKey, new Response.Listener<File>() {
            @Override
            public void onResponse(File cacheFile) {
                doShare(cacheFile.getAbsolutePath(), shareTo);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyHttp.addRequest(req, uilKey);
    }

    /**
     * Writes the target (friend or timeline) and the sticker content type into the static
     * ShareData fields before sharing. A chat share goes out as an emotion; a timeline share goes
     * out as a plain image.
     */
    private void doShare(String path, int shareTo) {
        ShareData.shareTo = shareTo == WXShare.WXSceneSession ? ShareData.WEIXIN_FRIEND : ShareData.WEIXIN_QUAN;
        ShareData.contentType = ShareData.ShareStickerToSNS;
        if (shareTo == WXShare.WXSceneSession) {
            WeixinShareUtil.shareToWeixinEmotion(mContext, path, shareTo);
        } else {
            WeixinShareUtil.shareToWeixin(mContext, path, shareTo);
        }
    }

    /**
     * Loads url through Universal Image Loader as an RGB_565 bitmap of size by size pixels (size
     * is given in dp), cropped to a square by the preprocessor. The listener runs only on success.
     * Failures are logged and cancellations ignored, so callers get no callback in those cases.
     */
    private void processStickerImage(String url, int size, final ImageLoadedListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .preProcessor(UILUtils.getSquareBitmapProcessor()).build();
        int stickerImageSize = DisplayUtils.dip2px(mContext, size);
        ImageSize imageSize = new ImageSize(stickerImageSize, stickerImageSize);
        ImageLoader.getInstance().loadImage(url, imageSize, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.i(TAG, "load image failed: " + failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoaded(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }


    /**
     * Receives the bitmap once processStickerImage has loaded it.
     */
    interface ImageLoadedListener {
        void onImageLoaded(Bitmap bitmap);
    }


    /**
     * The root layout around the image moves, not just the image.
     */
    @Override
    public View getMoveableBubbleView() {
        return getView(R.id.rl_chat_msg_sdv_root);
    }

    /**
     * Returns null. Long presses are wired directly on the image view in configDraweeView.
     */
    @Override
    protected View getLongClickView() {
        return null;
    }
}
