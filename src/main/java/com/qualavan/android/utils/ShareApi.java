/*
 * Sends a channel post to WeChat chats or timeline, QQ, Qzone, Weibo or the in-app contact picker.
 * Callers enter through shareLink or shareSenseWithData, which first pass the post's share link
 * through convertShareLink. That method calls back with either the server's replacement link or
 * the original one, and only then do the per-platform methods run with the result. Each platform
 * method branches on the post category to get a picture (a downloaded cover, a composed long
 * picture, a sticker picture or the app logo) and hands it to the WeChat, QQ or Weibo helpers.
 * Before most handoffs the static ShareData fields are set to the target, content type and post
 * id, so they always describe whichever share wrote them last.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.qualavan.android.R;
import com.qualavan.android.activity.Abstract;
import com.qualavan.android.activity.ContactActivity;
import com.qualavan.android.activity.EditWeiboShareTxtActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.ShareDto;
import com.qualavan.android.bean.VoteInfoDto;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.base.utils.SdStorageUtils;

import java.util.ArrayList;
import java.util.List;
import app.display.DisplayUtils;
import app.share.ImageUtils;

/**
 * Every member is static and the class holds no instance state. Bookkeeping about the share in
 * progress lives in the static fields of ShareData, which the methods here overwrite just before
 * each handoff.
 */
public class ShareApi {

    private static final String TAG = "ShareApi";
    /**
     * shareTo parameters throughout this class are compared against these English keys.
     * getShareTypeFromCN returns null rather than SHARE_TYPE_UNKNOW for a label it does not
     * recognise.
     */
    public static final String SHARE_TYPE_UNKNOW    = "unknow";    // 未知类型
    public static final String SHARE_TYPE_WXSESSION = "wxsession"; // 微信
    public static final String SHARE_TYPE_WXTIMELINE = "wxtimeline"; // 微信朋友圈
    public static final String SHARE_TYPE_WEIBO = "weibo";          // 微博
    public static final String SHARE_TYPE_QQ = "qq";                // QQ
    public static final String SHARE_TYPE_QZONE = "qzone";          // QZone
    public static final String SHARE_TYPE_CATALOG = "catalog";          // 分享给联系人
    public static final String SHARE_TYPE_ALBUM = "album";          // 分享给相册
    public static final String SHARE_TYPE_CHATROOM = "chatroom";          // 分享给聊天室

    /**
     * Display labels that getShareTypeFromCN matches. Each label pairs with the key constant of
     * the same suffix above, e.g. SHARE_TYPE_QZONE_CN "QQ空间" maps to "qzone" and
     * SHARE_TYPE_CATALOG_CN "联系人" maps to "catalog".
     */
    public static final String SHARE_TYPE_WXSESSION_CN  = "微信";    // 微信
    public static final String SHARE_TYPE_WXTIMELINE_CN = "微信朋友圈"; // 微信朋友圈
    public static final String SHARE_TYPE_WEIBO_CN = "微博";          // 微博
    public static final String SHARE_TYPE_QQ_CN = "QQ";                // QQ
    public static final String SHARE_TYPE_QZONE_CN = "QQ空间";          // QQ空间
    public static final String SHARE_TYPE_CATALOG_CN = "联系人";          // 分享给联系人
    public static final String SHARE_TYPE_ALBUM_CN = "相册";          // 分享给相册
    public static final String SHARE_TYPE_CHATROOM_CN = "聊天室";          // 分享聊天室

    /**
     * Format template with one %s placeholder. It is not final, so any code can reassign it at
     * runtime.
     */
    public static String SHARE_SENSE_LINK = "https://share.sharehost.example/share/sense/%s";
    /**分享图片宽度(dp) */
    public static final int SONG_COVER_WIDTH = 150;

    /**
     * Channel id checked in the Weibo audio branch. Posts from this channel send
     * CHANNEL_TA_COME_TO_MY_CONCERT_SHARE_WEIBO_PICTURE_LINK as their Weibo picture in place of
     * the poster's avatar.
     */
    public static final long CHANNEL_ID_TA_COME_TO_MY_CONCERT = 1244040L;
    public static final String CHANNEL_TA_COME_TO_MY_CONCERT_SHARE_WEIBO_PICTURE_LINK =
            "http://static.sharehost.example/X__concert_sense_share.png";
    /**分享频道Icon,宽度 */
    public static final int CHANNEL_ICON_SHARE_WIDTH = 100;

    /**
     * Values passed to ShareDto.setStyle for QQ shares. This class uses DEFAULT for card and link
     * shares, IMG for sticker pictures and AUDIO for music and audio posts. APP and VEDIO are not
     * set anywhere in this class.
     */
    public static final int SHARE_STYLE_DEFAULT = 1;  // 默认
    public static final int SHARE_STYLE_IMG = 2;      // 图片
    public static final int SHARE_STYLE_AUDIO = 3;    // 分享音乐类型
    public static final int SHARE_STYLE_APP = 4;      // 分享APP类型
    public static final int SHARE_STYLE_VEDIO = 5;    // 分享视频

    // 音乐分享链接
    public static final String SHARE_SENSE_SONG = "https://share.sharehost.example/share/punch/%s/song";

    /**
     * Turns a Chinese platform label into its share-type key. Empty input, as judged by
     * StringUtils.isEmpty, and unmatched labels both return null. Matching is whole-string and
     * case-insensitive, which only matters for the Latin "QQ" label: "qq" and "Qq" both give "qq".
     * "QQ空间" gives "qzone" because the label must be equal in full, so starting with "QQ" is not
     * enough. The order of the checks therefore does not change any result.
     */
    public static String getShareTypeFromCN(String cn) {
        if (StringUtils.isEmpty(cn) == true) {
            return null;
        }

        if (cn.equalsIgnoreCase(SHARE_TYPE_QZONE_CN)) {
            return SHARE_TYPE_QZONE;
        } else if (cn.equalsIgnoreCase(SHARE_TYPE_WXSESSION_CN)) {
            return SHARE_TYPE_WXSESSION;
        } else if (cn.equalsIgnoreCase(SHARE_TYPE_WXTIMELINE_CN)) {
            return SHARE_TYPE_WXTIMELINE;
        } else if (cn.equalsIgnoreCase(SHARE_TYPE_WEIBO_CN)) {
            return SHARE_TYPE_WEIBO;
        } else if (cn.equalsIgnoreCase(SHARE_TYPE_CATALOG_CN)) {
            return SHARE_TYPE_CATALOG;
        } else if (cn.equalsIgnoreCase(SHARE_TYPE_CHATROOM_CN)) {
            return SHARE_TYPE_CHATROOM;
        } else if (cn.equalsIgnoreCase(SHARE_TYPE_QQ_CN)) {
            return SHARE_TYPE_QQ;
        } else if (cn.equalsIgnoreCase(SHARE_TYPE_ALBUM_CN)){
            return SHARE_TYPE_ALBUM;
        }
        return null;
    }

