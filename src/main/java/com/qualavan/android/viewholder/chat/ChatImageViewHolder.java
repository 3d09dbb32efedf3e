/*
 * Shows a picture chat message and handles taps and long presses on it. handlePicItem picks the
 * image source: for the user's own messages, a file found in the disk cache under local_pic_key;
 * otherwise the message's UIL key. It sizes the view from dimensions read out of that key, then
 * loads the image with Glide, saving network images to the message's chat file as well. A tap
 * previews the saved file if it exists, otherwise the remote key. A long press opens a dialog for
 * collecting the image as a sticker or sharing it to WeChat; sharing first resolves a local file
 * and may download one through Volley. Subclasses supply the layout and getBubbleView.
 */
package com.qualavan.android.viewholder.chat;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.qualavan.android.R;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.dao.entity.ChatMessageEntity;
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
import com.qualavan.android.v2.meida.GlideUtil;
import com.qualavan.android.wxapi.WXShare;

import java.io.File;
import java.util.ArrayList;

public abstract class ChatImageViewHolder extends BaseChatViewHolder {

    private static final String TAG = ChatVideoViewHolder.class.getSimpleName();

    /**
     * 图片宽
     */
    public final static int IMAGE_WIDTH = 220;
    /**
     * sticker 缩略图宽度
     */
    public final static int STICKER_THUMB_WIDTH = 210;
    /**
     * pic image width and height
     */
    public final static int IMAGE_PIC_WIDTH = 260;
    /**
     * iamge width in other page
     */
    public final static int IMAGE_WIDTH_OTHER = 60;


    public ChatImageViewHolder(ChatViewHolderFactory holderFactory, int position, View convertView) {
        super(holderFactory, position, convertView);
    }

    /**
     * Runs the base binding first, then binds the picture on top of it, and returns this so the
     * caller can chain calls.
     */
    @Override
    public BaseChatViewHolder handleItem(int position, ChatMessageEntity msg) {
        super.handleItem(position, msg);
        handlePicItem(msg);
        return this;
    }

    /**
     * Empty or null url: sets a transparent placeholder controller and returns before either
     * listener is attached. Otherwise it attaches both listeners and loads the parsed Uri through
     * a controller whose listener only calls super.
     */
    private void configDraweeView(SimpleDraweeView draweeView, String url, View.OnClickListener listener,
                                  View.OnLongClickListener longClickListener) {

        if (StringUtils.isEmpty(url)) {
            LogUtils.d(TAG, "uri is empty");
            draweeView.setController(ViewUtils.INSTANCE.createDraweeController(mContext, R.color.transparent,
                    null));
            return;
        }

        draweeView.setOnClickListener(listener);
        draweeView.setOnLongClickListener(longClickListener);

        Uri uri;
        LogUtils.d(TAG, "uri:" + url);

        uri = Uri.parse(url);

        draweeView.setController(ViewUtils.INSTANCE.createDraweeController(mContext, uri, new
                BaseControllerListener<ImageInfo
                        >() {
                    @Override
                    public void onFinalImageSet(String id,
                                                ImageInfo imageInfo,
                                                Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                    }
                }));


    }

