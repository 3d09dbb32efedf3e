/*
 * Binds one chat-list row that previews a sense, a channel, a shared link, or a gift or song
 * order, choosing the branch from the message's numeric type. handleItem first resets views that a
 * reused holder may have left changed, then fills the title text and either starts an HTTP request
 * keyed by the holder's uuid or fills the row straight from the message. Request callbacks hand
 * the result to handleSenseData or handleChannelData only while the holder still shows the same
 * message id. Those methods use the container view that handleItem stores in a field, so
 * handleItem must run before any of them. The static getSenseTitle and getSensePhoto pick text and
 * an image from a sense by fixed fallback orders.
 */
package com.qualavan.android.viewholder.chat;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.SenseDetailInfoAvtivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.adapter.ChatMsgViewAdapter;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelMovieInfoDto;
import com.qualavan.android.bean.ChannelMusicInfoDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChannelStickerInfoDto;
import com.qualavan.android.bean.ChannelVideoInfoDto;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.NewChannelInfoDetailChannelDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.ProductInfoDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.music.MediaPlaybackCenter;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SameAnalyticHelper;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;
import com.qualavan.latest.animation.GiftAnimationDialog;
import com.qualavan.latest.animation.OrderSongAnimationDialog;
import com.qualavan.latest.util.SameUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatTxtWithChannelViewHolder extends BaseChatViewHolder {
    private static final String TAG = "ChatTxtWithChannelViewHolder";
    /**
     * HTTP helper taken from the holder factory once, in the constructor; every request here is
     * keyed by getUuid() through it.
     */
    private final HttpAPI.HttpAPIShortcuts mHttp;
    /**
     * Clickable preview container. handleItem assigns it on each bind, and the callbacks and
     * helper methods later set its click listener, so it is null until the first handleItem call.
     */
    private LinearLayout llSenseContainer;
    /**
     * 分享链接，感想用的图片大小
     */
    public static final int IMAGE_WIDTH_OTHER = 70;

    /**
     * Pixel size for link, gift and non-card sense images, computed once at class load from the
     * application context.
     */
    private static final int othreSize = DisplayUtils.dip2px(SameApplication.getContext(), IMAGE_WIDTH_OTHER);

    /**
     * 频道图片的大小
     */
    public static final int IMAGE_WIDTH_ICON = 60;

    /**
     * Pixel size for channel icons and card-type sense icons, used when showPhoto is called with
     * isUserPhoto true.
     */
    private static final int iconSize = DisplayUtils.dip2px(SameApplication.getContext(), IMAGE_WIDTH_ICON);

    /**
     * Keeps a reference to the factory's HTTP helper so later binds on this holder reuse it.
     */
    public ChatTxtWithChannelViewHolder(ChatViewHolderFactory factory, int position, View itemView) {
        super(factory, position, itemView);
        mHttp = getHolderFactory().getHttpShortcuts();
    }

    /**
     * Takes the base class's long-press buttons and appends a copy button, so long-pressing the
     * title text also offers copy.
     */
    @Override
    protected ArrayList<DialogUtils.DialogButton> getLongClickBtns() {
        ArrayList<DialogUtils.DialogButton> btns = super.getLongClickBtns();
        btns.add(createCopyBtn());
        return btns;
    }

    /**
     * Fills the row for one message and returns this holder. Every path starts from the same reset
     * state, and the sense and channel branches finish later through asynchronous callbacks.
     */
    @Override
    public BaseChatViewHolder handleItem(int position, final ChatMessageEntity entity) {
        super.handleItem(position, entity);
        // Type 4 messages are written to the debug log in full.
        if (entity.type == 4) {
            LogUtils.d("text", entity.toString());
        }
        SimpleDraweeView photo = getView(R.id.sense_photo);
        RelativeLayout photo_parent = getView(R.id.sense_photo_rl);
        TextView content = getView(R.id.sense_content);
        llSenseContainer = getView(R.id.ll_sense_pack);
        final RelativeLayout sense_layout = getView(R.id.sense_layout);
        ImageView ivPlayBtn = getView(R.id.play_btn);
        // Views hidden or shown by an earlier bind are reset before any branch runs. The gift
        // branch hides the title text and shows the gift image, so both are restored a few lines
        // below.
        ivPlayBtn.setVisibility(View.GONE);
        getView(R.id.ll_sense_pack).setVisibility(View.VISIBLE);
        // Clears the image, its click listener, the preview text and the play button left over
        // from whatever message this reused holder showed last.
        clearReuseData();
        // 会话最上面的文字
        TextView tv_chatcontent = getView(R.id.tv_chatcontent);
        tv_chatcontent.setVisibility(View.VISIBLE);
        getView(R.id.gift).setVisibility(View.GONE);
        View chat_content_top_rl = getView(R.id.chat_content_top_rl);
        {
            //评论赞处理
            if (entity.media != null && !TextUtils.isEmpty(entity.media.comment)) {
                // Title priority is media.comment, then media.txt, then a fixed default sentence
                // when media is null or both strings are empty.
                tv_chatcontent.setText(entity.media.comment);
            } else if (entity.media != null && !TextUtils.isEmpty(entity.media.txt)) {
                tv_chatcontent.setText(entity.media.txt);
            } else {
                //如果是长度为0,则给个默认数据
                tv_chatcontent.setText("发现一条有意思的内容！");
            }
        }
        // Changes colours only for the local user's own messages; for other messages the views
        // keep whatever they already have.
        updateSenseTitleBackgroundAndTextColor(chat_content_top_rl, tv_chatcontent, entity);
        // Uses the same uuid key as the requests started below, so the key of any request begun on
        // an earlier bind is passed here first.
        mHttp.stopKeyedRequest(getUuid());
        // Type 1 goes to the sense branch only when it carries a nonzero sense id. Types 4, 14 and
        // 2 go there regardless and are then checked by the guard inside.
        if (entity.type == 4 || entity.type == 14 || entity.type == 2 || (entity.type == 1 && entity.media != null && entity.media.getSense() != null && entity.media.getSense().getId() != 0)) {
            //感想
            if (entity.media == null
                    || entity.media.getSense() == null
                    || entity.media.getSense().getId() == 0) {
                // For types 4, 14 and 2 with no usable sense, the whole preview box is hidden and
                // the method returns early.
                llSenseContainer.setVisibility(View.GONE);
                return this;
            }
            // Fetches the sense by id with a cache-first policy; for example a sense id of 12345
            // builds the path ":same02-api:/sense/12345".
            mHttp.withKeyedRequest(getUuid(), HttpAPI.CACHE_CONTROL_REQUEST_IF_NO_CACHE).getDTO(String.format(":same02-api:/sense/%s", entity.media.getSense().getId()), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
                @Override
                public void onSuccess(ChannelSenseDto data, String rawData) {
                    super.onSuccess(data, rawData);
                    // The holder may have been rebound to another message while the request ran,
                    // so the result is applied only if the activity is alive and the message id
                    // still matches the holder's current data.
                    if (mContext != null && !mContext.isDestroyed() && !TextUtils.isEmpty(entity.getMid()) && entity.getMid().equals(getHolderData().getMid())) {
                        handleSenseData(data, ChatTxtWithChannelViewHolder.this);
                    }
                }
            });
            // Set right away, so a tap works before the fetch returns. A positive id opens the
            // detail screen directly; otherwise the id is read again from the holder's current
            // data.
            llSenseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.media.getSense().getId() > 0) {
                        SenseDetailInfoAvtivity.launchSense(getHolderFactory().getContext(), entity.media.getSense().getId() + "");
                    } else if (getHolderData() != null && getHolderData().media != null && getHolderData().media.getSense() != null) {
                        SenseDetailInfoAvtivity.launchSense(getHolderFactory().getContext(), getHolderData().media.getSense().getId() + "");
                    }
                }
            });
        } else if ((entity.type == 3 || entity.type == 9) && entity.media != null && entity.media.getChannel() != null && entity.media.getChannel().getId() != 0) {
            //频道
            mHttp.withKeyedRequest(getUuid(), HttpAPI.CACHE_CONTROL_REQUEST_IF_NO_CACHE).getDTO(String.format(":same02-api:/channel/%s/detail", entity.media.getChannel().getId()), ChannelDetailDto.class, new HttpAPI.Listener<ChannelDetailDto>() {
                // Unlike the sense callback, this one checks only that the message id still
                // matches, not the activity state. TextUtils.equals also accepts two null ids as
                // equal.
                @Override
                public void onSuccess(ChannelDetailDto data, String rawData) {
                    super.onSuccess(data, rawData);
                    // Same stale-result guard: a callback for a message this holder no longer
                    // shows is dropped.
                    if (TextUtils.equals(entity.getMid(), getHolderData().getMid())) {
                        handleChannelData(data, ChatTxtWithChannelViewHolder.this);
                    }
                }
            });
        } else if (entity.type == 12) {
            //分享链接
            final String thumb = entity.getLinkDesc();
            // For links, the text shown is the link description, falling back to the URL itself
            // and then to an empty string.
            String photo_url = entity.getLinkThumb();
            final String linkUrl = entity.getLinkUrl();
            if (TextUtils.isEmpty(thumb)) {
                if (StringUtils.isNotEmpty(linkUrl)) {
                    content.setText(linkUrl);
                } else {
                    content.setText("");
                }
            } else {
                content.setText(thumb);
            }
            // The literal text "null" is treated like a missing thumbnail, so the image area is
            // hidden instead of loading it.
            if (photo_url == null || "".equals(photo_url) || "null".equals(photo_url)) {
                photo.setVisibility(View.GONE);
                photo_parent.setVisibility(View.GONE);
            } else {
                showPhoto(false, photo_parent, photo, photo_url);
            }
            // A tap on an empty URL shows a toast and stops. Otherwise http or https links open in
            // the in-app web view and any other URL goes to the app's URL handler.
            llSenseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(linkUrl)) {
                        ToastUtil.showToast(getHolderFactory().getContext(), R.string.msg_illegal_url);
                        return;
                    }
                    if (linkUrl.startsWith("http:") || linkUrl.toLowerCase().startsWith("https")) {
                        WebViewActivity.start(mContext, linkUrl, "");
                    } else {
                        SameUrlHandler.INSTANCE.handleUrl(mContext, Uri.parse(linkUrl), false);
                    }
                    // Runs after navigation and only for messages flagged as recommended opens,
                    // sending an analytics event with the message id.
                    if (entity.isRecOpen()) {
                        SameAnalyticHelper.sendOpenOperationPushEvent(entity.getMid());
                    }
                }
            });

        } else if (entity.type == 21 || entity.type == 22) {
            // Types 21 and 22 are gifts and song orders; if media is null nothing is filled and
            // the reset state stays.
            final ChatMsgMediaNew media = entity.media;
            if (media != null) {
                // When a song is attached, its cover and source win over the media's own thumb and
                // src.
                String photo_url = media.song == null ? media.thumb : media.song.cover;
                String present_url = media.song == null ? media.src : media.song.src;
                ImageView gift = getView(R.id.gift);
                // A positive senseId means the gift was sent on a sense. The title text is
                // replaced by the gift image, and the preview box shows that sense, fetched by
                // handlePresentInSense.
                if (media.senseId > 0) {
                    tv_chatcontent.setVisibility(View.GONE);
                    gift.setVisibility(View.VISIBLE);
                    // Tapping the gift image plays a gift animation only when the source ends in
                    // ".json" or is an image; otherwise nothing happens. With a song attached it
                    // shows the song-order dialog instead.
                    gift.setOnClickListener(v -> {
                        if (media.song == null) {
                            //展示礼物动画
                            if (present_url != null && (present_url.endsWith(".json") || SameUtils.INSTANCE.isImage(present_url)))
                                showGiftAnimation(v, present_url, media.username, media.toFriendName);
                        } else {
                            //展示点歌动画
                            String message = Utils.getApp().getString(R.string.order_song_sound, entity.senderName, entity.receiverName, media.song.title);
                            // The id passed to the song dialog is 0 when the local user sent the
                            // message, otherwise the media id.
                            long comment_uid = entity.fuid == LocalUserInfoUtils.getUserID() ? 0L : media.id;
                            OrderSongAnimationDialog.showOrderSong(media.song, message, comment_uid, false);
                        }
                    });
                    // Glide loads the cover or thumb into the gift image and is bound to that
                    // view's lifecycle.
                    Glide.with(gift).load(photo_url).into(gift);
                    // Starts the sense fetch and sets the container's click listener. The early
                    // return skips the plain gift layout below.
                    handlePresentInSense(entity);
                    return this;
                }
                // Without a sense, the gift shows as a normal preview: title text visible, gift
                // image hidden, and a label chosen by type, song order for 22 and gift for 21.
                tv_chatcontent.setVisibility(View.VISIBLE);
                gift.setVisibility(View.GONE);

                //礼物
                String thumb = entity.type == 22 ? "查看点歌" : "查看礼物";
                content.setText(thumb);
                // 11 dp is converted to pixels and applied with COMPLEX_UNIT_PX, so the label size
                // is not scaled a second time.
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dip2px(SameApplication.getAppContext(), 11));
                if (TextUtils.isEmpty(photo_url)) {
                    photo.setVisibility(View.GONE);
                    photo_parent.setVisibility(View.GONE);
                } else {
                    showPhoto(false, photo_parent, photo, photo_url);
                }
                // A non-empty productName is passed to the gift animation as its source. Otherwise
                // present_url goes through the same http and https checks as shared links, with
                // animation, web view or song dialog chosen per case.
                llSenseContainer.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(media.productName)) {
                        showGiftAnimation(v, media.productName, media.username, media.toFriendName);
                    } else {
                        String url = present_url;
                        if (StringUtils.isEmpty(url)) {
                            ToastUtil.showToast(getHolderFactory().getContext(), R.string.msg_illegal_url);
                            return;
                        }
                        if (url.startsWith("http:") || url.toLowerCase().startsWith("https")) {
                            if (media.song == null) {
                                if (url.endsWith(".json") || SameUtils.INSTANCE.isImage(url)) {
                                    showGiftAnimation(v, url, media.username, media.toFriendName);
                                } else {
                                    WebViewActivity.start(mContext, url, "");
                                }
                            } else {
                                //展示点歌动画
                                String message = Utils.getApp().getString(R.string.order_song_sound, entity.senderName, entity.receiverName, media.song.title);
                                long comment_uid = entity.fuid == LocalUserInfoUtils.getUserID() ? 0L : media.id;
                                OrderSongAnimationDialog.showOrderSong(media.song, message, comment_uid, false);
                            }
                        } else {
                            // Non-http sources are handed to the app URL handler, the same as for
                            // shared links.
                            SameUrlHandler.INSTANCE.handleUrl(mContext, Uri.parse(url), false);
                        }
                    }
                });
            }
        }
        return this;
    }

    /**
     * Fetches the sense a gift was sent on and fills the preview box through handleSenseData under
     * the same stale-result guard. It reads media.senseId, so entity.media must be non-null;
     * handleItem checks this first.
     */
    private void handlePresentInSense(ChatMessageEntity entity) {
        mHttp.withKeyedRequest(getUuid(), HttpAPI.CACHE_CONTROL_REQUEST_IF_NO_CACHE).getDTO(String.format(":same02-api:/sense/%s", entity.media.senseId), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
            @Override
            public void onSuccess(ChannelSenseDto data, String rawData) {
                super.onSuccess(data, rawData);
                if (mContext != null && !mContext.isDestroyed() && !TextUtils.isEmpty(entity.getMid()) && entity.getMid().equals(getHolderData().getMid())) {
                    handleSenseData(data, ChatTxtWithChannelViewHolder.this);
                }
            }
        });
        // This tap opens the sense detail only for a positive senseId; handleSenseData replaces
        // the listener once data arrives.
        llSenseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.media.senseId > 0) {
                    SenseDetailInfoAvtivity.launchSense(getHolderFactory().getContext(), entity.media.senseId + "");
                }
            }
        });
    }

    /**
     * Shows the gift animation dialog from a source URL and the sender and receiver names; the
     * view argument is not used.
     */
    private void showGiftAnimation(View v, String url, String fromName, String toName) {
        GiftAnimationDialog.show(url, fromName, toName);
    }


    /**
     * 根据sense得到标题
     */
    public static String getSenseTitle(ChannelSenseDto dto) {
        // Returns "" for a null sense. For other senses the order is: deleted notice, card
        // check-in title, txt, media titles, then audio record time. A non-card channel title is
        // kept only as the final fallback.
        String title = "";
        if (dto != null) {
            // A destroyed sense returns a fixed deleted notice before any other field is read.
            if (dto.destroyed == 1) {
                return "该内容已被删除";
            }
            NewChannelInfoDetailChannelDto channelDetailInfoDto = null;
            String channelName = "";
            channelDetailInfoDto = dto.channel;
            // Only channels with a nonzero category count. Card channels with a user return the
            // check-in phrase at once; other channels just store a fallback title.
            if (channelDetailInfoDto != null && channelDetailInfoDto != null && channelDetailInfoDto.getCate() != 0) {
                channelName = channelDetailInfoDto.getName();
                if (ChannelCategory.TYPE_CARD == channelDetailInfoDto.getCate()) {
                    if (dto.user != null) {
                        return String.format("%s在【%s】的打卡记录", dto.user.getUsername(), channelName);
                    }
                } else { // 其他channel
                    if (dto.user != null) {
                        // Example: user "Ann" in channel "Daily" gives a title of the form
                        // "Ann在【Daily】的表达". It is returned only if no txt or media title below is
                        // found.
                        title = String.format("%s在【%s】的表达", dto.user.getUsername(), channelName);
                    }
                }
            }
            // Non-empty sense text beats every media title below.
            if (!TextUtils.isEmpty(dto.txt)) {
                return dto.txt;
            }
            // Media titles are tried in a fixed order: music, movie, attached channel name,
            // sticker text, product title. The first non-empty one is returned.
            if (dto.media != null) {
                //音乐
                ChannelMusicInfoDto music = dto.media.getMusic();
                if (music != null && music.getTitle() != null && !"".equals(music.getTitle())) {
                    return music.getTitle();
                }
                ChannelMovieInfoDto movie = dto.media.getMovie();
                if (movie != null && movie.getTitle() != null && !"".equals(movie.getTitle())) {
                    return movie.getTitle();
                }
                NewChannelInfoDetailChannelDto channel = dto.media.getChannel();
                if (channel != null && channel.getName() != null && !"".equals(channel.getName())) {
                    return channel.getName();
                }
                ChannelStickerInfoDto sticker = dto.media.getSticker();
                if (sticker != null && !"".equals(sticker.getText())) {
                    return sticker.getText();
                }
                ProductInfoDto product = dto.media.getProduct();
                if (product != null && !TextUtils.isEmpty(product.title)) {
                    return product.title;
                }
            }
            if (ChannelCategory.TYPE_AUDIO == dto.getCate()) {
                if (dto.media != null && dto.media.sound != null && dto.media.sound.meta != null) {
                    // record_dt is taken as seconds and cast to long before multiplying by 1000,
                    // so the millisecond product uses long arithmetic; 1600000000 becomes
                    // 1600000000000 ms.
                    return StringUtils.formatDate(((long) dto.media.sound.meta.record_dt) * 1000L, "yyyy/MM/dd HH:mm");
                }
            }
        }
        return title;
    }


    /**
     * 返回感想的图片
     */
    public static String getSensePhoto(ChannelSenseDto dto) {
        // Returns null for a null or destroyed sense, and null when no source below gives a photo.
        if (dto != null) {
            if (dto.destroyed == 1) {
                return null;
            }
            NewChannelInfoDetailChannelDto channelDetailInfoDto = null;
            channelDetailInfoDto = dto.channel;
            // Card-channel senses always use the channel icon, even when the sense has its own
            // photo.
            if (channelDetailInfoDto != null && channelDetailInfoDto != null && channelDetailInfoDto.getCate() != 0) {
                if (ChannelCategory.TYPE_CARD == channelDetailInfoDto.getCate()) {
                    return channelDetailInfoDto.getIcon();
                }
            }
            // Otherwise the sense's own photo comes first, then media covers in the order music,
            // movie, video.
            if (!TextUtils.isEmpty(dto.photo)) {
                return dto.photo;
            }
            if (dto.media != null) {
                ChannelMusicInfoDto music = dto.media.getMusic();
                if (music != null && music.getCover() != null && !"".equals(music.getCover())) {
                    return music.getCover();
                }
                ChannelMovieInfoDto movie = dto.media.getMovie();
                if (movie != null && movie.getCover() != null && !"".equals(movie.getCover())) {
                    return movie.getCover();
                }
                ChannelVideoInfoDto video = dto.media.getVideo();
                if (video != null && !TextUtils.isEmpty(video.getCover())) {
                    return video.getCover();
                }
                NewChannelInfoDetailChannelDto channel = dto.media.getChannel();
                // Any attached channel returns its icon at once, even a null one, so sticker and
                // product images are never reached in that case.
                if (channel != null) {
                    return channel.getIcon();
                }
                ChannelStickerInfoDto sticker = dto.media.getSticker();
                // The sticker check tests getThumb but returns getPhoto.
                if (sticker != null && !"".equals(sticker.getThumb())) {
                    return sticker.getPhoto();
                }
                ProductInfoDto product = dto.media.getProduct();
                if (product != null && !TextUtils.isEmpty(product.getPicture())) {
                    return product.getPicture();
                }
            }
            // Audio senses with no other image fall back to the author's avatar.
            if (dto.getCate() == ChannelCategory.TYPE_AUDIO) {
                if (dto.user != null) {
                    return dto.user.getAvatar();
                }
            }
        }
        return null;
    }

    /**
     * Fills the preview box from a fetched sense and resets its click behaviour. The holder
     * argument is not read; the views come from this holder.
     */
    public void handleSenseData(final ChannelSenseDto result, BaseChatViewHolder holder) {
        SimpleDraweeView sense_photo = getView(R.id.sense_photo);
        RelativeLayout sense_photo_rl = getView(R.id.sense_photo_rl);
        TextView sense_content = getView(R.id.sense_content);
        MusicCoverPlayImgView play_btn = getView(R.id.play_btn);
        // A destroyed sense shows the deleted text, and tapping shows the same text as a toast.
        // The image and play button stay as clearReuseData left them, hidden.
        if (result.destroyed == 1) {
            sense_content.setText(getHolderFactory().getContext().getResources().getString(R.string.sense_already_desotyed));
            llSenseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(getHolderFactory().getContext(), getHolderFactory().getContext().getResources().getString(R.string.sense_already_desotyed), 0);
                }
            });
        } else {
            sense_content.setText(getSenseTitle(result));
            boolean isUserPhoto = false;
            String photo_url = getSensePhoto(result);
            // Card-channel senses use the icon size and a white rounded background in showPhoto;
            // all others use the other size.
            if (result.channel != null && result.channel.getCate() == ChannelCategory.TYPE_CARD) {
                isUserPhoto = true;
            }
            if (photo_url == null || "".equals(photo_url) || "null".equals(photo_url)) {
                sense_photo.setVisibility(View.GONE);
                sense_photo_rl.setVisibility(View.GONE);
            } else {
                showPhoto(isUserPhoto, sense_photo_rl, sense_photo, photo_url);
            }
            llSenseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(result.id)) {
                        SenseDetailInfoAvtivity.launchSense(getHolderFactory().getContext(), result.id);
                    } else if (getHolderData() != null && getHolderData().media != null && getHolderData().media.getSense() != null) {
                        SenseDetailInfoAvtivity.launchSense(getHolderFactory().getContext(), getHolderData().media.getSense().getId() + "");
                    }
                }
            });
            // The play button appears for audio with a source, or music with a cover and a
            // non-empty music source. Any other sense hides it.
            if (isAudioSense(result) || (isMusicSense(result) && StringUtils.isNotEmpty(result.getMusicSrc()))) {
                // The string id is parsed with Long.valueOf, which throws NumberFormatException
                // when the id is not numeric.
                play_btn.setPlayItemInfo(Long.valueOf(result.id), 0);
                play_btn.setVisibility(View.VISIBLE);
                // Tapping the image asks the playback center to play this one sense;
                // clearReuseData removes this listener on the next bind.
                sense_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaPlaybackCenter.getInstance().requestPlayOneSense(PlayItemBean.playItemWithSenseItem(result));
                    }
                });
            } else {
                play_btn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Music detection checks for a non-empty cover, not a source; the caller checks the source
     * separately.
     */
    private boolean isMusicSense(ChannelSenseDto dto) {
        return dto != null && dto.media != null && dto.media.getMusic() != null && !TextUtils.isEmpty(dto.media.getMusic().getCover());
    }

    /**
     * Audio detection requires a non-empty sound source.
     */
    private boolean isAudioSense(ChannelSenseDto dto) {
        return dto != null && dto.media != null && dto.media.sound != null && !TextUtils.isEmpty(dto.media.sound.src);
    }

    /**
     * Fills the preview box with a fetched channel's name and icon. The icon always uses the
     * channel icon size, and tapping opens the channel screen.
     */
    private void handleChannelData(ChannelDetailDto channel, ChatTxtWithChannelViewHolder holder) {
        SimpleDraweeView sense_photo = getView(R.id.sense_photo);
        RelativeLayout sense_photo_rl = getView(R.id.sense_photo_rl);
        TextView sense_content = getView(R.id.sense_content);
        RelativeLayout sense_layout = getView(R.id.sense_layout);
        sense_content.setText(channel.getName());
        String photo_url = channel.getIcon();
        // As elsewhere, an empty icon URL or the text "null" hides the image area.
        if (photo_url == null || "".equals(photo_url) || "null".equals(photo_url)) {
            sense_photo.setVisibility(View.GONE);
            sense_photo_rl.setVisibility(View.GONE);
        } else {
            showPhoto(true, sense_photo_rl, sense_photo, photo_url);
        }
        llSenseContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, ChannelInfoActivity.class);
                Bundle mBundle = new Bundle();

                // The channel id is parsed with Long.valueOf, which throws NumberFormatException
                // when it is not numeric. The category is passed as its decimal string.
                mBundle.putLong("channel_id", Long.valueOf(channel.getId()));
                mBundle.putString("channel_name", channel.getName());
                mBundle.putString("cate", channel.getCate() + "");
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);

                // After starting the channel screen, an analytics event records the tap with the
                // adapter class name as its source.
                HashMap<String, String> map = new HashMap<>();
                map.put("key_event_activity", ChatMsgViewAdapter.class.getName());
                MobclickAgent.onEvent(SameApplication.sameApp, "event_view_channel", map);
            }
        });
    }

    /**
     * Resets the shared preview views so a reused holder shows nothing from its last message until
     * the new branch fills them. Only the image's parent is hidden, and showPhoto makes both
     * visible again.
     */
    private void clearReuseData() {
        SimpleDraweeView sense_photo = getView(R.id.sense_photo);
        RelativeLayout sense_photo_rl = getView(R.id.sense_photo_rl);
        TextView sense_content = getView(R.id.sense_content);
        ImageView play_btn = getView(R.id.play_btn);
        // An empty URI replaces the old image so it does not flash while the new one loads.
        sense_photo.setImageURI("");
        sense_photo.setOnClickListener(null);
        sense_photo_rl.setVisibility(View.GONE);
        sense_content.setText(""); // 先清空文本内容
        play_btn.setVisibility(View.GONE); // 先不显示播放按钮
    }

    /**
     * Shows the image area and loads a size-limited URL. isUserPhoto picks the icon size with a
     * white rounded background, else the other size with a transparent one.
     */
    private void showPhoto(boolean isUserPhoto, RelativeLayout sense_photo_rl, SimpleDraweeView sense_photo, String photo_url) {
        sense_photo_rl.setVisibility(View.VISIBLE);
        sense_photo.setVisibility(View.VISIBLE);
        // A new hierarchy with a corner radius of 10 is built on every call and replaces the
        // view's old one before the image is set.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(10);
        Resources res = mContext.getResources();
        GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(res).build();
        gdh.setRoundingParams(roundingParams);
        sense_photo.setHierarchy(gdh);
        // The size is passed to ImageUtils.formateImageUrl along with the URL, then written into
        // the view's layout params, so width and height always match the chosen size.
        if (isUserPhoto) {
            //显示频道图标
            sense_photo_rl.setBackgroundResource(R.drawable.shape_rectangle_with_corner_white);
            sense_photo.setImageURI(ImageUtils.formateImageUrl(photo_url, iconSize, iconSize));
            sense_photo.getLayoutParams().height = iconSize;
            sense_photo.getLayoutParams().width = iconSize;
        } else {
            //显示其他图片
            sense_photo_rl.setBackgroundResource(R.color.transparent);
            sense_photo.setImageURI(ImageUtils.formateImageUrl(photo_url, othreSize, othreSize));
            sense_photo.getLayoutParams().height = othreSize;
            sense_photo.getLayoutParams().width = othreSize;
        }
    }

    /**
     * Does nothing when any argument is null or the message is not the local user's own.
     */
    private void updateSenseTitleBackgroundAndTextColor(View senseTitle, TextView senseTitleText, ChatMessageEntity entity) {
        if (entity == null || senseTitle == null || senseTitleText == null) {
            return;
        }
        if (isMyselfChatMsg()) {
            // Own type 14 messages with an amount above 10 get the golden title background; for
            // example amount 11 is golden and 10 is transparent. Text is white in both cases.
            if (entity.type == 14 && entity.amount > 10) {
                senseTitle.setBackgroundResource(R.color.chat_msg_golden_like_title_bg);
                senseTitleText.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                senseTitle.setBackgroundResource(R.color.transparent);
                senseTitleText.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * The bubble used by the base class is the top title block, not the preview box.
     */
    @Override
    public View getBubbleView() {
        return getView(R.id.chat_content_top_ll);
    }

    /**
     * Long-press is handled on the title text, which the copy button added in getLongClickBtns
     * matches.
     */
    @Override
    protected View getLongClickView() {
        return getView(R.id.tv_chatcontent);
    }

    /**
     * Returns the offset {0, height of the top block}. The laid-out height is preferred, then the
     * measured height, and 0 before either exists.
     */
    @Override
    public int[] getBubbleOffset() {
        View view = getView(R.id.chat_content_top_ll);
        int height = 0;
        if (view.getHeight() > 0) {
            height = view.getHeight();
        } else if (view.getMeasuredHeight() > 0) {
            height = view.getMeasuredHeight();
        }
        return new int[]{0, height};
    }

    /**
     * 整个item是否稳定，决定了事件传播方案
     */
    @Override
    public boolean isBubbleStable() {
        return true;
    }
}