    /**
     * Receives the link to share. convertShareLink calls it from one of three places: at once for
     * an empty link, on HTTP success with the server's link, or on HTTP failure with the original
     * link.
     */
    public interface ShareLinkCallback {
        void gotLink(String shareLink);
    }

    /**
     * Response body of the link-conversion request. postDTOTransparent fills link from the server
     * reply, and onSuccess passes that value to the callback unchanged, with no null or empty
     * check.
     */
    static class ConvertShareLinkDTO {
        public String link;
    }

    /**
     * 生成分享链接
     * @param shareTo  分享目标平台
     * @param origShareLink   原始连接
     * @param callback   生成连接回调接口
     */
    public static void convertShareLink(final String shareTo, final String origShareLink, final ShareLinkCallback callback) {
        // An empty or null link skips the network request and hands the same value straight back,
        // so the caller's gotLink logic still runs, here synchronously.
        if (TextUtils.isEmpty(origShareLink)) {
            callback.gotLink(origShareLink);
            return;
        }
        // Builds the path from the raw values: shareTo "weibo" gives
        // "/activity/share-link?type=weibo&link=" followed by the original link. The link is also
        // posted in the body map next to a "|TIMEOUT|" entry of "1500". The callback fires
        // asynchronously once the request finishes.
        SameApplication.sameApp.httpShortcuts.postDTOTransparent(String.format("/activity/share-link?type=%s&link=%s", shareTo, origShareLink),
                HttpAPI.map("|TIMEOUT|", "1500", "link", origShareLink),
                ConvertShareLinkDTO.class, new HttpAPI.Listener<ShareApi.ConvertShareLinkDTO>() {
                    @Override
                    public void onSuccess(ConvertShareLinkDTO convertShareLinkDTO, String msg) {
                        super.onSuccess(convertShareLinkDTO, msg);
                        // On success the caller gets the server's link, which the share helpers
                        // then embed in place of the post's own link.
                        callback.gotLink(convertShareLinkDTO.link);
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                        // A failed conversion falls back to the unconverted link, so a network
                        // error does not stop the share.
                        callback.gotLink(origShareLink);
                    }
                });
    }

