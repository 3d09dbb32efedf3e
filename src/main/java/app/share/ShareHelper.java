/*
 * Sends a sense (post) to WeChat chat, WeChat Moments, QQ, Qzone or Weibo, or hands it to a
 * contact picker. shareSense and shareViaLink first resolve a share link through requestShareLink,
 * which asks the server and falls back to the sense's own link. They then dispatch on the channel
 * key to one per-platform method. Each per-platform method picks the share image by sense
 * category: a rendered card or sticker image, a downloaded thumbnail, a composed text image or the
 * logo resource. It then writes ShareReporter's static fields and calls the platform share helper.
 * ShareReporter is global, so it holds whatever the most recent share wrote.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.cache.ShareReporter;
import app.util.StorageUtils2;

import com.qualavan.android.activity.Abstract;
import com.qualavan.android.activity.ContactActivity;
import com.qualavan.android.activity.EditWeiboShareTxtActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.ShareDto;
import com.qualavan.android.bean.VoteInfoDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.tencent.TencentApi;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.R;
import com.qualavan.android.constants.ChannelCategory;

import java.util.ArrayList;
import java.util.List;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.WeiboShareUtil;

import cn.jpush.android.api.JPushInterface;
import social.ShareCallbackManager;

/**
 * Only static helpers and nested types; the two static fields below are the only class-level
 * state.
 */
public class ShareHelper {
    /**
     * Log tag used by the QQ/Qzone path when it logs the category of a non-card, non-sticker
     * sense.
     */
    public static final String tag = "k1";
    /**
     * Public and non-final, so any code can replace this template at run time; it takes a single
     * %s argument.
     */
    public static String shareUrlTemplate = "https://share.echoly.example/share/sense/%s";

    /**
     * Always answers through callback, either before returning (empty link) or later from the HTTP
     * listener, so callers must not assume the callback runs after this method returns. On success
     * the server's link is used; on failure the original link is used, so sharing goes on either
     * way.
     */
    public static void requestShareLink(String channel, final String link, final ShareCallback callback) {
        // Empty input makes no request; the callback gets the same null or "" value back.
        if (TextUtils.isEmpty(link)) {
            callback.onLinkReady(link);
        } else {
            // channel and link are formatted into the path as given and link is sent again in the
            // body map, along with a "|TIMEOUT|" entry of "1500"; the reply is parsed into
            // ShareLinkResult.
            SameApplication.instance.httpShortcuts.postDTOTransparent(String.format("/activity/share-link?type=%s&link=%s", channel, link), HttpAPI.map("|TIMEOUT|", "1500", "link", link), ShareLinkResult.class, new HttpAPI.Listener<ShareLinkResult>() {
                @Override
                public void onSuccess(ShareLinkResult response, String msg) {
                    // The base listener runs first, then the link is forwarded.
                    super.onSuccess(response, msg);
                    // If the reply has no link field, response.link is null and that null, not the
                    // original link, is what gets shared.
                    callback.onLinkReady(response.link);
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    // Falls back to the unmodified input link so a failed request still leads to a
                    // share.
                    callback.onLinkReady(link);
                }
            });
        }
    }


