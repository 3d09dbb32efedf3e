/*
 * Renders a chat message that points at shared media (a sense, a channel, an external link, or a
 * gift or song order) inside a fixed card: a comment line, a cover image, a source line and a tap
 * action. bindItem first clears the card, picks the message text, styles the bubble, then branches
 * on the message type. Sense and channel cards are filled later by keyed HTTP callbacks that
 * rebind only if the holder still shows the same message id. Cover loading, title and image
 * selection, and tap routing (in-app URL handler, web view, gift or song animation) are shared
 * helpers that these branches call.
 */
package app.chat.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.SenseDetailInfoAvtivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelMediaInfoDto;
import com.qualavan.android.bean.ChannelMovieInfoDto;
import com.qualavan.android.bean.ChannelMusicInfoDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChannelStickerInfoDto;
import com.qualavan.android.bean.ChannelVideoInfoDto;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.NewChannelInfoDetailChannelDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.ProductInfoDto;
import com.qualavan.android.bean.SenseAudioMetaDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;
import com.qualavan.latest.animation.GiftAnimationDialog;
import com.qualavan.latest.animation.OrderSongAnimationDialog;
import com.qualavan.latest.util.SameUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ChatMessageAdapter;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.constants.ChannelCategory;
import app.share.AnalyticsHelper;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;

public class ChatMediaHolder extends BaseChatViewHolder {
    /**
     * Assigned on every bindItem; bindChannel, bindSense and bindSenseById set its click listener,
     * so they must only run after bindItem has assigned it.
     */
    public LinearLayout contentLayout;
    /**
     * Field initializers run after the superclass constructor returns, so getHost() here relies on
     * the host that the super constructor stored.
     */
    public final HttpAPI.HttpAPIShortcuts httpApi = getHost().getHttpShortcuts();

    /**
     * Pixel sizes computed once, when the class loads, from the application context; loadCover
     * uses the normal size for plain covers and the small size for card covers.
     */
    public static final int COVER_SIZE_NORMAL = DensityUtils.dpToPx(SameApplication.getContext(), 70f);
    public static final int COVER_SIZE_SMALL = DensityUtils.dpToPx(SameApplication.getContext(), 60f);

    public ChatMediaHolder(ChatAdapterHolders host, int type, View itemView) {
        super(host, type, itemView);
    }