    /**
     * Shares a post to Weibo or WeChat as a link card rather than as a composed picture. The link
     * is converted first. Inside the callback only the Weibo, WeChat timeline and WeChat chat keys
     * do anything, so for any other shareTo the request still runs but the converted link goes
     * unused. A null shareTo throws NullPointerException from the string switch inside the
     * callback.
     */
    public static void shareLink(final Context context, final ChannelSenseDto senseData, final String shareTo) {
        ShareApi.convertShareLink(shareTo, senseData.getShareLink(), new ShareLinkCallback() {
            @Override
            public void gotLink(String convertedShareLink) {
                switch (shareTo) {
                    case SHARE_TYPE_WEIBO: {
                        // Uses the localized "mine" string when the logged-in user is the poster,
                        // and the poster's username otherwise. That name and the channel name fill
                        // the share_weibo_card_txt template.
                        String username = (LocalUserInfoUtils.getInstance().getUserId() == senseData.user.getUserId())
                                ? context.getResources().getString(R.string.mine)
                                : senseData.user.getUsername();
                        String shareTxt = context.getResources().getString(R.string.share_weibo_card_txt, username, senseData.channel.getName());
                        // ShareData is filled before the Weibo edit screen opens, so it already
                        // describes this share. The screen gets the card text and the converted
                        // link, and the context must be an Activity for the cast.
                        ShareData.shareTo = ShareData.WEIBO;
                        ShareData.contentType = ShareData.ShareChannelContentToSNS;
                        ShareData.senseId = "" + senseData.id;
                        EditWeiboShareTxtActivity.launchTextShare((Activity)context, shareTxt, convertedShareLink);
                        break;
                    }
                    // Both WeChat targets share one path. weixinTimeline chooses the timeline over
                    // a chat and is passed to every WeixinShareUtil call below.
                    case SHARE_TYPE_WXTIMELINE:
                    case SHARE_TYPE_WXSESSION: {
                        boolean weixinTimeline = SHARE_TYPE_WXTIMELINE.equals(shareTo);
                        final String wx_title = senseData.getWXShareTitle();
                        final String wx_desc = senseData.getWXShareDescription();
                        final String photo = senseData.getSharePhoto();
                        boolean isChannelImage = false;
                        // The picture source falls back from the post's share photo to the channel
                        // icon, and only when a channel exists. isChannelImage records the
                        // fallback so the downloaded icon gets a white background later.
                        String photoOrChannelUrl = photo;
                        if (TextUtils.isEmpty(photo) && senseData.channel != null) {
                            isChannelImage = true;
                            photoOrChannelUrl = senseData.channel.getIcon();
                        }
                        // When there is neither a share photo nor a channel icon, the else branch
                        // uses the bundled logo and downloads nothing.
                        if (!TextUtils.isEmpty(photoOrChannelUrl)) {
                            final boolean finalIsChannelImage = isChannelImage;
                            // The image URL asks for a square of SONG_COVER_WIDTH dp converted to
                            // pixels for this screen, the same size the chat, timeline and QQ
                            // paths request.
                            int long_pic_size = DisplayUtils.dip2px(context, ShareApi.SONG_COVER_WIDTH);
                            String final_url = ImageUtils.formateImageUrl(photoOrChannelUrl, long_pic_size, long_pic_size);
                            DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, final_url, new DrawShareLongPicBitmap.CallbackListener() {
                                @Override
                                public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                                    // This runs after the download finishes, so ShareData is set
                                    // here and not when the task starts. Another share that starts
                                    // during the download can overwrite these static fields first.
                                    ShareData.shareTo = weixinTimeline ? ShareData.WEIXIN_QUAN : ShareData.WEIXIN_FRIEND;
                                    ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                    ShareData.senseId = "" + senseData.id;
                                    ShareData.url = convertedShareLink;
                                    // Only channel icons are flattened onto white. Post photos are
                                    // passed on unchanged.
                                    if (finalIsChannelImage) {
                                        bitmap = drawWhiteBg(bitmap);
                                    }
                                    // The post category chooses the WeChat message kind. Music
                                    // posts send the music src and audio posts the sound src as a
                                    // playable URL, video posts send a video message, and every
                                    // other category sends a plain web link. All of them carry the
                                    // converted link, title, description and thumbnail.
                                    if (ChannelCategory.TYPE_MUSIC == senseData.getCate()) {
                                        WeixinShareUtil.shareToWeixinMusic(context, convertedShareLink,
                                                                           senseData.media.getMusic().getSrc(),
                                                                           wx_title, wx_desc, bitmap, weixinTimeline);
                                    } else if (ChannelCategory.TYPE_AUDIO == senseData.getCate()) {
                                        WeixinShareUtil.shareToWeixinMusic(context, convertedShareLink,
                                                                           senseData.media.sound.src,
                                                                           wx_title, wx_desc, bitmap, weixinTimeline);
                                    } else if (ChannelCategory.TYPE_VIDEO == senseData.getCate()) {
                                        WeixinShareUtil.shareToWeixinVideo(context, convertedShareLink, wx_title, wx_desc,
                                                                           bitmap, weixinTimeline);
                                    } else {
                                        WeixinShareUtil.shareToWeixinLink(context, convertedShareLink, wx_title, wx_desc,
                                                                          bitmap, weixinTimeline);
                                    }
                                }
                            });
                            // Starts the asynchronous download. Nothing is shared until
                            // returnResultBitmap runs.
                            task.sharePic();
                        } else {
                            // The cast requires R.drawable.logo to resolve to a BitmapDrawable.
                            // Any other drawable type would throw ClassCastException here.
                            BitmapDrawable dr = (BitmapDrawable)context.getResources().getDrawable(R.drawable.logo);
                            Bitmap logo = dr.getBitmap();
                            ShareData.shareTo = weixinTimeline ? ShareData.WEIXIN_QUAN : ShareData.WEIXIN_FRIEND;
                            ShareData.contentType = ShareData.ShareChannelContentToSNS;
                            ShareData.senseId = "" + senseData.id;
                            WeixinShareUtil.shareToWeixinLink(context, convertedShareLink, wx_title, wx_desc, logo, weixinTimeline);
                        }
                        break;
                    }

                }

            }
        });
    }

    /**
     * Returns a new bitmap with the same width, height and config, with the source drawn at the
     * origin over solid white, so transparent pixels of a channel icon come out white. The source
     * bitmap is neither changed nor recycled. A null input raises NullPointerException, so a
     * channel-icon download that yields no bitmap ends the share with that exception.
     */
    private static Bitmap drawWhiteBg(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap is null");
        }
        Bitmap copyBitmap= Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig());
        Canvas canvas=new Canvas(copyBitmap);
        // The white fill has to come before drawBitmap so the icon lies on top of it. In the other
        // order the fill would cover the icon.
        canvas.drawColor(Color.WHITE);//给一个背景色
        canvas.drawBitmap(bitmap, 0, 0,null);
        return copyBitmap;
    }

    /**
     * Entry point for sharing a post that may come with a picture already rendered (senseBm). The
     * contact target is handled first and synchronously. Every other target waits for
     * convertShareLink and is then sent to its platform method with the converted link. Album,
     * chatroom and unknown keys fall through the switch, so for them the conversion request runs
     * but nothing is shared.
     */
    public static void shareSenseWithData(final Context context, final ChannelSenseDto senseData, final Bitmap senseBm, final String shareTo) {
        // Sharing to contacts stays inside the app and needs no converted link, so it returns
        // before any network request. The context must be an Activity for the cast.
        if (SHARE_TYPE_CATALOG.equals(shareTo)) {
            shareSenseToCatalog((Activity)context, senseData);
            return;
        }
        ShareApi.convertShareLink(shareTo, senseData.getShareLink(), new ShareLinkCallback() {
            @Override
            public void gotLink(String convertedShareLink) {
                // QQ and Qzone share one method and differ only in the isQzone flag. WeChat chat
                // and timeline have separate methods because their text and ShareData targets
                // differ.
                switch (shareTo) {
                    case SHARE_TYPE_WXTIMELINE:
                        shareSenseToWxtimeline(context, senseData, senseBm, convertedShareLink);
                        break;

                    case SHARE_TYPE_WEIBO:
                        shareSenseToWeibo(context, senseData, senseBm, convertedShareLink);
                        break;

                    case SHARE_TYPE_WXSESSION:
                        shareSenseToWxsession(context, senseData, senseBm, convertedShareLink);
                        break;

                    case SHARE_TYPE_QQ:
                        shareSenseToQQ(context, senseData, senseBm, convertedShareLink, false);
                        break;

                    case SHARE_TYPE_QZONE:
                        shareSenseToQQ(context, senseData, senseBm, convertedShareLink, true);
                        break;
                }
            }
        });
    }

    /**
     * 分享给微信好友
     *
     * @param context
     * @param senseData
     */
    public static void shareSenseToWxsession(final Context context, final ChannelSenseDto senseData, final Bitmap senseBm, final String convertedShareLink) {
        // Shares to a WeChat chat in one of three ways, chosen by category. Card posts become a
        // composed long picture built from the channel icon and senseBm. Sticker posts become a
        // sticker picture. All other posts become a WeChat message built from a downloaded cover
        // or the app logo, as in shareLink. Card and sticker pictures go out as plain images, so
        // only the third path uses convertedShareLink.
        if (ChannelCategory.TYPE_CARD == senseData.getCate()) {
            String icon = senseData.channel.getIcon();
            // Icon URLs that already contain "imageView" are kept as they are. Others are
            // reformatted to a CHANNEL_ICON_SHARE_WIDTH square, 100 by 100. An icon URL of null
            // would throw here, so card posts need a channel with an icon.
            if (!icon.contains("imageView")) {
                icon = ImageUtils.formateImageUrl(senseData.channel.getIcon(), CHANNEL_ICON_SHARE_WIDTH,
                        CHANNEL_ICON_SHARE_WIDTH);
            }

            // The numeric argument is 640 here and in the timeline card path, while the QQ and
            // Weibo card paths pass 960. share() starts the work, and the listener runs when the
            // picture is ready.
            SharePunchLongPic sharePunchLongPic = new SharePunchLongPic(
                    context,
                    icon,
                    senseBm,
                    senseData.channel.getName(),
                    senseData.channel.getId() + "",
                    640,
                    SameApplication.sameApp.httpShortcuts,
                    new DrawSharePunchLongPicBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            // With a null bitmap nothing is shared and ShareData keeps its
                            // previous values.
                            if (bitmap != null) {
                                ShareData.shareTo = ShareData.WEIXIN_FRIEND;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                WeixinShareUtil.shareToWeixin(context, bitmap, false);
                            }
                        }
                    }
            );
            sharePunchLongPic.share();

        } else if (ChannelCategory.TYPE_STICKER == senseData.getCate()) {
            // Sticker posts must carry media with a sticker, because its text is read here. The
            // text and senseBm go to DrawStickerShareBitmap, execute() starts it, and the callback
            // sends the result as a chat image.
            new DrawStickerShareBitmap(
                    context,
                    senseBm,
                    senseData.media.getSticker().getText(),
                    400,
                    null,
                    new DrawStickerShareBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            if (bitmap != null) {
                                ShareData.shareTo = ShareData.WEIXIN_FRIEND;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                WeixinShareUtil.shareToWeixin(context, bitmap, false);
                            }
                        }
                    }
            ).execute();

        } else {
            // The same photo-or-icon download as in shareLink, fixed to the chat target: every
            // WeixinShareUtil timeline flag in this branch is false.
            final String wx_title = senseData.getWXShareTitle();
            final String wx_desc  = senseData.getWXShareDescription();
            final String photo = senseData.getSharePhoto();
            boolean isChannelImage = false;
            String photoOrChannelUrl = photo;
            // Without a channel the fallback is skipped, so a post with no share photo and no
            // channel goes to the logo branch.
            if (TextUtils.isEmpty(photo) && senseData.channel != null) {
                isChannelImage = true;
                photoOrChannelUrl = senseData.channel.getIcon();
            }
            if (!TextUtils.isEmpty(photoOrChannelUrl)) {
                final boolean finalIsChannelImage = isChannelImage;
                int long_pic_size = DisplayUtils.dip2px(context, SONG_COVER_WIDTH);
                String final_url = ImageUtils.formateImageUrl(photoOrChannelUrl, long_pic_size, long_pic_size);
                DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, final_url, new DrawShareLongPicBitmap.CallbackListener() {
                    @Override
                    public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                        ShareData.shareTo = ShareData.WEIXIN_FRIEND;
                        ShareData.contentType = ShareData.ShareChannelContentToSNS;
                        ShareData.senseId = "" + senseData.id;

                        // Only the channel-icon fallback is whitened before sending.
                        if (finalIsChannelImage) {
                            bitmap = drawWhiteBg(bitmap);
                        }

                        if (ChannelCategory.TYPE_MUSIC == senseData.getCate()) {
                            WeixinShareUtil.shareToWeixinMusic(context, convertedShareLink,
                                    senseData.media.getMusic().getSrc(),
                                    wx_title, wx_desc, bitmap, false);
                        } else if (ChannelCategory.TYPE_AUDIO == senseData.getCate()) {
                            WeixinShareUtil.shareToWeixinMusic(context, convertedShareLink,
                                    senseData.media.sound.src,
                                    wx_title, wx_desc, bitmap, false);
                        } else if (ChannelCategory.TYPE_VIDEO == senseData.getCate()) {
                            WeixinShareUtil.shareToWeixinVideo(context, convertedShareLink, wx_title, wx_desc,
                                    bitmap, false);
                        } else {
                            WeixinShareUtil.shareToWeixinLink(context, convertedShareLink, wx_title, wx_desc,
                                    bitmap, false);
                        }
                    }
                });
                task.sharePic();
            } else {
                // With no picture source at all, the app logo serves as the thumbnail of a plain
                // link message, whatever the post category.
                BitmapDrawable dr = (BitmapDrawable)context.getResources().getDrawable(R.drawable.logo);
                Bitmap logo = dr.getBitmap();
                ShareData.shareTo = ShareData.WEIXIN_FRIEND;
                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                ShareData.senseId = "" + senseData.id;
                WeixinShareUtil.shareToWeixinLink(context, convertedShareLink, wx_title, wx_desc, logo, false);
            }
        }
    }


    /**
     * 分享朋友圈
     *
     * @param mContext
     * @param senseData
     */
    public static void shareSenseToWxtimeline(final Context mContext, final ChannelSenseDto senseData, final Bitmap senseBm, final String convertedShareLink) {

        // Mirrors shareSenseToWxsession but sets the timeline flag and records
        // ShareData.WEIXIN_QUAN. Card and sticker handling matches the chat path. The generic path
        // differs in its text: it uses getWXShareFriendsTitle and sends no description.
        if (ChannelCategory.TYPE_CARD == senseData.getCate()) {
            String icon = senseData.channel.getIcon();
            if (!icon.contains("imageView")) {
                icon = ImageUtils.formateImageUrl(senseData.channel.getIcon(), CHANNEL_ICON_SHARE_WIDTH,  CHANNEL_ICON_SHARE_WIDTH);
            }
            SharePunchLongPic sharePunchLongPic = new SharePunchLongPic(
                    mContext,
                    icon,
                    senseBm,
                    senseData.channel.getName(),
                    senseData.channel.getId() + "",
                    640,
                    SameApplication.sameApp.httpShortcuts,
                    new DrawSharePunchLongPicBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            if (bitmap != null) {
                                ShareData.shareTo = ShareData.WEIXIN_QUAN;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                WeixinShareUtil.shareToWeixin(mContext, bitmap, true);
                            }
                        }
                    }
            );
            sharePunchLongPic.share();

        } else if (ChannelCategory.TYPE_STICKER == senseData.getCate()) {
            new DrawStickerShareBitmap(
                    mContext,
                    senseBm,
                    senseData.media.getSticker().getText(),
                    400,
                    null,
                    new DrawStickerShareBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            if (bitmap != null) {
                                ShareData.shareTo = ShareData.WEIXIN_QUAN;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                WeixinShareUtil.shareToWeixin(mContext, bitmap, true);
                            }
                        }
                    }
            ).execute();
        } else {
            // Timeline messages carry only a title. Every WeixinShareUtil call in this branch, the
            // logo fallback included, passes "" as the description.
            final String wx_title = senseData.getWXShareFriendsTitle();
            final String photo = senseData.getSharePhoto();
            boolean isChannelImage = false;
            String photoOrChannelUrl = photo;
            if (TextUtils.isEmpty(photo) && senseData.channel != null) {
                isChannelImage = true;
                photoOrChannelUrl = senseData.channel.getIcon();
            }
            if (!TextUtils.isEmpty(photoOrChannelUrl)) {
                final boolean finalIsChannelImage = isChannelImage;
                int long_pic_size = DisplayUtils.dip2px(mContext, SONG_COVER_WIDTH);
                String final_url = ImageUtils.formateImageUrl(photoOrChannelUrl, long_pic_size, long_pic_size);
                DownloadSharePhotoTask task = new DownloadSharePhotoTask(mContext, final_url, new DrawShareLongPicBitmap.CallbackListener() {
                    @Override
                    public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                        ShareData.shareTo = ShareData.WEIXIN_QUAN;
                        ShareData.contentType = ShareData.ShareChannelContentToSNS;
                        ShareData.senseId = "" + senseData.id;
                        // As in the chat path, only a downloaded channel icon is put on white. A
                        // missing bitmap here reaches drawWhiteBg and throws.
                        if (finalIsChannelImage) {
                            bitmap = drawWhiteBg(bitmap);
                        }
                        // The category chooses a music, audio, video or link message just as in
                        // the chat path, with the timeline flag true.
                        if (ChannelCategory.TYPE_MUSIC == senseData.getCate()) {
                            WeixinShareUtil.shareToWeixinMusic(mContext, convertedShareLink,
                                    senseData.media.getMusic().getSrc(),
                                    wx_title, "", bitmap, true);
                        } else if (ChannelCategory.TYPE_AUDIO == senseData.getCate()) {
                            WeixinShareUtil.shareToWeixinMusic(mContext, convertedShareLink,
                                    senseData.media.sound.src,
                                    wx_title, "", bitmap, true);
                        } else if (ChannelCategory.TYPE_VIDEO == senseData.getCate()) {
                            WeixinShareUtil.shareToWeixinVideo(mContext, convertedShareLink, wx_title, "",
                                    bitmap, true);
                        } else {
                            WeixinShareUtil.shareToWeixinLink(mContext, convertedShareLink, wx_title, "",
                                    bitmap, true);
                        }
                    }
                });
                task.sharePic();
            } else {
                // Logo fallback for the timeline, again with an empty description.
                BitmapDrawable dr = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.logo);
                Bitmap logo = dr.getBitmap();
                ShareData.shareTo = ShareData.WEIXIN_QUAN;
                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                ShareData.senseId = "" + senseData.id;
                WeixinShareUtil.shareToWeixinLink(mContext, convertedShareLink, wx_title, "", logo, true);
            }
        }
    }

    /**
     * 分享到QQ/QQ空间
     *
     * @param context
     */
    public static void shareSenseToQQ(final Context context, final ChannelSenseDto senseData, final Bitmap senseBm,
                               final String convertedShareLink, final boolean isQzone) {

        // For card posts the picture depends on the card mode. Mode 2 with a non-empty photo
        // downloads that photo as a 100 by 100 thumbnail. Any other mode, or mode 2 without a
        // photo, composes a long picture from the icon and senseBm with 960. Both end in a QQ
        // share with the card title, the converted link and SHARE_STYLE_DEFAULT.
        if (ChannelCategory.TYPE_CARD == senseData.getCate()) {
            String icon = senseData.channel.getIcon();
            if (!icon.contains("imageView")) {
                icon = ImageUtils.formateImageUrl(senseData.channel.getIcon(), CHANNEL_ICON_SHARE_WIDTH,
                        CHANNEL_ICON_SHARE_WIDTH);
            }

            // 二选一
            if (2 == senseData.getCardChannelMod() && !TextUtils.isEmpty(senseData.photo)) {
                // 如果有照片, 取图片
                String photoUrl = senseData.photo;
                // A fixed 100 by 100 size, not the dp-based cover size that the generic QQ path
                // requests.
                String photo_100 = ImageUtils.formateImageUrl(photoUrl, 100, 100);
                DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, photo_100, new DrawShareLongPicBitmap.CallbackListener() {
                    @Override
                    public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                        // shareTo must be set before getCardShareTitle, which reads
                        // ShareData.shareTo to build the title. The value is QZONE for Qzone and QQ
                        // for QQ.
                        ShareData.shareTo = isQzone ? ShareData.QZONE : ShareData.QQ;
                        ShareData.contentType = ShareData.ShareChannelContentToSNS;
                        ShareData.senseId = "" + senseData.id;
                        ShareDto dto = new ShareDto();
                        // getCardShareTitle gets the QQ or QZONE constant just written, so the
                        // title differs between the two targets.
                        dto.setTitle(senseData.getCardShareTitle(ShareData.shareTo));
                        dto.setLink(convertedShareLink);
                        dto.setIsQzone(isQzone);
                        dto.setStyle(ShareApi.SHARE_STYLE_DEFAULT);
                        QQShareUtil.shareWithBitmap((Activity)context, dto, bitmap);
                    }
                });
                // Asynchronous. QQShareUtil is reached only from returnResultBitmap, with the
                // context cast to Activity.
                task.sharePic();
            } else {
                SharePunchLongPic sharePunchLongPic = new SharePunchLongPic(
                        context,
                        icon,
                        senseBm,
                        senseData.channel.getName(),
                        senseData.channel.getId() + "",
                        960,
                        SameApplication.sameApp.httpShortcuts,
                        new DrawSharePunchLongPicBitmap.CallbackListener() {
                            @Override
                            public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                                // Same ShareData and ShareDto setup as the photo branch above.
                                // Only the bitmap source differs.
                                ShareData.shareTo = isQzone ? ShareData.QZONE : ShareData.QQ;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                ShareDto dto = new ShareDto();
                                dto.setTitle(senseData.getCardShareTitle(ShareData.shareTo));
                                dto.setLink(convertedShareLink);
                                dto.setIsQzone(isQzone);
                                dto.setStyle(ShareApi.SHARE_STYLE_DEFAULT);
                                QQShareUtil.shareWithBitmap((Activity) context, dto, bitmap);
                            }
                        }
                );
                sharePunchLongPic.share();
            }

        } else if (ChannelCategory.TYPE_STICKER == senseData.getCate()) {
            // Sticker pictures go to QQ with SHARE_STYLE_IMG and a sticker title.
            // ShareData.shareTo is written first and then passed to getStickerShareTitle. With a
            // null bitmap nothing is shared.
            new DrawStickerShareBitmap(
                    context,
                    senseBm,
                    senseData.media.getSticker().getText(),
                    400,
                    null,
                    new DrawStickerShareBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            if (bitmap != null) {
                                ShareData.shareTo = isQzone ? ShareData.QZONE : ShareData.QQ;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                ShareDto dto = new ShareDto();
                                dto.setStyle(ShareApi.SHARE_STYLE_IMG);
                                dto.setIsQzone(isQzone);
                                dto.setLink(convertedShareLink);
                                dto.setTitle(senseData.getStickerShareTitle(ShareData.shareTo));
                                QQShareUtil.shareWithBitmap((Activity) context, dto, bitmap);
                            }
                        }
                    }
            ).execute();

        } else {
            // This log line reads the channel category only when a channel is present, matching
            // the null check further down.
            LogUtils.i(TAG, "分享 type = " + (senseData.channel != null ? senseData.channel.getCate() : null) + " 的帖子到 QQ/QQZone");

            // Same source fallback as the WeChat paths: the share photo first, then the channel
            // icon, and only when a channel exists.
            String photoOrChannelUrl = senseData.getSharePhoto();
            boolean isChannelImage = false;
            if (TextUtils.isEmpty(photoOrChannelUrl) && senseData.channel != null) {
                isChannelImage = true;
                photoOrChannelUrl = senseData.channel.getIcon();
            }
            if (!TextUtils.isEmpty(photoOrChannelUrl)) {
                int long_pic_size = DisplayUtils.dip2px(context, SONG_COVER_WIDTH);
                // final_url stays final because the callback also puts it in img_urls for posts
                // that are not audio.
                final String final_url = ImageUtils.formateImageUrl(photoOrChannelUrl, long_pic_size, long_pic_size);
                final boolean finalIsChannelImage = isChannelImage;
                DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, final_url, new DrawShareLongPicBitmap.CallbackListener() {
                    @Override
                    public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                        ShareData.shareTo = isQzone ? ShareData.QZONE : ShareData.QQ;
                        ShareData.contentType = ShareData.ShareChannelContentToSNS;
                        ShareData.senseId = "" + senseData.id;
                        // The white background applies only to the channel-icon fallback, as in
                        // the WeChat paths.
                        if (finalIsChannelImage) {
                            bitmap = drawWhiteBg(bitmap);
                        }
                        ShareDto dto = new ShareDto();
                        String title = senseData.getWXShareTitle();
                        // Qzone titles get a fixed Chinese prefix, while QQ chat titles are sent
                        // bare. Both start from getWXShareTitle.
                        dto.setTitle(isQzone ? "来自same " + title : title);
                        dto.setIsQzone(isQzone);
                        dto.setLink(convertedShareLink);
                        // Music and audio posts become SHARE_STYLE_AUDIO shares carrying the
                        // playable source and the raw post text. Video and every other category
                        // fall through to the default style, with the QQ description as text and
                        // the resized download URL as the only image URL.
                        if (ChannelCategory.TYPE_MUSIC == senseData.getCate()) {
                            dto.setAudio(senseData.media.getMusic().getSrc());
                            dto.setTxt(senseData.txt);
                            dto.setStyle(ShareApi.SHARE_STYLE_AUDIO);
                        } else if (ChannelCategory.TYPE_AUDIO == senseData.getCate()) {
                            dto.setAudio(senseData.media.sound.src);
                            dto.setTxt(senseData.txt);
                            dto.setStyle(ShareApi.SHARE_STYLE_AUDIO);
                        } else {
                            dto.setTxt(senseData.getQQShareDescription());
                            dto.setStyle(ShareApi.SHARE_STYLE_DEFAULT);
                            ArrayList<String> list = new ArrayList<>();
                            list.add(final_url);
                            dto.setImg_urls(list);
                        }
                        // The downloaded bitmap is passed next to the DTO, so QQShareUtil gets
                        // both the picture and, for default-style shares, its URL.
                        QQShareUtil.shareWithBitmap((Activity)context, dto, bitmap);
                    }
                });
                task.sharePic();
            } else {
                // With no picture source, the logo bitmap is sent with the raw post text, the
                // default style and no image URL list or audio.
                String title = senseData.getWXShareTitle();
                BitmapDrawable dr = (BitmapDrawable)context.getResources().getDrawable(R.drawable.logo);
                Bitmap logo = dr.getBitmap();
                ShareData.shareTo = isQzone ? ShareData.QZONE : ShareData.QQ;
                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                ShareData.senseId = "" + senseData.id;
                ShareDto dto = new ShareDto();
                dto.setTitle(isQzone ? "来自same " + title : title);
                dto.setIsQzone(isQzone);
                dto.setLink(convertedShareLink);
                dto.setStyle(ShareApi.SHARE_STYLE_DEFAULT);
                dto.setTxt(senseData.txt);
                QQShareUtil.shareWithBitmap((Activity)context, dto, logo);
            }
        }
    }


    /**
     * Shares to Weibo by category. Card and sticker posts, word and picture posts with long text,
     * picture posts with text, and vote, channel and product posts are turned into a picture and
     * passed to EditWeiboShareTxtActivity.saveBitmapAndShare. Short word posts use
     * launchTextShare. Picture posts without text, and music, movie, audio and video posts, use
     * shareWithUrl with a remote image. Categories not listed share nothing.
     */
    public static void shareSenseToWeibo(final Context context, final ChannelSenseDto senseData, final Bitmap senseBm, final String convertedShareLink) {
        if (ChannelCategory.TYPE_CARD == senseData.getCate()) {
            // Same "mine"-or-username choice as the Weibo branch of shareLink, feeding the same
            // share_weibo_card_txt template.
            String username = (LocalUserInfoUtils.getInstance().getUserId() == senseData.user.getUserId())
                    ? context.getResources().getString(R.string.mine)
                    : senseData.user.getUsername();
            final String shareTxt = context.getResources().getString(R.string.share_weibo_card_txt, username, senseData.channel.getName());
            String icon = senseData.channel.getIcon();
            if (!icon.contains("imageView")) {
                icon = ImageUtils.formateImageUrl(senseData.channel.getIcon(), CHANNEL_ICON_SHARE_WIDTH,
                        CHANNEL_ICON_SHARE_WIDTH);
            }

            // The card picture for Weibo is built with 960, like the QQ card, and is handed to
            // saveBitmapAndShare together with the card text and the converted link.
            SharePunchLongPic sharePunchLongPic = new SharePunchLongPic(
                    context,
                    icon,
                    senseBm,
                    senseData.channel.getName(),
                    senseData.channel.getId() + "",
                    960,
                    SameApplication.sameApp.httpShortcuts,
                    new DrawSharePunchLongPicBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            ShareData.shareTo = ShareData.WEIBO;
                            ShareData.contentType = ShareData.ShareChannelContentToSNS;
                            ShareData.senseId = "" + senseData.id;
                            EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, shareTxt, convertedShareLink, bitmap);
                        }
                    }
            );
            sharePunchLongPic.share();

        } else if (ChannelCategory.TYPE_STICKER == senseData.getCate()) {

            // Weibo sticker shares carry no link: saveBitmapAndShare gets null for it, and
            // ShareData records the sticker id in tickerId, not senseId.
            final String shareTxt = context.getResources().getString(R.string.sticker_share_txt, senseData.media.getSticker().getText());
            new DrawStickerShareBitmap(
                    context,
                    senseBm,
                    senseData.media.getSticker().getText(),
                    400,
                    null,
                    new DrawStickerShareBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            ShareData.shareTo = ShareData.WEIBO;
                            ShareData.contentType = ShareData.ShareChannelContentToSNS;
                            ShareData.tickerId = senseData.media.getSticker().getId();
                            EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, shareTxt, null, bitmap);
                        }
                    }
            ).execute();
        } else {
            // The message is cut to 90 characters plus "...": a 120-character message becomes the
            // first 90 characters followed by "...", 93 in all, and one of exactly 90 stays as it
            // is. length() and substring count UTF-16 units.
            String shareMsg = WeiboShareUtil.getShareMsg(context, senseData);
            int limitLength = 90;
            if (shareMsg.length() > limitLength) {
                shareMsg = shareMsg.substring(0, limitLength) + "...";
            }

            // txt decides below between a text share and a long picture. The icon is resolved as
            // in the card branch and is needed even for categories that never draw it, so every
            // post reaching this branch must have a channel with an icon.
            String txt = senseData.getDisplayText();
            String icon = senseData.channel.getIcon();
            if (!icon.contains("imageView")) {
                icon = ImageUtils.formateImageUrl(senseData.channel.getIcon(), CHANNEL_ICON_SHARE_WIDTH,
                        CHANNEL_ICON_SHARE_WIDTH);
            }

            // Word posts switch on a 200-character limit: 199 characters open the text share
            // screen, while 200 or more are drawn into a long picture from the icon, channel name,
            // channel id and full text with 640 and no photo. A null txt matches neither test, so
            // nothing is shared.
            if (ChannelCategory.TYPE_WORD == senseData.getCate()) {
                if (txt != null && txt.length() < 200) {
                    EditWeiboShareTxtActivity.launchTextShare((Activity) context, shareMsg, convertedShareLink);
                } else if (txt != null && txt.length() >= 200) {
                    final String shareTxt = shareMsg;
                    DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, icon, null,
                            senseData.channel.getName(), senseData.channel.getId() + "", txt, 640,
                            new DrawShareLongPicBitmap.CallbackListener() {
                        @Override
                        public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                            ShareData.shareTo = ShareData.WEIBO;
                            ShareData.contentType = ShareData.ShareChannelContentToSNS;
                            ShareData.senseId = "" + senseData.id;
                            EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, shareTxt, convertedShareLink, bitmap);
                        }
                    });
                    task.share();
                }
            } else if (ChannelCategory.TYPE_PIC == senseData.getCate()) {
                // A picture post with no photo is handled exactly like a word post, with the same
                // 200-character limit.
                if (TextUtils.isEmpty(senseData.getPhoto())) {
                    if (txt != null && txt.length() < 200) {
                        EditWeiboShareTxtActivity.launchTextShare((Activity)context, shareMsg, convertedShareLink);
                    } else if (txt != null && txt.length() >= 200) {
                        final String shareTxt = shareMsg;
                        DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, icon, null,
                                senseData.channel.getName(), senseData.channel.getId() + "", txt, 640,
                                new DrawShareLongPicBitmap.CallbackListener() {
                            @Override
                            public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                                ShareData.shareTo = ShareData.WEIBO;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, shareTxt, convertedShareLink, bitmap);
                            }
                        });
                        task.share();
                    }
                } else {
                    // The photo is resized to a square of the screen width minus the padding. When
                    // the screen width reads 0 the unresized URL is kept.
                    int screenWidth = DisplayUtils.getScreenWidth(context);
                    int padding = DisplayUtils.dip2px(context, 0);
                    String photo = senseData.getPhoto();
                    if (screenWidth != 0) {
                        int long_pic_size = screenWidth - padding;
                        photo = ImageUtils.formateImageUrl(senseData.getPhoto(), long_pic_size, long_pic_size);
                    }
                    // A photo post with no text goes to shareWithUrl with senseData.getPhoto() as
                    // given. The resized photo is used only by the long-picture branch below.
                    if (TextUtils.isEmpty(txt)) {
                        ShareData.shareTo = ShareData.WEIBO;
                        ShareData.contentType = ShareData.ShareChannelContentToSNS;
                        ShareData.senseId = "" + senseData.id;
                        EditWeiboShareTxtActivity.shareWithUrl((Activity)context, shareMsg, convertedShareLink, senseData.getPhoto());
                    } else {
                        final String shareTxt = shareMsg;
                        // A photo post with text is drawn into one long picture with the icon, the
                        // resized photo and the text, using 640.
                        DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, icon, photo,
                                senseData.channel.getName(), senseData.channel.getId() + "", txt, 640,
                                new DrawShareLongPicBitmap.CallbackListener() {
                            @Override
                            public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                                ShareData.shareTo = ShareData.WEIBO;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                EditWeiboShareTxtActivity.saveBitmapAndShare((Activity)context, shareTxt, convertedShareLink, bitmap);
                            }
                        });
                        task.share();
                    }
                }
            } else if (ChannelCategory.TYPE_MUSIC == senseData.getCate()) {
                // Music posts need a cover URL. Without media, music or cover, the method returns
                // without sharing and without writing ShareData.
                if (senseData.media == null || senseData.media.getMusic() == null ||
                        TextUtils.isEmpty(senseData.media.getMusic().getCover())) {
                    return;
                }
                ShareData.shareTo = ShareData.WEIBO;
                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                ShareData.senseId = "" + senseData.id;
                EditWeiboShareTxtActivity.shareWithUrl((Activity)context, shareMsg, convertedShareLink, senseData.media.getMusic().getCover());
            } else if (ChannelCategory.TYPE_MOVIE == senseData.getCate()) {
                // Movie posts follow the same rule as music: a missing cover ends the method
                // without any share.
                if (senseData.media == null || senseData.media.getMovie() == null ||
                        TextUtils.isEmpty(senseData.media.getMovie().getCover())) {
                    return;
                }
                ShareData.shareTo = ShareData.WEIBO;
                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                ShareData.senseId = "" + senseData.id;
                EditWeiboShareTxtActivity.shareWithUrl((Activity)context, shareMsg, convertedShareLink, senseData.media.getMovie().getCover());
            } else if (ChannelCategory.TYPE_VOTE == senseData.getCate()) {
                // Vote posts must carry media with a vote. Its title, image, choices, the user's
                // own choice and the total go to ShareWeiboVoteLongPic.
                VoteInfoDto vote = senseData.media.getVote();
                String topic = vote.getTitle();
                String voteImg = vote.getPhoto();
                List choiceList = vote.getChoices();
                // Screen width here comes from SameApplication, not DisplayUtils. The vote image
                // is resized only when it exists and the width is not zero.
                int screenWidth = SameApplication.sameApp.getScreenWidth();
                int padding = DisplayUtils.dip2px(context, 0);
                if (!TextUtils.isEmpty(voteImg) && screenWidth != 0) {
                    int long_pic_size = screenWidth - padding;
                    voteImg = ImageUtils.formateImageUrl(voteImg, long_pic_size, long_pic_size);
                }
                final String shareTxt = shareMsg;
                ShareWeiboVoteLongPic shareWeiboVoteLongPic = new ShareWeiboVoteLongPic(context,
                        icon, voteImg, senseData.channel.getName(),
                        senseData.channel.getId() + "", topic, choiceList, vote.getMy_choice(), vote.getTotal(),
                        640, new DrawShareVoteLongPicBitmap.CallbackListener() {
                    @Override
                    public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                        ShareData.shareTo = ShareData.WEIBO;
                        ShareData.contentType = ShareData.ShareChannelContentToSNS;
                        ShareData.senseId = "" + senseData.id;
                        EditWeiboShareTxtActivity.saveBitmapAndShare((Activity)context, shareTxt, convertedShareLink, bitmap);
                    }
                });
                shareWeiboVoteLongPic.share();
            }else if(ChannelCategory.TYPE_CHANNEL == senseData.getCate()) {
                final String shareTxt = shareMsg;
                // Channel posts get a long picture of the icon, channel name and text with no
                // photo, whatever the text length.
                DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, icon, null,
                        senseData.channel.getName(),
                        senseData.channel.getId() + "", txt,
                        640,
                        new DrawShareLongPicBitmap.CallbackListener() {
                            @Override
                            public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                                ShareData.shareTo = ShareData.WEIBO;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                EditWeiboShareTxtActivity.saveBitmapAndShare((Activity)context, shareTxt, convertedShareLink, bitmap);
                            }
                        });
                task.share();
            } else if(ChannelCategory.TYPE_PRODUCT == senseData.getCate()) {
                final String shareTxt = shareMsg;
                // Product posts pass their photo as returned by getPhoto, with no resize, next to
                // the icon and text.
                DownloadSharePhotoTask task = new DownloadSharePhotoTask(context, icon, senseData.getPhoto(),
                                                                         senseData.channel.getName(), senseData.channel.getId() + "", txt, 640,
                                                                         new DrawShareLongPicBitmap.CallbackListener() {
                            @Override
                            public void returnResultBitmap(Bitmap bitmap, String localSavePicPath) {
                                ShareData.shareTo = ShareData.WEIBO;
                                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                                ShareData.senseId = "" + senseData.id;
                                EditWeiboShareTxtActivity.saveBitmapAndShare((Activity)context, shareTxt, convertedShareLink, bitmap);
                            }
                        });
                task.share();
            }
            else if (ChannelCategory.TYPE_AUDIO == senseData.getCate()) {
                // Audio posts need a sound src even though Weibo receives only a picture and the
                // link. Without one the method returns before ShareData is written.
                if (senseData == null || senseData.media == null || senseData.media.sound == null ||
                    TextUtils.isEmpty(senseData.media.sound.src)) {
                    return;
                }
                ShareData.shareTo = ShareData.WEIBO;
                ShareData.contentType = ShareData.ShareChannelContentToSNS;
                ShareData.senseId = "" + senseData.id;
                // The poster's avatar is the picture by default. A post from
                // CHANNEL_ID_TA_COME_TO_MY_CONCERT uses the fixed channel picture instead.
                String etcSenseCover = senseData.user.getAvatar();
                if (senseData.channel.getId() == CHANNEL_ID_TA_COME_TO_MY_CONCERT) {
                    etcSenseCover = CHANNEL_TA_COME_TO_MY_CONCERT_SHARE_WEIBO_PICTURE_LINK;
                }
                EditWeiboShareTxtActivity.shareWithUrl((Activity)context, shareMsg, convertedShareLink, etcSenseCover);
            }
            else if (ChannelCategory.TYPE_VIDEO == senseData.getCate()){
                // Video posts are shared only when a cover URL exists. Otherwise nothing happens
                // and ShareData is left as it was.
                if (senseData.media != null && senseData.media.getVideo() != null
                        && !TextUtils.isEmpty(senseData.media.getVideo().getCover())) {
                    ShareData.shareTo = ShareData.WEIBO;
                    ShareData.contentType = ShareData.ShareChannelContentToSNS;
                    ShareData.senseId = "" + senseData.id;
                    EditWeiboShareTxtActivity.shareWithUrl((Activity)context, shareMsg, convertedShareLink, senseData.media.getVideo().getCover());

                }
            }
        }
    }


    /**
     * 分享给联系人
     */
    public static void shareSenseToCatalog(Activity activity, ChannelSenseDto data) {
        // Request code REQUEST_CODE_SHARE_SENSE_CONTACT lets the caller tell a sense share apart
        // from a chatroom share (18) in onActivityResult. The extras keys are the same for both.
        Intent intent = ContactActivity.createIntent(activity, 1, false);
        intent.putExtra("sense_photo", data.getPhoto());
        intent.putExtra("sense_title", data.getTitle());
        intent.putExtra("sense_id", data.id);
        activity.startActivityForResult(intent, Abstract.REQUEST_CODE_SHARE_SENSE_CONTACT);
    }

    /**
     * Reuses the sense_* extras for a chatroom: the icon, topic and room id travel under
     * sense_photo, sense_title and sense_id. The screen reading them gets a chatroom under the
     * post keys and can tell the two apart only by the request code.
     */
    public static void shareChatroomToCatalog(Activity activity, ChatroomDtoCluster.Chatroom data) {
        Intent intent = ContactActivity.createIntent(activity, 1, false);
        intent.putExtra("sense_photo", data.icon);
        intent.putExtra("sense_title", data.topic);
        intent.putExtra("sense_id", data.room_id);
        activity.startActivityForResult(intent, 18);
    }

    /**
     * Builds a temp file path named after the current time in milliseconds, so two calls in the
     * same millisecond resolve to the same name. SdStorageUtils.getTempHideFile decides the
     * directory.
     */
    public static String getNewTempFilePath() {
        return SdStorageUtils.getTempHideFile(System.currentTimeMillis() + "");
    }
}