    /**
     * Order of steps: resolve the display key, size the view, load the image, then attach the
     * click and long-click listeners. The early return on an empty key skips every later step.
     */
    private void handlePicItem(final ChatMessageEntity msg) {
        final ImageView iv = (ImageView)getView(R.id.chat_msg_sdv);

        //如果是发送的图片并且本地还有图片缓存，就直接加载
        //显示本地图片,使用universalImageLoder的磁盘读取
        String localUILKey = null;
        // Only messages sent by this user are looked up in the disk cache. A hit is turned into a
        // file URI string, so the local copy is shown without a network fetch.
        if (isMyselfChatMsg() && StringUtils.isNotEmpty(msg.local_pic_key)) {
            File f = UILUtils.getDiskCache().get(msg.local_pic_key);
            if (f != null && f.exists()) {
                localUILKey = FileUtils.fromFile(f).toString();
                LogUtils.d(TAG, "loacalUILKey :" + localUILKey);
            }
        }

        String uilKey;
        //实际显示的图片地址
        if (TextUtils.isEmpty(localUILKey)) {
            uilKey = msg.getUILKey();
        } else {
            uilKey = localUILKey;
        }

        // Neither a cached local file nor a message key gives anything to show. The whole entity
        // is logged as JSON to help diagnose the bad data.
        if (StringUtils.isEmpty(uilKey)) {
            LogUtils.e(TAG, "msg data error : " + GsonHelper.getGson().toJson(msg));
            return;
        }


        LogUtils.d(TAG,"UILKey:" + uilKey);

        //网络图片按文件名中的尺寸缩放显示
        if (StringUtils.isHttpUrl(uilKey)) {
            // The dimensions come from the last path segment of the URL. They apply only when both
            // are positive, and are then fitted into an IMAGE_PIC_WIDTH x IMAGE_PIC_WIDTH dp
            // square. The view size is set in dp. The URL is rewritten to request the fitted size
            // converted to pixels, so the download matches the displayed size.
            Rect rect = ImageUtils.convertSize(Uri.parse(uilKey).getLastPathSegment());
            if (rect.width() > 0 && rect.height() > 0) {
                rect = ImageUtils.scaleToSize(rect, new Rect(0, 0, IMAGE_PIC_WIDTH, IMAGE_PIC_WIDTH));
                ViewUtils.INSTANCE.setViewSizeWithDp(iv, rect.width(), rect.height());
                String imgUrlFormated = ImageUtils.formateImageUrl(uilKey, DisplayUtils
                        .dip2px(mContext, rect.width()), DisplayUtils.dip2px(mContext, rect.height()));
                uilKey = imgUrlFormated;
            }
        } else {  //处理自身发送的图片
            // A non-URL key here is the user's own local image. Its size is read from
            // local_pic_key rather than from the key being displayed, and the URL is left
            // unchanged.
            LogUtils.i(TAG, "不是链接 " + uilKey);
            Rect rect = ImageUtils.convertSizeByKey(msg.local_pic_key);
            if (rect.width() > 0 && rect.height() > 0) {
                Rect fitRect = ImageUtils.scaleToSize(rect, new Rect(0, 0, IMAGE_PIC_WIDTH, IMAGE_PIC_WIDTH));
                LogUtils.i(TAG, rect.toString() + " fit to: " + fitRect.toString());
                ViewUtils.INSTANCE.setViewSizeWithDp(iv, fitRect.width(), fitRect.height());
            }

        }

        //使用glide同时缓存发送的图片
        if (StringUtils.isHttpUrl(uilKey)) {
            //store file path
            File destFile = ChatMessageEntity.getChatFile(msg);
            // getChatFile gives the per-message path where a network image is saved. Once that
            // file exists, later binds load it from disk, with Glide's override(250) fixing both
            // target dimensions at 250 px.
            if (destFile.exists()) {
                LogUtils.d("GlideUtil","load download image " + destFile.getPath());
                Glide.with(mContext)
                        .load(destFile)
                        .override(250)
                        .into(iv);
            }else {
                // First time only: the image is saved to destFile and shown from the URL in the
                // same pass, so the next bind takes the disk branch above.
                GlideUtil.download(iv, uilKey, destFile);
                GlideUtil.loadChatImage(mContext, uilKey, iv);
            }
        }else {
            GlideUtil.loadChatImage(mContext, uilKey, iv);
        }

        // The chat file is looked up again at tap time, so a download that finishes after binding
        // is still used for the preview. Any exception from the preview is caught and printed
        // rather than crashing the list.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File destFile = ChatMessageEntity.getChatFile(msg);
                    if (destFile.exists()) {
                        XpopupUtil.clickImageView(iv, destFile, true);
                    }else{
                        XpopupUtil.clickSimpleImageView(mContext, iv, msg.getUILKey());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Returning true consumes the long press, so no click is fired after it.
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showStickerActionDialog(msg);
                return true;
            }

        });
    }

    /**
     * Buttons are added in this order: collect, WeChat chat, WeChat timeline, then the base
     * class's long-click buttons. The title is the sticker label for type 11 and the photo label
     * for every other type.
     */
    protected void showStickerActionDialog(final ChatMessageEntity msg) {

        ArrayList<DialogUtils.DialogButton> btns = new ArrayList<>();

        final DialogUtils.DialogButton collectBtn = new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return mContext.getString(R.string.tv_chat_sticker_dialog_collect_diff);
            }

            @Override
            public void onClick(Dialog dialog) {
                // No media means the button does nothing. A sticker with a positive id already in
                // the favourites shows a toast. A sticker whose id passes isLeagalStickerId is
                // added through the holder factory's HTTP shortcuts.
                if (msg.media == null) return;
                if (msg.media.getSticker() != null && msg.media.getSticker().getId() > 0 && StickerUtils
                        .isMyFavSticker
                                (msg.media.getSticker().getId())) {
                    Toast.makeText(mContext, R.string.toast_already_collect_sticker, Toast.LENGTH_SHORT)
                            .show();
                } else if (msg.media.getSticker() != null && StickerUtils
                        .isLeagalStickerId(msg.media.getSticker().getId())) {
                    StickerUtils.addFavSticker(getHolderFactory().getHttpShortcuts(), msg.media.getSticker().cover2StickerDto());
                } else if (!TextUtils.isEmpty(msg.getUILKey())) {
                }
            }
        };
        btns.add(collectBtn);

        final DialogUtils.DialogButton collectWXBtn = new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return mContext.getString(R.string.tv_chat_sticker_dialog_collect_wechat);
            }

            @Override
            public void onClick(Dialog dialog) {

                // WXSceneSession sends to a chat, which doShare routes to the emotion share path.
                shareToWeixin(msg, WXShare.WXSceneSession);

            }
        };
        btns.add(collectWXBtn);

        final DialogUtils.DialogButton shareFriendBtn = new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return mContext.getString(R.string.tv_chat_sticker_dialog_share_wechat);
            }

            @Override
            public void onClick(Dialog dialog) {

                // WXSceneTimeline goes to the timeline, which doShare routes to the plain image
                // share.
                shareToWeixin(msg, WXShare.WXSceneTimeline);

            }
        };
        btns.add(shareFriendBtn);

        btns.addAll(getLongClickBtns());

        String title = msg.type == 11 ? mContext.getString(R.string
                .label_sticker) : mContext
                .getString(R.string.label_photo);
        DialogUtils.showDialog(mContext, title, null, btns.toArray(new DialogUtils.DialogButton[btns
                .size()]));
    }

    /**
     * Resolves a local file before sharing, in this order: local_pic_key as an existing file path;
     * for type 11, the cached big-size sticker file; otherwise a download of the UIL key. A null
     * message or an empty key ends the call with nothing shared.
     */
    private void shareToWeixin(final ChatMessageEntity msg, final int scene) {

        if (msg == null) return;


        if (StringUtils.isNotEmpty(msg.local_pic_key) && new File(msg.local_pic_key).exists()) {
            doShare(msg.local_pic_key, scene);
            return;
        }

        final String uilKey = msg.getUILKey();
        if (StringUtils.isEmpty(uilKey)) return;
        if (msg.type == 11) {
            File destFile = SDCacheUtils.getCacheImageFile(StickerUtils.getStickerIconBigSizeUrl
                    (uilKey));
            if (destFile != null && destFile.exists()) {
                doShare(destFile.getAbsolutePath(), scene);
                return;
            }
        }
        // The share starts from the success callback with the downloaded file. The error callback
        // has no body, so a failed download just ends the flow.
        SameFileRequest request = new SameFileRequest
                (uilKey, new Response.Listener<File>() {

                    @Override
                    public void onResponse(File response) {
                        doShare(response.getAbsolutePath(), scene);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });
        VolleyHttp.addRequest(request, uilKey);
    }

    /**
     * The target (friend or circle) and the sticker content type are written to static ShareData
     * fields before the share starts. Only WXSceneSession maps to WEIXIN_FRIEND; any other scene
     * maps to WEIXIN_QUAN and the plain image share.
     */
    private void doShare(String filePath, int scene) {
        ShareData.shareTo = scene == WXShare.WXSceneSession ? ShareData.WEIXIN_FRIEND : ShareData.WEIXIN_QUAN;
        ShareData.contentType = ShareData.ShareStickerToSNS;
        if (scene == WXShare.WXSceneSession) {
            WeixinShareUtil.shareToWeixinEmotion(mContext, filePath, scene);
        } else {
            WeixinShareUtil.shareToWeixin(mContext, filePath, scene);
        }
    }



    /**
     * Returns null; the long-press behaviour for this holder is attached to the image view in
     * handlePicItem instead.
     */
    @Override
    protected View getLongClickView() {
        return null;
    }

    /**
     * 添加移动气泡所需要的ImageView
     */
    @Override
    public View getMoveableBubbleView() {
        return getView(R.id.rl_chat_msg_sdv_root); //包含了浮动贴纸在内
    }

    private final int STICKER_AUDIO_IMAGEVIEW_WIDTH = 210;
    private final int STICKER_AUDIO_IMAGEVIEW_HEIGHT = 215;


    /**
     * Callback interface that hands over a loaded Bitmap.
     */
    interface ImageLoadedListener{
        void onImageLoaded(Bitmap bitmap);
    }
}