    @Override
    public BaseChatViewHolder bindItem(int position, final ChatMessageEntity messageEntity) {
        super.bindItem(position, messageEntity);
        // Only messages of type 4 are written to the debug log.
        if (messageEntity.type == 4) {
            LogUtils.logDebug("text", messageEntity.toString());
        }


        SimpleDraweeView photo = getView(R.id.sharephoto);
        RelativeLayout photolayout = getView(R.id.photolayout);
        TextView source = getView(R.id.source);
        contentLayout = getView(R.id.rank_layout);
        RelativeLayout sideLayout = getView(R.id.sharelayout);
        // The play button and the content row are reset first, because a recycled holder may still
        // show the previous message's state.
        getView(R.id.music_cover_play_btn).setVisibility(View.GONE);
        getView(R.id.rank_layout).setVisibility(View.VISIBLE);
        resetContent();

        final TextView txtMessage = getView(R.id.txtMessage);
        final View divider = getView(R.id.divider);
        txtMessage.setVisibility(View.VISIBLE);
        // The sing icon stays hidden unless the type 21/22 branch below finds a sense id.
        getView(R.id.chat_sing_img).setVisibility(View.GONE);
        // Text precedence is the media comment, then the media text, then a fixed placeholder.
        // Empty and null both fall through, as does a missing media.
        if (messageEntity.media != null && !TextUtils.isEmpty(messageEntity.media.comment)) {
            txtMessage.setText(messageEntity.media.comment);
        } else if (messageEntity.media != null && !TextUtils.isEmpty(messageEntity.media.txt)) {
            txtMessage.setText(messageEntity.media.txt);
        } else {
            txtMessage.setText("发现一条有意思的内容！");
        }

        // The bubble and text styling depend on the message type and amount.
        applyBubbleStyle(divider, txtMessage, messageEntity);

        // Runs before any new request is issued under this holder's uuid key, which every request
        // in this class also uses.
        httpApi.stopKeyedRequest(this.getUuid());
        // Because && binds tighter than ||, the sense checks here guard only type 1; types 4, 14
        // and 2 always enter, and the inner check decides whether they get a sense card or a
        // hidden content row.
        if (messageEntity.type == 4
                || messageEntity.type == 14
                || messageEntity.type == 2
                || messageEntity.type == 1
                && messageEntity.media != null
                && messageEntity.media.getSense() != null
                && messageEntity.media.getSense().getId() != 0) {

            if (messageEntity.media != null
                    && messageEntity.media.getSense() != null
                    && messageEntity.media.getSense().getId() != 0) {

                final long senseId = messageEntity.media.getSense().getId();
                // The request runs asynchronously, and its result is applied only if it still
                // matches the message this holder shows.
                httpApi.withKeyedRequest(this.getUuid(), HttpAPI.CACHE_CONTROL_REQUEST_IF_NO_CACHE).getDTO(String.format(":same02-api:/sense/%s",
                        senseId + ""), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
                    @Override
                    public void onSuccess(ChannelSenseDto response, String msg) {
                        super.onSuccess(response, msg);
                        // The holder may have been recycled to another message before the response
                        // arrives, so the response is bound only when the activity is alive and
                        // the captured message id is non-empty and equal to the current one.
                        if (activity != null && !activity.isDestroyed() && !TextUtils.isEmpty(messageEntity.getMid()) && messageEntity.getMid().equals(getMessage().getMid())) {
                            bindSense(response,ChatMediaHolder.this);
                        }
                    }
                });
                // This listener covers taps before the sense loads; bindSense replaces it once the
                // response is bound.
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A positive id opens the captured sense; otherwise it falls back to the
                        // message currently bound to the holder.
                        if (messageEntity.media.getSense().getId() > 0) {
                            SenseDetailInfoAvtivity.launchSense(getHost().getActivity(), messageEntity.media.getSense().getId() + "");
                        } else {
                            if (getMessage() != null
                                    && getMessage().media != null
                                    && getMessage().media.getSense() != null)
                                SenseDetailInfoAvtivity.launchSense(getHost().getActivity(), getMessage().media.getSense().getId() + "");
                        }
                    }
                });
            } else {
                // Reached for types 4, 14 and 2 when the message has no usable sense, which hides
                // the whole content row.
                getView(R.id.rank_layout).setVisibility(View.GONE);
            }
        } else if ((messageEntity.type == 3 || messageEntity.type == 9)
                && messageEntity.media != null
                && messageEntity.media.getChannel() != null
                && messageEntity.media.getChannel().getId() != 0) {
            httpApi.withKeyedRequest(this.getUuid(), HttpAPI.CACHE_CONTROL_REQUEST_IF_NO_CACHE).getDTO(String.format(":same02-api:/channel/%s/detail",
                    messageEntity.media.getChannel().getId()), ChannelDetailDto.class, new HttpAPI.Listener<ChannelDetailDto>() {
                @Override
                public void onSuccess(ChannelDetailDto response, String msg) {
                    super.onSuccess(response, msg);
                    // TextUtils.equals treats two null ids as equal, so unlike the sense path, a
                    // null message id still binds the channel.
                    if (TextUtils.equals(messageEntity.getMid(), getMessage().getMid()))
                        ChatMediaHolder.onChannelDetailLoaded(ChatMediaHolder.this, response, ChatMediaHolder.this);
                }
            });
        } else if (messageEntity.type == 12){
            // The description comes from getLinkDesc, the image from getLinkThumb (held in url)
            // and the tap target from getLinkUrl (held in coverUrl).
            final String content = messageEntity.getLinkDesc();
            final String url = messageEntity.getLinkThumb();
            final String coverUrl = messageEntity.getLinkUrl();
            // The source line shows the description, else the link itself, else nothing.
            if (!TextUtils.isEmpty(content)) {
                source.setText(content);
            } else if (StringUtils.isNotEmpty(coverUrl)) {
                source.setText(coverUrl);
            } else {
                source.setText("");
            }
            // The literal text "null" is also treated as having no thumbnail.
            if (url != null && !"".equals(url) && !"null".equals(url))
                loadCover(false,photolayout, photo, url);
            else {
                photo.setVisibility(View.GONE);
                photolayout.setVisibility(View.GONE);
            }
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(coverUrl)) {
                        ToastUtils2.showToastRes(getHost().getActivity(), R.string.error_seemore_tip);
                        return;
                    } else if (!coverUrl.startsWith("http:") && !coverUrl.toLowerCase().startsWith("https")) {
                        SameUrlHandler.INSTANCE.handleUrl(activity, Uri.parse(coverUrl), false);
                    } else {
                        WebViewActivity.launch(activity, coverUrl, "");
                    }
                    // An analytics event is sent only for messages flagged as recommendation
                    // opens, after the link is handled.
                    if (messageEntity.isRecOpen()){
                        AnalyticsHelper.trackOperationPush(messageEntity.getMid());
                    }
                }
            });
        }else if(messageEntity.type == 21 || messageEntity.type == 22){
            ChatMsgMediaNew mediaNew = messageEntity.media;
            if( mediaNew != null ) {
                MusicInfoBean.Song song = mediaNew.song;
                // A song's cover and source take precedence over the media's own thumb and src.
                String cover = song == null ? mediaNew.thumb : song.cover;
                String src = song == null ? mediaNew.src : song.src;

                ImageView iconView = getView(R.id.chat_sing_img);
                TextView iconTextView = source;

                // With a sense id, the message text gives way to the sing icon, and the content
                // row is bound to that sense; tapping the icon plays the gift or song animation.
                if( mediaNew.senseId > 0 ) {
                    txtMessage.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);

                    iconView.setOnClickListener(view -> handleMediaClick(mediaNew, src, messageEntity, view));

                    Glide.with(iconView).load(cover).into(iconView);

                    bindSenseById(messageEntity);
                } else {
                    txtMessage.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    // Type 22 gets the song-order label and every other type here gets the gift
                    // label.
                    iconTextView.setText(messageEntity.type==22?"查看点歌":"查看礼物");
                    // The 11dp size is converted to pixels first, so the unit passed is
                    // COMPLEX_UNIT_PX.
                    iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(SameApplication.getAppContext(), 11));

                    if( TextUtils.isEmpty(cover) ) {
                        photo.setVisibility(View.GONE);
                        photolayout.setVisibility(View.GONE);
                    } else {
                        loadCover(false, photolayout, photo, cover);
                    }

                    contentLayout.setOnClickListener(view -> handleShareClick(mediaNew, src, messageEntity, view));
                }
            }
        }


        return this;
    }

    /**
     * Clears the parts that any branch may set: the cover image, the photo's playback tap
     * listener, the cover frame, the source text and the play button.
     */
    public final void resetContent() {
        SimpleDraweeView photo = getView(R.id.sharephoto);
        RelativeLayout photolayout = getView(R.id.photolayout);
        TextView source = getView(R.id.source);
        ImageView status = getView(R.id.music_cover_play_btn);
        photo.setImageURI("");
        photo.setOnClickListener(null);
        photolayout.setVisibility(View.GONE);
        source.setText("");
        status.setVisibility(View.GONE);
    }

    /**
     * Fills the card from a loaded channel detail; a channel cover always uses the smaller card
     * framing.
     */
    public final void bindChannel(final ChannelDetailDto detailDto, final ChatMediaHolder entity) {

        SimpleDraweeView photo = getView(R.id.sharephoto);
        RelativeLayout photolayout = getView(R.id.photolayout);

        TextView source = getView(R.id.source);

        RelativeLayout sideLayout = getView(R.id.sharelayout);
        source.setText(detailDto.getName());

        final String url = detailDto.getIcon();
        if (url != null && !"".equals(url) && !"null".equals(url))
            loadCover(true, photolayout, photo , url);
        else {
            photo.setVisibility(View.GONE);
            photolayout.setVisibility(View.GONE);
        }
        // Tapping opens the channel screen with its id, name and category as extras, then logs a
        // view-channel event tagged with the adapter class name.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChannelInfoActivity.class);
                Bundle data = new Bundle();
                data.putLong("channel_id", Long.valueOf(detailDto.getId()));
                data.putString("channel_name", detailDto.getName());
                data.putString("cate", detailDto.getCate() + "");
                intent.putExtras(data);
                activity.startActivity(intent);
                HashMap<String, String> statics = new HashMap<String, String>();
                statics.put("key_event_activity", ChatMessageAdapter.class.getName());
                MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", statics);
            }
        });
    }

    /**
     * Same flow as the type 1 sense path but keyed on media.senseId; on success bindSense replaces
     * this click listener.
     */
    public final void bindSenseById(final ChatMessageEntity messageEntity){
        httpApi.withKeyedRequest(this.getUuid(), HttpAPI.CACHE_CONTROL_REQUEST_IF_NO_CACHE).getDTO(String.format(":same02-api:/sense/%s",
                messageEntity.media.senseId + ""), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
            @Override
            public void onSuccess(ChannelSenseDto response, String msg) {
                super.onSuccess(response, msg);
                if (activity != null && !activity.isDestroyed() && !TextUtils.isEmpty(messageEntity.getMid()) && messageEntity.getMid().equals(getMessage().getMid())) {
                    bindSense(response,ChatMediaHolder.this);
                }
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-positive sense id makes the tap do nothing.
                if (messageEntity.media.senseId > 0) {
                    SenseDetailInfoAvtivity.launchSense(getHost().getActivity(), messageEntity.media.senseId + "");
                }
            }
        });
    }

    /**
     * Must run after bindItem, because it reuses contentLayout and the cover views that bindItem
     * reset.
     */
    public void bindSense(final ChannelSenseDto dto, final BaseChatViewHolder holder) {
        SimpleDraweeView photo = getView(R.id.sharephoto);
        RelativeLayout photolayout = getView(R.id.photolayout);
        TextView source = getView(R.id.source);
        final MusicCoverPlayImgView playImage = getView(R.id.music_cover_play_btn);
        // A deleted sense (destroyed == 1) shows the deleted text and a toast on tap, then returns
        // before the cover and play button are touched, so they keep the state resetContent left.
        if (dto.destroyed == 1) {
            source.setText(getHost().getActivity().getResources().getString(R.string.sense_destroyed));

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils2.showToast(getHost().getActivity(), getHost().getActivity().getResources().getString(R.string.sense_destroyed), Toast.LENGTH_SHORT);
                }
            });
            return;
        } else {
            source.setText(getSenseTitle(dto));
        }
        String url = getSenseImageUrl(dto);
        // Senses posted in a card-category channel get the smaller framed cover.
        boolean isCard = dto.channel != null && dto.channel.getCate() == ChannelCategory.TYPE_CARD;
        if (url != null && !"".equals(url) && !"null".equals(url))
            loadCover(isCard, photolayout, photo, url);
        else {
            photo.setVisibility(View.GONE);
            photolayout.setVisibility(View.GONE);
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(dto.id)) {
                    SenseDetailInfoAvtivity.launchSense(getHost().getActivity(), dto.id);
                } else {
                    if (getMessage() != null
                            && getMessage().media != null
                            && getMessage().media.getSense() != null)
                        SenseDetailInfoAvtivity.launchSense(getHost().getActivity(), getMessage().media.getSense().getId() + "");
                }
            }
        });
        // The play button appears when the sense has a sound source, or when it has a music cover
        // and a music source; example: a music cover with an empty music source shows no button.
        if(hasAudioSource(dto) || (hasMusicCover(dto) && StringUtils.isNotEmpty(dto.getMusicSrc()))) {
            // dto.id is parsed with Long.valueOf here, so it must hold a decimal number or a
            // NumberFormatException is thrown.
            playImage.setPlayItemInfo(Long.valueOf(dto.id), 0);
            playImage.setVisibility(View.VISIBLE);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cover, not the play button, toggles playback of this sense.
                    PlaybackManager.getInstance().playOrToggle(PlayItemBean.playItemWithSenseItem(dto));
                }
            });
        } else {
            playImage.setVisibility(View.GONE);
        }
    }

    public final boolean hasAudioSource(ChannelSenseDto item) {
        return item != null && item.media != null && item.media.sound != null && !TextUtils.isEmpty(item.media.sound.src);
    }

    public final boolean hasMusicCover(ChannelSenseDto item){
        return item != null && item.media != null && item.media.getMusic() != null && !TextUtils.isEmpty(item.media.getMusic().getCover());
    }

    /**
     * Every call builds a fresh Fresco hierarchy with 10 px rounded corners, then requests a cloud
     * image resized to the target square and sets the view's layout size to match.
     */
    public final void loadCover(boolean isCard,RelativeLayout photolayout, SimpleDraweeView view, String url){
        photolayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        RoundingParams params = new RoundingParams();
        params.setCornersRadius(10);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(activity.getResources()).build();
        hierarchy.setRoundingParams(params);
        view.setHierarchy(hierarchy);
        // Card covers get the card background at 60dp; all other covers get a transparent
        // background at 70dp.
        if (isCard) {
            photolayout.setBackgroundResource(R.drawable.bg_choiceness_card);
            view.setImageURI(ImageUtils.buildCloudImageUrlSized(url, COVER_SIZE_SMALL, COVER_SIZE_SMALL));
            view.getLayoutParams().height = COVER_SIZE_SMALL;
            view.getLayoutParams().width = COVER_SIZE_SMALL;
        } else {
            photolayout.setBackgroundResource(R.color.transparent);
            view.setImageURI(ImageUtils.buildCloudImageUrlSized(url, COVER_SIZE_NORMAL, COVER_SIZE_NORMAL));
            view.getLayoutParams().height = COVER_SIZE_NORMAL;
            view.getLayoutParams().width = COVER_SIZE_NORMAL;
        }
    }

    /**
     * Returns without changes for null arguments and for bubbles that are not right-aligned.
     */
    public final void applyBubbleStyle(View bubble, TextView textView, ChatMessageEntity entity) {
        if( entity == null || bubble == null || textView == null ) return;
        if( !isRightAligned() ) return;
        // Example: a type 14 message with amount 11 gets the lucky background, and with amount 10
        // a transparent one; the text colour is grey in both cases.
        if (entity.type == 14 && entity.amount > 10) {
            bubble.setBackgroundResource(R.color.bg_chat_bubble_right_lucky);
            textView.setTextColor(activity.getResources().getColor(R.color.grey_300));
        } else {
            bubble.setBackgroundResource(R.color.transparent);
            textView.setTextColor(activity.getResources().getColor(R.color.grey_300));
        }
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.content_bubble);
    }

    @Override
    public int[] getExtraOffset() {
        View bubbleView = getView(R.id.content_bubble);
        // Uses the laid-out height, then the measured height, then 0; example: before layout, with
        // height 0 and measured height 120, the result is {0, 120}.
        int offsetY = (bubbleView.getHeight() > 0) ? bubbleView.getHeight() : ( (bubbleView.getMeasuredHeight() > 0) ? bubbleView.getMeasuredHeight() : 0 );
        return new int[]{0, offsetY};
    }

    @Override
    public View getLongPressTarget() {
        return getView(R.id.txtMessage);
    }

    @Override
    public ArrayList<DialogUtils.DialogButton> buildActions() {
        // The copy action is appended to the actions the base holder provides.
        ArrayList<DialogUtils.DialogButton> actions = super.buildActions();
        actions.add(createCopyAction());
        return actions;
    }
    /**
     * Static bridge from the channel-detail callback to bindChannel on the given holder.
     */
    public static void onChannelDetailLoaded(ChatMediaHolder holder, ChannelDetailDto detailDto, ChatMediaHolder entity) {
        holder.bindChannel(detailDto, entity);
    }

    @Override
    public boolean isFloatStickerDisabled() {
        return true;
    }

    /**
     * Picks the first available image in a fixed order: card-channel icon, sense photo, music
     * cover, movie cover, video cover, media channel icon, sticker photo, product picture, then
     * the user's avatar for audio senses, else null.
     */
    public static String getSenseImageUrl(ChannelSenseDto senseDto){
        if( senseDto == null ) return null;
        if( senseDto.destroyed == 1 ) {
            return null;
        }
        if( senseDto.channel != null && senseDto.channel.getCate() != 0 ) {
            if( ChannelCategory.TYPE_CARD == senseDto.channel.getCate() ){
                return senseDto.channel.getIcon();
            }
        }

        CharSequence titleResult = senseDto.photo;
        if( !TextUtils.isEmpty(titleResult) ) {
            return (String)titleResult;
        }
        ChannelMediaInfoDto media = senseDto.media;
        if( media != null ) {
            ChannelMusicInfoDto music = media.getMusic();
            if( music != null && music.getCover() != null && !"".equals(music.getCover()) ) {
                return music.getCover();
            }

            ChannelMovieInfoDto movie = media.getMovie();
            if( movie != null && movie.getCover() != null && !"".equals(movie.getCover()) ) {
                return movie.getCover();
            }

            ChannelVideoInfoDto video = media.getVideo();
            if( video != null && !TextUtils.isEmpty(video.getCover())  ) {
                return video.getCover();
            }

            // A non-null media channel returns its icon even when that icon is null, so the
            // sticker and product checks are not reached.
            NewChannelInfoDetailChannelDto channel = media.getChannel();
            if( channel != null ) {
                return channel.getIcon();
            }


            ChannelStickerInfoDto sticker = media.getSticker();
            // "".equals(null) is false, so a null thumb passes this check.
            if( sticker != null && !"".equals(sticker.getThumb()) ) {
                return sticker.getPhoto();
            }
            ProductInfoDto product = media.getProduct();
            if( product != null && !TextUtils.isEmpty(product.getPicture()) ) {
                return product.getPicture();
            }
        }

        if( ChannelCategory.TYPE_AUDIO == senseDto.getCate() && senseDto.user != null ) {
            return senseDto.user.getAvatar();
        }
        return null;
    }

    /**
     * Builds the source line; returns "" for null input and a fixed deleted-content text when
     * destroyed == 1.
     */
    public static String getSenseTitle(ChannelSenseDto senseDto){
        if( senseDto == null ) return "";
        if( senseDto.destroyed == 1 ) {
            return "该内容已被删除";
        }
        String titleResult = "";
        // A card channel with a user returns its check-in title at once; a non-card channel with a
        // user only sets a fallback title that any later source below overrides.
        if( senseDto.channel != null && senseDto.channel.getCate() != 0 ) {
            String channelName = senseDto.channel.getName();
            if( ChannelCategory.TYPE_CARD == senseDto.channel.getCate() ){
                UserInfo userInfo = senseDto.user;
                if( userInfo != null ){
                    return String.format("%s在【%s】的打卡记录", userInfo.getUsername()
                            , channelName);
                }
            } else {
                UserInfo userInfo = senseDto.user;
                if( userInfo != null ){
                    titleResult = String.format("%s在【%s】的表达", userInfo.getUsername()
                            , channelName);
                }
            }
        }
        // The sense's own text wins over every media title that follows.
        if( !TextUtils.isEmpty(senseDto.txt) ) {
            titleResult = senseDto.txt;
            return titleResult;
        }
        ChannelMediaInfoDto media = senseDto.media;
        if( media != null ) {
            ChannelMusicInfoDto music = media.getMusic();
            if( music != null && music.getTitle() != null && !"".equals(music.getTitle()) ) {
                return music.getTitle();
            }

            ChannelMovieInfoDto movie = media.getMovie();
            if( movie != null && movie.getTitle() != null && !"".equals(movie.getTitle()) ) {
                return movie.getTitle();
            }

            NewChannelInfoDetailChannelDto channel = media.getChannel();
            if( channel != null && channel.getName() != null && !"".equals(channel.getName()) ) {
                return channel.getName();
            }

            ChannelStickerInfoDto sticker = media.getSticker();
            if( sticker != null && !"".equals(sticker.getText()) ) {
                return sticker.getText();
            }
            ProductInfoDto product = media.getProduct();
            if( product != null && !TextUtils.isEmpty(product.title) ) {
                return product.title;
            }
        }
        if( ChannelCategory.TYPE_AUDIO == senseDto.getCate() ) {
            if (senseDto.media != null &&
                    senseDto.media.sound != null &&
                    senseDto.media.sound.meta != null) {
                SenseAudioMetaDto meta = senseDto.media.sound.meta;
                // The record time is taken as seconds; the cast applies before the multiplication,
                // so the milliseconds are computed in long arithmetic.
                String result = StringUtils.formatTime((long) meta.record_dt * 1000, "yyyy/MM/dd HH:mm");
                return result;
            }
        }
        // Reached when nothing above matched; this is the channel-based title if one was set, else
        // "".
        return titleResult;
    }

    /**
     * Plays the gift animation from src with the sender and receiver names.
     */
    public final void showGiftAnimation(View view, String src, String sender, String receiver){
        GiftAnimationDialog.show(src, sender, receiver);
    }

    /**
     * Handles taps on the sing icon: a song opens the song-order dialog, and a src ending in .json
     * or recognised as an image plays the gift animation; anything else does nothing.
     */
    private void handleMediaClick(ChatMsgMediaNew media, String src, ChatMessageEntity messageEntity, View view){
        if (media.song != null) {
            String message = com.blankj.utilcode.util.Utils.getApp().getString(R.string.dialog_order_song_confirm_title, messageEntity.senderName, messageEntity.receiverName, media.song.title);
            // The last argument is 0 when the message was sent by the current user, and the media
            // id otherwise.
            OrderSongAnimationDialog.showOrderSong(media.song, message, messageEntity.fuid == LocalUserInfoUtils.getCurrentUserId() ? 0L : media.id, false);
        } else {
            if( src != null && (src.endsWith(".json") || SameUtils.INSTANCE.isImage(src))){
                showGiftAnimation(view, src, media.username, media.toFriendName);
            }
        }
    }

    /**
     * A product name takes precedence and is played as the gift animation source; otherwise the
     * url is routed the same way as type 12 links, except that http(s) links with a song or an
     * animation source play that instead of opening a web view.
     */
    private void handleShareClick(ChatMsgMediaNew media, String url, ChatMessageEntity messageEntity, View view ){
        if (!TextUtils.isEmpty(media.productName)) {
            showGiftAnimation(view, media.productName, media.username, media.toFriendName);
        } else {
            if (StringUtils.isEmpty(url)) {
                ToastUtils2.showToastRes(getHost().getActivity(), R.string.error_seemore_tip);
            } else if (!url.startsWith("http:") && !url.toLowerCase().startsWith("https")) {
                SameUrlHandler.INSTANCE.handleUrl(activity, Uri.parse(url), false);
            } else {
                if (media.song != null) {
                    String message = com.blankj.utilcode.util.Utils.getApp().getString(R.string.dialog_order_song_confirm_title, messageEntity.senderName, messageEntity.receiverName, media.song.title);
                    OrderSongAnimationDialog.showOrderSong(media.song, message, messageEntity.fuid == LocalUserInfoUtils.getCurrentUserId() ? 0L : media.id, false);
                } else if (url.endsWith(".json") || SameUtils.INSTANCE.isImage(url)) {
                    showGiftAnimation(view, url, media.username, media.toFriendName);
                } else {
                    WebViewActivity.launch(activity, url, "");
                }
            }
        }
    }

}