    // Bitmap 以白色为底绘制到一个新图片上
    public static Bitmap flattenOnWhite(Bitmap bitmap) {
        // A null input throws straight away with a message, instead of failing later inside
        // createBitmap.
        if (null == bitmap) {
            throw new NullPointerException("bitmap is null");
        }
        // Same width, height and config as the source; the source bitmap itself is left unchanged
        // and is not recycled.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        // Fills the canvas with opaque white before drawing, so transparent pixels of the source
        // come out white; a 100x100 icon with clear corners returns a 100x100 bitmap with white
        // corners.
        canvas.drawColor(0xffffffff);
        // Drawn at the origin with no Paint, so there is no scaling and no filtering.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * Maps a Chinese share-channel label to the channel key used by shareSense. Matching ignores
     * case. An unknown label returns null, and so does any input StringUtils.isEmpty accepts.
     */
    public static String mapShareChannel(String channel) {
        if (StringUtils.isEmpty(channel)) {
            return null;
        }
        // Each test needs a full, case-insensitive match, so testing "QQ空间" before "QQ" is not
        // what keeps them apart.
        if (channel.equalsIgnoreCase("QQ空间")) {
            return "qzone";
        } else if (channel.equalsIgnoreCase("微信")) {
            return "wxsession";
        } else if (channel.equalsIgnoreCase("微信朋友圈")) {
            return "wxtimeline";
        } else if (channel.equalsIgnoreCase("微博")) {
            return "weibo";
        } else if (channel.equalsIgnoreCase("联系人")) {
            // "catalog" is the key that shareSense sends to the contact picker instead of to a
            // link request.
            return "catalog";
        } else if (channel.equalsIgnoreCase("聊天室")) {
            // "chatroom" and "album" have no case in shareSense or ChannelShareCallback, so
            // passing these keys there shares nothing.
            return "chatroom";
        } else if (channel.equalsIgnoreCase("QQ")) {
            return "qq";
        } else if (channel.equalsIgnoreCase("相册")) {
            return "album";
        }

        return null;
    }

    /**
     * Reply body of the share-link request; link is its only field and the only one read.
     */
    public static class ShareLinkResult {
        public String link;
    }

    /**
     * Handed to requestShareLink, which calls onLinkReady once per request, with a server link,
     * the original link, or a null/empty value.
     */
    public interface ShareCallback {
        void onLinkReady(String link);
    }


    /**
     * Opens ContactActivity with arguments 1 and false, carrying the chatroom's icon, topic and
     * id. They go under the same sense_photo, sense_title and sense_id keys that
     * pickContactForSense uses, so the picker reads both the same way. The pick comes back to
     * activity's onActivityResult with request code 18.
     */
    public static void pickContactForChatroom(Activity activity, ChatroomDtoCluster.Chatroom room) {
        Intent intent = ContactActivity.createIntent(activity, 1, false);
        intent.putExtra("sense_photo", room.icon);
        intent.putExtra("sense_title", room.topic);
        intent.putExtra("sense_id", room.room_id);
        activity.startActivityForResult(intent, 18);
    }


    /**
     * Same extras as pickContactForChatroom, taken from the sense. The request code
     * Abstract.REQUEST_CODE_SHARE_SENSE_CONTACT lets the result handler tell a sense pick from a
     * chatroom pick.
     */
    public static void pickContactForSense(Activity activity, ChannelSenseDto dto) {
        Intent intent = ContactActivity.createIntent(activity, 1, false);
        intent.putExtra("sense_photo", dto.getPhoto());
        intent.putExtra("sense_title", dto.getTitle());
        intent.putExtra("sense_id", dto.id);
        activity.startActivityForResult(intent, Abstract.REQUEST_CODE_SHARE_SENSE_CONTACT);
    }

    /**
     * Picks the share image by category: a card or sticker is rendered, other senses download a
     * thumbnail, and the logo resource is the last fallback. In every branch that shares,
     * ShareReporter is filled right before QqShare.shareWithBitmap, with shareTo 7 for Qzone and 6
     * for QQ. context is cast to Activity, so it must be one.
     */
    public static void shareToQqOrQzone(final Context context, final ChannelSenseDto sense, final Bitmap logoBitmap, final String link, final boolean qzone) {
        if (ChannelCategory.TYPE_CARD == sense.getCate()) {
            String iconUrl = sense.channel.getIcon();
            // An icon URL containing "imageView" is used unchanged; any other is rewritten by
            // buildCloudImageUrlSized to request 100x100.
            if (!iconUrl.contains("imageView")) {
                iconUrl = ImageUtils.buildCloudImageUrlSized(sense.channel.getIcon(), 100, 100);
            }
            // When the card mod is 2 and a photo exists, the photo thumbnail is shared instead of
            // a rendered card, and iconUrl goes unused.
            if (2 == sense.getCardChannelMod() && !TextUtils.isEmpty(sense.photo)) {
                String imageUrl = ImageUtils.buildCloudImageUrlSized(sense.photo, 100, 100);
                new ImageDownloadTask(context, imageUrl, new ShareImageTask2.ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap, String path) {
                        // Report fields are written only once the image is ready, right before the
                        // share call.
                        ShareReporter.shareTo = qzone ? 7 : 6;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        ShareDto shareDto = new ShareDto();
                        // getCardShareTitle gets the shareTo value just set (6 or 7), so the title
                        // can depend on QQ versus Qzone.
                        shareDto.setTitle(sense.getCardShareTitle(ShareReporter.shareTo));
                        shareDto.setLink(link);
                        shareDto.setIsQzone(qzone);
                        shareDto.setStyle(1);
                        // This call is made whatever bitmap the download returns; the sticker
                        // branch below checks for null first.
                        QqShare.shareWithBitmap((Activity) context, shareDto, bitmap);
                    }
                }).startPhotoDownload();
            } else {
                // The card is rendered at width 960 here; the WeChat methods render it at 640.
                new ShareVoteLongPic(context, iconUrl, logoBitmap, sense.channel.getName(), sense.channel.getId() + "", 960, SameApplication.instance.httpShortcuts, new ShareCardTask.CardReadyCallback() {
                    @Override
                    public void onReady(Bitmap bitmap, String path) {
                        ShareReporter.shareTo = qzone ? 7 : 6;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        ShareDto shareDto = new ShareDto();
                        shareDto.setTitle(sense.getCardShareTitle(ShareReporter.shareTo));
                        shareDto.setLink(link);
                        shareDto.setIsQzone(qzone);
                        shareDto.setStyle(1);
                        QqShare.shareWithBitmap((Activity) context, shareDto, bitmap);
                    }
                }).load();
            }
        } else if (ChannelCategory.TYPE_STICKER == sense.getCate()) {
            // The sticker text is rendered together with logoBitmap at width 400; a null result
            // skips both the report and the share.
            new ShareImageTask(context, logoBitmap, sense.media.getSticker().getText(), 400, null, new ShareImageTask.ResultCallback() {
                @Override
                public void onSaved(Bitmap bitmap, String path) {
                    if (null != bitmap) {
                        ShareReporter.shareTo = qzone ? 7 : 6;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        ShareDto shareDto = new ShareDto();
                        shareDto.setStyle(2);
                        shareDto.setIsQzone(qzone);
                        shareDto.setLink(link);
                        shareDto.setTitle(sense.getStickerShareTitle(ShareReporter.shareTo));
                        QqShare.shareWithBitmap((Activity) context, shareDto, bitmap);
                    }
                }
            }).execute();
        } else {
            // Logs the channel's category, or "null" when the sense has no channel.
            LogUtils.logInfo(tag, "分享 type = " + (sense.channel != null ? sense.channel.getCate() : null) + " 的帖子到 QQ/QQZone");
            String photoUrl = sense.getSharePhoto();
            // Marks that the channel icon stood in for a missing share photo, so only that icon is
            // flattened onto white later; real share photos pass through unchanged.
            boolean shareChannelIcon = false;
            if (TextUtils.isEmpty(photoUrl)) {
                if (sense.channel != null) {
                    photoUrl = sense.channel.getIcon();
                    shareChannelIcon = true;
                }
            }

            if (!TextUtils.isEmpty(photoUrl)) {
                final boolean finalShareIcon = shareChannelIcon;
                // The thumbnail is requested as a square 150dp converted to pixels; if dpToPx
                // scales by a density of 3.0, the URL asks for 450x450.
                int size = DensityUtils.dpToPx(context, 150);
                // Final because the callback also puts this sized URL into img_urls.
                final String fu = ImageUtils.buildCloudImageUrlSized(photoUrl, size, size);
                new ImageDownloadTask(context, fu, new ShareImageTask2.ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap, String path) {
                        ShareReporter.shareTo = qzone ? 7 : 6;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        if (finalShareIcon) {
                            // prepareBitmap throws on a null bitmap, so a failed icon download
                            // ends here instead of sharing.
                            bitmap = prepareBitmap(bitmap);
                        }

                        ShareDto shareDto = new ShareDto();
                        // For Qzone a fixed prefix is put in front of the WeChat share title; for
                        // QQ the title is used alone.
                        shareDto.setTitle(qzone ? "来自Echoly " + sense.getWXShareTitle() : sense.getWXShareTitle());
                        shareDto.setIsQzone(qzone);
                        shareDto.setLink(link);
                        // Music and audio go out as style 3, with the media source URL and the raw
                        // txt. All other categories go out as style 1, with the QQ description and
                        // the sized thumbnail URL as the only image URL.
                        if (ChannelCategory.TYPE_MUSIC == sense.getCate()) {
                            shareDto.setAudio(sense.media.getMusic().getSrc());
                            shareDto.setTxt(sense.txt);
                            shareDto.setStyle(3);
                        } else if (ChannelCategory.TYPE_AUDIO == sense.getCate()) {
                            shareDto.setAudio(sense.media.sound.src);
                            shareDto.setTxt(sense.txt);
                            shareDto.setStyle(3);
                        } else {
                            shareDto.setTxt(sense.getQQShareDescription());
                            shareDto.setStyle(1);
                            ArrayList<String> imgUrls = new ArrayList<>();
                            imgUrls.add(fu);
                            shareDto.setImg_urls(imgUrls);
                        }

                        QqShare.shareWithBitmap((Activity) context, shareDto, bitmap);
                    }
                }).startPhotoDownload();
            } else {
                // Reached when there is neither a share photo nor a channel icon, and this branch
                // runs without waiting on a download. The cast needs R.drawable.logo to be a
                // BitmapDrawable, or it throws ClassCastException.
                Drawable ic_card = context.getResources().getDrawable(R.drawable.logo);
                Bitmap bitmap = ((BitmapDrawable) ic_card).getBitmap();

                ShareReporter.shareTo = qzone ? 7 : 6;
                ShareReporter.contentType = 1;
                ShareReporter.senseId = sense.id + "";
                ShareDto shareDto = new ShareDto();
                shareDto.setTitle(qzone ? "来自Echoly " + sense.getWXShareTitle() : sense.getWXShareTitle());
                shareDto.setIsQzone(qzone);
                shareDto.setLink(link);
                shareDto.setStyle(1);
                shareDto.setTxt(sense.txt);
                QqShare.shareWithBitmap((Activity) context, shareDto, bitmap);
            }
        }
    }


    /**
     * Writes shareTo 3 for Weibo. Card and sticker senses are rendered to images; other senses
     * shorten the share text and choose by category between a text share, a share with an image
     * URL, or a composed 640-wide image. Branches whose media is missing share nothing and leave
     * ShareReporter unchanged, and the plain-text shares never write it.
     */
    public static void shareToWeibo(final Context context, final ChannelSenseDto sense, final Bitmap logoBitmap, final String link) {
        if (ChannelCategory.TYPE_CARD == sense.getCate()) {
            String userName;
            long my_id = LocalUserInfoUtils.getInstance().getUserId();
            // When the author is the logged-in user, a fixed string resource replaces the username
            // in the title.
            if (my_id == sense.user.getUserId()) {
                userName = context.getResources().getString(R.string.concern_me_user_name);
            } else {
                userName = sense.user.getUsername();
            }
            // The title is built here, before the card renders, and captured by the callback.
            final String shareTitle = context.getResources().getString(R.string.same_weibo_vote, userName, sense.channel.getName());

            String iconUrl = sense.channel.getIcon();
            if (!iconUrl.contains("imageView")) {
                iconUrl = ImageUtils.buildCloudImageUrlSized(sense.channel.getIcon(), 100, 100);
            }

            new ShareVoteLongPic(context, iconUrl, logoBitmap, sense.channel.getName(), sense.channel.getId() + "", 960, SameApplication.instance.httpShortcuts, new ShareCardTask.CardReadyCallback() {
                @Override
                public void onReady(Bitmap bitmap, String path) {
                    ShareReporter.shareTo = 3;
                    ShareReporter.contentType = 1;
                    ShareReporter.senseId = sense.id + "";
                    EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, shareTitle, link, bitmap);
                }
            }).load();
        } else if (ChannelCategory.TYPE_STICKER == sense.getCate()) {
            // The sticker text goes both into the Weibo title and into the rendered image.
            final String shareTitle = context.getResources().getString(R.string.share_to_weibo, sense.media.getSticker().getText());
            new ShareImageTask(context, logoBitmap, sense.media.getSticker().getText(), 400, null, new ShareImageTask.ResultCallback() {
                @Override
                public void onSaved(Bitmap bitmap, String path) {
                    ShareReporter.shareTo = 3;
                    ShareReporter.contentType = 1;
                    // Sticker shares set stickerId instead of senseId, so senseId keeps whatever
                    // value a previous share left.
                    ShareReporter.stickerId = sense.media.getSticker().getId();
                    // No link is passed for stickers; only the title and the image are shared.
                    EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, shareTitle, null, bitmap);
                }
            }).execute();
        } else {
            String shareTitle = WeiboShareUtil.buildShareText(context, sense);
            // Longer text is cut to 90 characters plus "...", so a 120-character text becomes 93
            // characters; text of exactly 90 is left alone.
            if (shareTitle.length() > 90) {
                shareTitle = shareTitle.substring(0, 90) + "...";
            }

            final String finalShareText = shareTitle;
            // The display text decides the text-versus-image choice and is drawn into composed
            // images; it is separate from the shortened share title.
            String text = sense.getDisplayText();

            String iconUrl = sense.channel.getIcon();
            if (!iconUrl.contains("imageView")) {
                iconUrl = ImageUtils.buildCloudImageUrlSized(sense.channel.getIcon(), 100, 100);
            }

            // 不同的消息类型，显示不同的分享方式
            if (ChannelCategory.TYPE_WORD == sense.getCate()) {
                if (null != text && text.length() < 200) {
                    // This text-only path writes no ShareReporter fields.
                    EditWeiboShareTxtActivity.launchTextShare((Activity) context, shareTitle, link);
                } else if (null != text && text.length() >= 200) {
                    new ImageDownloadTask(context, iconUrl, null, sense.channel.getName(), sense.channel.getId() + "", text, 640,
                            new ShareImageTask2.ResultCallback() {
                                @Override
                                public void onResult(Bitmap bitmap, String path) {
                                    ShareReporter.shareTo = 3;
                                    ShareReporter.contentType = 1;
                                    ShareReporter.senseId = sense.id + "";
                                    EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, finalShareText, link, bitmap);
                                }
                            }).startDownloads();
                }
            } else if (ChannelCategory.TYPE_PIC == sense.getCate()) {
                // A picture sense without a photo is handled exactly like a word sense.
                if (TextUtils.isEmpty(sense.getPhoto())) {
                    if (null != text && text.length() < 200) {
                        EditWeiboShareTxtActivity.launchTextShare((Activity) context, shareTitle, link);
                    } else if (null != text && text.length() >= 200) {
                        new ImageDownloadTask(context, iconUrl, null, sense.channel.getName(), sense.channel.getId() + "", text, 640,
                                new ShareImageTask2.ResultCallback() {
                                    @Override
                                    public void onResult(Bitmap bitmap, String path) {
                                        ShareReporter.shareTo = 3;
                                        ShareReporter.contentType = 1;
                                        ShareReporter.senseId = sense.id + "";
                                        EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, finalShareText, link, bitmap);
                                    }
                                }).startDownloads();
                    }
                } else {
                    int screenWidth = DensityUtils.getScreenWidth(context);
                    // The padding is 0dp, so the photo URL is sized to the full screen width as a
                    // square; a screen width of 0 keeps the original URL.
                    int padding = DensityUtils.dpToPx(context, 0);
                    String imageUrl = sense.getPhoto();
                    if (0 != screenWidth) {
                        screenWidth = screenWidth - padding;
                        imageUrl = ImageUtils.buildCloudImageUrlSized(sense.getPhoto(), screenWidth, screenWidth);
                    }

                    // With no text, the original photo URL, not the sized imageUrl, is shared
                    // directly. Otherwise the icon, the sized photo and the text are composed into
                    // a 640-wide image.
                    if (TextUtils.isEmpty(text)) {
                        ShareReporter.shareTo = 3;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        EditWeiboShareTxtActivity.shareWithUrl((Activity) context, shareTitle, link, sense.getPhoto());
                    } else {
                        new ImageDownloadTask(context, iconUrl, imageUrl, sense.channel.getName(), sense.channel.getId() + "", text, 640,
                                new ShareImageTask2.ResultCallback() {
                                    @Override
                                    public void onResult(Bitmap bitmap, String path) {
                                        ShareReporter.shareTo = 3;
                                        ShareReporter.contentType = 1;
                                        ShareReporter.senseId = sense.id + "";
                                        EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, finalShareText, link, bitmap);
                                    }
                                }).startDownloads();
                    }
                }
            } else if (ChannelCategory.TYPE_MUSIC == sense.getCate()) {
                // Music, movie and video share their cover URL directly; when the media or its
                // cover is missing, nothing is shared.
                if (null != sense.media && null != sense.media.getMusic()
                        && !TextUtils.isEmpty(sense.media.getMusic().getCover())) {
                    ShareReporter.shareTo = 3;
                    ShareReporter.contentType = 1;
                    ShareReporter.senseId = sense.id + "";
                    EditWeiboShareTxtActivity.shareWithUrl((Activity) context, shareTitle, link, sense.media.getMusic().getCover());
                }
            } else if (ChannelCategory.TYPE_MOVIE == sense.getCate()) {
                if (null != sense.media && null != sense.media.getMovie()
                        && !TextUtils.isEmpty(sense.media.getMovie().getCover())) {
                    ShareReporter.shareTo = 3;
                    ShareReporter.contentType = 1;
                    ShareReporter.senseId = sense.id + "";
                    EditWeiboShareTxtActivity.shareWithUrl((Activity) context, shareTitle, link, sense.media.getMovie().getCover());
                }
            } else if (ChannelCategory.TYPE_VOTE == sense.getCate()) {
                // 投票
                VoteInfoDto voteInfoDto = sense.media.getVote();
                // Unlike the music and movie branches, this one reads sense.media and the vote
                // without null checks, so both must be present.
                String title = voteInfoDto.getTitle();
                String photo = voteInfoDto.getPhoto();
                List choices = voteInfoDto.getChoices();
                int dimen = SameApplication.instance.getDisplayWidth();
                int padding = DensityUtils.dpToPx(context, 0);
                // The vote photo is sized to the display width only when it is non-empty and the
                // width is known; otherwise it goes to the task as is.
                if (!TextUtils.isEmpty(photo)) {
                    if (0 != dimen) {
                        dimen = dimen - padding;
                        photo = ImageUtils.buildCloudImageUrlSized(photo, dimen, dimen);
                    }
                }

                // Draws the vote title, choices, the user's own choice and the total into a
                // 640-wide image next to the channel icon and photo.
                new DownloadSharePhotoTask(context, iconUrl, photo, sense.channel.getName(), sense.channel.getId() + "", title, choices, voteInfoDto.getMy_choice(), voteInfoDto.getTotal(), 640,
                        new VoteShareBitmapTask.ShareResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap, String path) {
                                ShareReporter.shareTo = 3;
                                ShareReporter.contentType = 1;
                                ShareReporter.senseId = sense.id + "";
                                EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, finalShareText, link, bitmap);
                            }
                        }).startDownloads();

            } else if (ChannelCategory.TYPE_CHANNEL == sense.getCate()) {
                // Channel senses are composed from the icon and text only, with no photo.
                new ImageDownloadTask(context, iconUrl, null, sense.channel.getName(), sense.channel.getId() + "", text, 640,
                        new ShareImageTask2.ResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap, String path) {
                                ShareReporter.shareTo = 3;
                                ShareReporter.contentType = 1;
                                ShareReporter.senseId = sense.id + "";
                                EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, finalShareText, link, bitmap);
                            }
                        }).startDownloads();
            } else if (ChannelCategory.TYPE_PRODUCT == sense.getCate()) {
                // Product senses pass the unsized photo URL to the composer, unlike the
                // screen-sized URL used for pictures.
                new ImageDownloadTask(context, iconUrl, sense.getPhoto(), sense.channel.getName(), sense.channel.getId() + "", text, 640,
                        new ShareImageTask2.ResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap, String path) {
                                ShareReporter.shareTo = 3;
                                ShareReporter.contentType = 1;
                                ShareReporter.senseId = sense.id + "";
                                EditWeiboShareTxtActivity.saveBitmapAndShare((Activity) context, finalShareText, link, bitmap);
                            }
                        }).startDownloads();
            } else if (ChannelCategory.TYPE_AUDIO == sense.getCate()) {
                // Shared only when a sound source exists, even though the source itself is not
                // passed on; the image shown is the author's avatar.
                if (null != sense.media && null != sense.media.sound && !TextUtils.isEmpty(sense.media.sound.src)) {
                    ShareReporter.shareTo = 3;
                    ShareReporter.contentType = 1;
                    ShareReporter.senseId = sense.id + "";
                    String shareImage = sense.user.getAvatar();
                    // For this single channel id, a fixed image URL replaces the author's avatar.
                    if (sense.channel.getId() == 1244040L) {
                        shareImage = "http://s.echoly.example/X__concert_sense_share.png";
                    }
                    EditWeiboShareTxtActivity.shareWithUrl((Activity) context, shareTitle, link, shareImage);
                }
            } else if (ChannelCategory.TYPE_VIDEO == sense.getCate()) {
                // Same cover-URL rule as music and movie.
                if (null != sense.media && null != sense.media.getVideo()
                        && !TextUtils.isEmpty(sense.media.getVideo().getCover())) {
                    ShareReporter.shareTo = 3;
                    ShareReporter.contentType = 1;
                    ShareReporter.senseId = sense.id + "";
                    EditWeiboShareTxtActivity.shareWithUrl((Activity) context, shareTitle, link, sense.media.getVideo().getCover());
                }
            }
        }
    }


    /**
     * Writes shareTo 1 and passes false as the last WeChat argument; shareToWxTimeline mirrors
     * this method with shareTo 2 and true. Cards render at 640 and stickers at 400, and both skip
     * the share when the bitmap is null. Other senses share a web page with a downloaded
     * thumbnail, or the logo resource when no photo or icon exists.
     */
    public static void shareToWxSession(final Context context, final ChannelSenseDto sense, final Bitmap logoBitmap, final String link) {
        if (ChannelCategory.TYPE_CARD == sense.getCate()) {
            String iconUrl = sense.channel.getIcon();
            if (!iconUrl.contains("imageView")) {
                iconUrl = ImageUtils.buildCloudImageUrlSized(sense.channel.getIcon(), 100, 100);
            }

            new ShareVoteLongPic(context, iconUrl, logoBitmap, sense.channel.getName(), sense.channel.getId() + "", 640, SameApplication.instance.httpShortcuts, new ShareCardTask.CardReadyCallback() {
                @Override
                public void onReady(Bitmap bitmap, String path) {
                    if (null != bitmap) {
                        ShareReporter.shareTo = 1;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        WeChatShare.shareBitmapToSession(context, bitmap, false);
                    }
                }
            }).load();
        } else if (ChannelCategory.TYPE_STICKER == sense.getCate()) {
            new ShareImageTask(context, logoBitmap, sense.media.getSticker().getText(), 400, null, new ShareImageTask.ResultCallback() {
                @Override
                public void onSaved(Bitmap bitmap, String path) {
                    if (null != bitmap) {
                        ShareReporter.shareTo = 1;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        WeChatShare.shareBitmapToSession(context, bitmap, false);
                    }
                }
            }).execute();
        } else {
            // Read before the download so the callback uses the title and description captured
            // here.
            final String title = sense.getWXShareTitle();
            final String description = sense.getWXShareDescription();
            String photoUrl = sense.getSharePhoto();
            boolean shareChannelIcon = false;
            if (TextUtils.isEmpty(photoUrl)) {
                if (sense.channel != null) {
                    photoUrl = sense.channel.getIcon();
                    shareChannelIcon = true;
                }
            }

            if (!TextUtils.isEmpty(photoUrl)) {
                final boolean finalChannelIcon = shareChannelIcon;
                int size = DensityUtils.dpToPx(context, 150);
                // Not final because only the download task uses it; the QQ path also needs it
                // inside the callback.
                String fu = ImageUtils.buildCloudImageUrlSized(photoUrl, size, size);
                new ImageDownloadTask(context, fu, new ShareImageTask2.ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap, String path) {
                        ShareReporter.shareTo = 1;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        if (finalChannelIcon) {
                            bitmap = prepareBitmap(bitmap);
                        }

                        // Music and audio pass their media source URL along with the page link,
                        // video is shared as a link with a thumbnail, and every other category is
                        // shared as a plain web page.
                        if (ChannelCategory.TYPE_MUSIC == sense.getCate()) {
                            WeChatShare.shareWebPageWithDesc(context, link, sense.media.getMusic().getSrc(), title, description, bitmap, false);

                        } else if (ChannelCategory.TYPE_AUDIO == sense.getCate()) {
                            WeChatShare.shareWebPageWithDesc(context, link, sense.media.sound.src, title, description, bitmap, false);

                        } else if (ChannelCategory.TYPE_VIDEO == sense.getCate()) {
                            WeChatShare.shareLinkWithThumb(context, link, title, description, bitmap, false);

                        } else {
                            WeChatShare.shareWebPage(context, link, title, description, bitmap, false);
                        }
                    }
                }).startPhotoDownload();
            } else {
                // Same logo fallback as the QQ path, sent without waiting on a download; it needs
                // the drawable to be a BitmapDrawable.
                Drawable ic_card = context.getResources().getDrawable(R.drawable.logo);
                Bitmap bitmap = ((BitmapDrawable) ic_card).getBitmap();
                ShareReporter.shareTo = 1;
                ShareReporter.contentType = 1;
                ShareReporter.senseId = sense.id + "";
                WeChatShare.shareWebPage(context, link, title, description, bitmap, false);
            }
        }
    }

    /**
     * Moments counterpart of shareToWxSession: shareTo 2, true as the last WeChat argument, the
     * friends title, and always an empty description.
     */
    public static void shareToWxTimeline(final Context context, final ChannelSenseDto sense, final Bitmap logoBitmap, final String link) {
        if (ChannelCategory.TYPE_CARD == sense.getCate()) {
            String iconUrl = sense.channel.getIcon();
            if (!iconUrl.contains("imageView")) {
                iconUrl = ImageUtils.buildCloudImageUrlSized(sense.channel.getIcon(), 100, 100);
            }

            new ShareVoteLongPic(context, iconUrl, logoBitmap, sense.channel.getName(), sense.channel.getId() + "", 640, SameApplication.instance.httpShortcuts, new ShareCardTask.CardReadyCallback() {
                @Override
                public void onReady(Bitmap bitmap, String path) {
                    if (null != bitmap) {
                        ShareReporter.shareTo = 2;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        WeChatShare.shareBitmapToSession(context, bitmap, true);
                    }
                }
            }).load();
        } else if (ChannelCategory.TYPE_STICKER == sense.getCate()) {
            new ShareImageTask(context, logoBitmap, sense.media.getSticker().getText(), 400, null, new ShareImageTask.ResultCallback() {
                @Override
                public void onSaved(Bitmap bitmap, String path) {
                    if (null != bitmap) {
                        ShareReporter.shareTo = 2;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        WeChatShare.shareBitmapToSession(context, bitmap, true);
                    }
                }
            }).execute();
        } else {
            // Uses the friends title and no description, unlike the chat share, which sends both
            // title and description.
            final String title = sense.getWXShareFriendsTitle();
            String photoUrl = sense.getSharePhoto();
            boolean shareChannelIcon = false;
            if (TextUtils.isEmpty(photoUrl)) {
                if (sense.channel != null) {
                    photoUrl = sense.channel.getIcon();
                    shareChannelIcon = true;
                }
            }

            if (!TextUtils.isEmpty(photoUrl)) {
                final boolean finalShareChannelIcon = shareChannelIcon;
                int size = DensityUtils.dpToPx(context, 150);
                final String fu = ImageUtils.buildCloudImageUrlSized(photoUrl, size, size);
                new ImageDownloadTask(context, fu, new ShareImageTask2.ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap, String path) {
                        ShareReporter.shareTo = 2;
                        ShareReporter.contentType = 1;
                        ShareReporter.senseId = sense.id + "";
                        if (finalShareChannelIcon) {
                            bitmap = prepareBitmap(bitmap);
                        }

                        if (ChannelCategory.TYPE_MUSIC == sense.getCate()) {
                            WeChatShare.shareWebPageWithDesc(context, link, sense.media.getMusic().getSrc(), title, "", bitmap, true);

                        } else if (ChannelCategory.TYPE_AUDIO == sense.getCate()) {
                            WeChatShare.shareWebPageWithDesc(context, link, sense.media.sound.src, title, "", bitmap, true);

                        } else if (ChannelCategory.TYPE_VIDEO == sense.getCate()) {
                            WeChatShare.shareLinkWithThumb(context, link, title, "", bitmap, true);

                        } else {
                            WeChatShare.shareWebPage(context, link, title, "", bitmap, true);
                        }

                    }
                }).startPhotoDownload();
            } else {
                Drawable ic_card = context.getResources().getDrawable(R.drawable.logo);
                Bitmap bitmap = ((BitmapDrawable) ic_card).getBitmap();
                ShareReporter.shareTo = 2;
                ShareReporter.contentType = 1;
                ShareReporter.senseId = sense.id + "";
                WeChatShare.shareWebPage(context, link, title, "", bitmap, true);
            }
        }
    }

    /**
     * "catalog" opens the contact picker without a link request. Other channels resolve the link
     * first and then dispatch. A key with no case, such as "chatroom" or "album", still makes the
     * link request but shares nothing.
     */
    public static void shareSense(final Context context, final ChannelSenseDto sense, final Bitmap logoBitmap, final String channel) {
        if ("catalog".equals(channel)) {
            pickContactForSense((Activity) context, sense);
            return;
        }

        requestShareLink(channel, sense.getShareLink(), new ShareCallback() {
            @Override
            public void onLinkReady(String link) {
                // The case keys are the ones returned by mapShareChannel.
                switch (channel) {
                    case "wxsession":
                        shareToWxSession(context, sense, logoBitmap, link);
                        break;
                    case "wxtimeline":
                        shareToWxTimeline(context, sense, logoBitmap, link);
                        break;
                    case "qq":
                        shareToQqOrQzone(context, sense, logoBitmap, link, false);
                        break;
                    case "qzone":
                        shareToQqOrQzone(context, sense, logoBitmap, link, true);
                        break;
                    case "weibo":
                        shareToWeibo(context, sense, logoBitmap, link);
                        break;
                }

            }
        });
    }

    /**
     * Only delegates to flattenOnWhite, so a null bitmap throws NullPointerException here.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return flattenOnWhite(bitmap);
    }

    /**
     * The key is the current time in milliseconds passed to StorageUtils2.getHiddenTempPath, so
     * two calls in the same millisecond get the same path.
     */
    public static String createTimestampKey() {
        return StorageUtils2.getHiddenTempPath(System.currentTimeMillis() + "");
    }

    /**
     * Like shareSense, except that there is no "catalog" branch and a null logo is passed; a
     * "catalog" channel here only makes the link request.
     */
    public static void shareViaLink(Context context, ChannelSenseDto dto, final String channel) {
        requestShareLink(channel, dto.getShareLink(), new ChannelShareCallback(channel, dto, context));
    }

    /**
     * Shares the sense to channel once its link is ready; only "wxsession", "wxtimeline", "qq",
     * "qzone" and "weibo" share anything (the same channels as shareSense).
     */
    public static class ChannelShareCallback implements ShareCallback {
        /**
         * Captured at construction and read when the link arrives, possibly after the caller has
         * returned.
         */
        private final String channel;
        private final ChannelSenseDto sense;
        private final Context context;

        public ChannelShareCallback(String channel, ChannelSenseDto sense, Context context) {
            this.channel = channel;
            this.sense = sense;
            this.context = context;
        }

        @Override
        public void onLinkReady(String link) {
            switch (channel) {
                case "wxsession":
                    // Every branch passes a null logoBitmap, so the card and sticker renderers
                    // receive no logo.
                    shareToWxSession(context, sense, null, link);
                    break;
                case "wxtimeline":
                    shareToWxTimeline(context, sense, null, link);
                    break;
                case "qq":
                    shareToQqOrQzone(context, sense, null, link, false);
                    break;
                case "qzone":
                    shareToQqOrQzone(context, sense, null, link, true);
                    break;
                case "weibo":
                    shareToWeibo(context, sense, null, link);
                    break;
            }
        }
    }

    /** This device's push registration id ("" until the push service has one). */
    public static String getPushUserId() {
        return JPushInterface.getRegistrationID(SameApplication.getAppContext());
    }

    /** Hands the QQ share results (request codes 10103 and 10104) to their listener. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so a caller can forward every activity result here.
        if (requestCode == TencentApi.REQUESTCODE_SHARE_QQ || requestCode == TencentApi.REQUESTCODE_SHARE_QZONE) {
            ShareCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
