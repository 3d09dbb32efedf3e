/*
 * Holds one card parsed from server data, with its channel, media, author and meta, and derives
 * from them the view type, cover photo, share texts and review state. Most getters fall back
 * through the nested media objects in a fixed order and end with null or an empty string when
 * nothing matches. The category comes from the channel when it is nonzero, otherwise from the
 * card's own cate field, and the view-type and share helpers branch on it. Fields marked transient
 * hold UI state and are left out of Java serialization. Equality and hashing use only id.
 */
package com.qualavan.android.bean;

import android.content.Context;
import android.text.TextUtils;

import app.share.AccountManager;
import app.share.ShareHelper;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.follow.bean.SenseExtraBean;
import com.qualavan.android.widget.sense.CommonSenseViewCreatorGroup;

import java.util.List;

public class ChannelSenseDto {

    /**
     * Negative view-type markers; VIEW_TYPE_COLLAPSE is also the initial value of
     * rankListExpendedType.
     */
    public static final int VIEW_TYPE_DRAFT = -100;
    public static final int VIEW_TYPE_COLLAPSE = -101;
    public static final int VIEW_TYPE_EXPENDED = -102;

    public String id;
    public String txt;
    public String photo;
    public String created_at;
    public int likes;
    public int is_liked;
    public int picked;
    public int views;
    public int replies;
    public int destroyed;
    public ChannelMediaInfoDto media;
    public NewChannelInfoDetailChannelDto channel;
    public SenseExtraBean extra;
    public List<ReplyDto> recent_replies;
    //新的cate，给adapter check 类型使用
    public int cate;
    public UserInfo user;

    public ChannelSenseMetaDto meta;

    //vip折叠卡片标记
    public int is_folded;

    //编辑时显示的文本
    private String mEditDisplay;

    /**
     * Boxed Boolean starting at false; it and the fields below are transient UI state and are
     * skipped by Java serialization.
     */
    public transient Boolean isExpanded = false;
    public transient int collects;
    public transient int isCollect = 0;
    //卡片排行榜展开词条
    public transient int rankListExpendedType = VIEW_TYPE_COLLAPSE;

    /**
     * Placeholder card carrying display text, an optional special category and type, and an image
     * resource; its getCate returns -999, so getSenseViewType skips the category 7 branch and
     * returns -999 for it.
     */
    public static class Empty extends ChannelSenseDto {
        public String text = "";
        public int specialCate;
        public int specialType = 0;
        public int imageRes = 0;

        public Empty() {
        }

        public Empty(String text) {
            this.text = text;
        }

        public Empty(String text, int specialCate, int specialType) {
            this.text = text;
            this.specialCate = specialCate;
            this.specialType = specialType;
        }

        @Override
        public int getCate() {
            return -999;
        }
    }

    /**
     * Starts from getCate, and only category 7 is refined by CommonSenseViewCreatorGroup using the
     * channel config mode, which defaults to 0 when the channel or config is missing; any other
     * category is returned unchanged as the view type.
     */
    public int getSenseViewType() {
        int viewType = getCate();
        if (7 == viewType) {
            int mode = 0;
            if (channel != null && channel.config != null) {
                mode = channel.config.mode;
            }
            viewType = CommonSenseViewCreatorGroup.getViewType(viewType, mode);
        }
        return viewType;
    }

    /**
     * The channel category wins unless it is 0, in which case the card's own cate is used, e.g.
     * channel cate 0 with cate 5 gives 5; with no channel the result is 0 even if cate is set.
     */
    public int getCate() {
        if (channel != null) {
            if (channel.getCate() == 0) {
                return cate;
            }
            return channel.getCate();
        }
        return 0;
    }

    /**
     * -1 marks a missing channel or config, whereas getSenseViewType uses 0 in that case.
     */
    public int getCardChannelMod() {
        if (channel != null && channel.config != null) {
            return channel.config.mode;
        }
        return -1;
    }

    /**
     * Reads channel.getCate directly, so the card's own cate fallback from getCate is not applied
     * here.
     */
    public boolean isMultiMediaType() {
        return channel != null && (channel.getCate() == ChannelCategory.TYPE_MUSIC ||
                channel.getCate() == ChannelCategory.TYPE_AUDIO ||
                channel.getCate() == ChannelCategory.TYPE_RADIO ||
                channel.getCate() == ChannelCategory.TYPE_VIDEO);
    }

    /**
     * Picks the share image by channel category: 2 uses getPhoto, 3, 4 and 13 take the music,
     * movie or video cover, 10 the first product picture, 11 the user avatar; any other category
     * or missing media gives null.
     */
    public String getSharePhoto() {
        String sharePhoto = null;
        int cate = channel == null ? 0 : channel.getCate();
        if (2 == cate) {
            sharePhoto = getPhoto();
        } else if (3 == cate) {
            if (media != null && media.getMusic() != null) {
                sharePhoto = media.getMusic().getCover();
            }
        } else if (4 == cate) {
            if (media != null && media.getMovie() != null) {
                sharePhoto = media.getMovie().getCover();
            }
        } else if (13 == cate) {
            if (media != null && media.getVideo() != null) {
                sharePhoto = media.getVideo().getCover();
            }
        } else if (10 == cate) {
            if (media != null && media.product != null && StringUtils.isNotEmpty(media.product.pictures)) {
                String pictures = media.product.pictures;
                // The first comma-separated entry is used, e.g. "a.jpg,b.jpg" gives "a.jpg" and a
                // string without commas is returned whole.
                sharePhoto = pictures.split(",")[0];
            }
        } else if (11 == cate) {
            if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
                sharePhoto = user.getAvatar();
            }
        }
        return sharePhoto;
    }

    /**
     * Category 7 with a user returns a formatted title with the user name and channel name
     * straight away; otherwise the first non-empty of txt, music title, movie title, sticker text,
     * product title or the sound's record time is used, else an empty string.
     */
    public String getTitle() {
        String title = "";
        if (channel != null) {
            String channelName = channel.getName();
            int cate = channel.getCate();
            if (7 == cate && user != null) {
                title = String.format("%s在【%s】的打卡记录", user.getUsername(), channelName);
                return title;
            }
        }
        if (!TextUtils.isEmpty(txt)) {
            title = txt;
        } else {
            if (media != null) {
                ChannelMusicInfoDto musicInfoDto = media.getMusic();
                if (musicInfoDto != null && musicInfoDto.getTitle() != null && !"".equals(musicInfoDto.getTitle())) {
                    title = musicInfoDto.getTitle();
                } else {
                    ChannelMovieInfoDto movieInfoDto = media.getMovie();
                    if (movieInfoDto != null && movieInfoDto.getTitle() != null && !"".equals(movieInfoDto.getTitle())) {
                        title = movieInfoDto.getTitle();
                    } else {
                        ChannelStickerInfoDto sticker = media.getSticker();
                        if (sticker != null && !"".equals(sticker.getText())) {
                            title = sticker.getText();
                        } else if (media.product != null && StringUtils.isNotEmpty(media.product.title)) {
                            title = media.product.title;
                        } else {
                            //如果是语音控件，并且有record_dt字段，显示语音控件的创建时间
                            SenseAudioDataDto senseAudioSource =  media.sound;
                            if (senseAudioSource != null
                                    && senseAudioSource.meta != null
                                    && senseAudioSource.meta.record_dt > 0) {
                                // The record time is multiplied by 1000 for formatDate, e.g. 3
                                // becomes 3000; the cast to long comes first so the product is
                                // computed in long, not int, arithmetic.
                                title = StringUtils.formatDate((long)senseAudioSource.meta.record_dt * 1000L, "yyyy/MM/dd HH:mm");
                            }
                        }
                    }
                }
            }
        }
        return title;
    }

    /**
     * An override from setEditDisplay wins even when it is empty, then a non-empty product
     * description, then txt.
     */
    public String getDisplayText() {
        if (mEditDisplay != null) {
            return mEditDisplay;
        }
        if (media != null && media.product != null && StringUtils.isNotEmpty(media.product.description)) {
            return media.product.description;
        }
        return txt;
    }

    /**
     * Uses the channel category only; vote, video and product cards share no description.
     */
    public String getQQShareDescription() {
        int cate = channel == null ? 0 : channel.getCate();
        if (cate == ChannelCategory.TYPE_VOTE
                || cate == ChannelCategory.TYPE_VIDEO
                || cate == ChannelCategory.TYPE_PRODUCT) {
            return "";
        } else {
            return getDisplayText();
        }
    }

    /**
     * Uses getCate, unlike the QQ variant, so a card's own cate counts when the channel reports 0.
     */
    public String getWXShareDescription() {
        if (getCate() == ChannelCategory.TYPE_PRODUCT) {
            return "";
        }
        if (getCate() == ChannelCategory.TYPE_VIDEO) {
            return "";
        }
        if (StringUtils.isEmpty("")) {
            return getTitle();
        }
        return "";
    }

    /**
     * Builds the share title from string resources by channel category, putting a default name in
     * place of an empty channel name; categories 3 and 4 share one template with media title and
     * channel name, 10 prefers the product's share_copy, and any category without a branch or with
     * missing media gives an empty string.
     */
    public String getWXShareTitle() {
        Context context = SameApplication.appContext;
        int cate = channel == null ? 0 : channel.getCate();
        String creator = channel == null ? "" : channel.getName();
        // creator holds the channel name.
        String byUserSuffix = user == null ? "" : " by " + user.getUsername();
        if (StringUtils.isEmpty(creator)) {
            creator = context.getString(R.string.default_share_channel_name);
        }

        // Only this branch uses byUserSuffix, which is " by " plus the user name, or empty with no
        // user.
        if (2 == cate || 1 == cate) {
            return context.getResources().getString(R.string.share_to_wx_photo_title, creator, byUserSuffix);
        } else if (3 == cate) {
            if (media != null && media.getMusic() != null) {
                return context.getResources().getString(R.string.share_to_wx_music_title, media.getMusic().getTitle(), creator);
            }
        } else if (4 == cate) {
            if (media != null && media.getMovie() != null) {
                return context.getResources().getString(R.string.share_to_wx_music_title, media.getMovie().getTitle(), creator);
            }
        } else if (5 == cate) {
            if (media != null && media.getChannel() != null) {
                return context.getResources().getString(R.string.share_to_wx_msticker_title, media.getChannel().getName());
            }
        } else if (6 == cate) {
            return context.getResources().getString(R.string.share_to_wx_game_title,
                    StringUtils.isEmpty(txt) ? "" : txt,
                    creator);
        } else if (10 == cate) {
            // hasProductShareCopy has checked that media, product and features are non-null, which
            // the next line dereferences.
            if (hasProductShareCopy()) {
                return media.product.features.share_copy;
            }

            return context.getResources().getString(R.string.share_to_wx_product_title,
                    StringUtils.isEmpty(txt) ? "" : txt,
                    creator);
        } else if (11 == cate) {
            return context.getResources().getString(R.string.sticker_share_title, creator);
        } else if (13 == cate) {
            if (media != null && media.getVideo() != null) {
                return context.getResources().getString(R.string.share_to_wx_video_title, creator, StringUtils.isEmpty(txt) ? "" : txt);
            }
        }
        return "";
    }

    /**
     * Variant for the moments target: categories 1 and 2 pass txt where getWXShareTitle passes the
     * by-user suffix, 11 builds a ringtone title, 10 prefers share_copy, and every other case
     * falls back to getWXShareTitle.
     */
    public String getWXShareFriendsTitle() {
        Context context = SameApplication.appContext;
        int cate = channel == null ? 0 : channel.getCate();
        String creator = channel == null ? "" : channel.getName();
        if (StringUtils.isEmpty(creator)) {
            creator = context.getString(R.string.default_share_channel_name);
        }

        if (2 == cate || 1 == cate) {
            return context.getResources().getString(R.string.share_to_wx_photo_title,
                    creator,
                    StringUtils.isEmpty(txt) ? "" : txt);
        } else if (11 == cate) {
            String title = "";

            if (!TextUtils.isEmpty(txt)) {
                title = txt;
            } else if (user != null && media != null && media.sound != null && media.sound.meta != null) {
                // Without text, the user name and the sound record time form the title.
                title = user.getUsername() + " - " + StringUtils.formatDate((long)media.sound.meta.record_dt * 1000L, "yyyy/MM/dd HH:mm");

            } else {
                // With neither text nor sound metadata, the plain share title is used instead of
                // the moments template.
                return getWXShareTitle();
            }
            return context.getResources().getString(R.string.share_to_wx_moments_ringtone_title,
                    title,
                    creator);
        } else if (10 == cate) {
            if (hasProductShareCopy()) {
                return media.product.features.share_copy;
            }

        }

        return getWXShareTitle();
    }

    /**
     * True only when media, product and features all exist and share_copy is non-empty; the
     * share-title methods check it before reading share_copy.
     */
    public boolean hasProductShareCopy() {
        if (media == null || media.product == null) {
            return false;
        }

        if (media.product.features == null) {
            return false;
        }

        return StringUtils.isNotEmpty(media.product.features.share_copy);
    }

    /**
     * Stores an empty string instead of null, so after any call getDisplayText returns this
     * override, even for null input.
     */
    public void setEditDisplay(String editDisplay) {
        mEditDisplay = StringUtils.isEmpty(editDisplay) ? "" : editDisplay;
    }

    /**
     * Needs more than one photo; a single extra photo gives false.
     */
    public boolean hasExtraPhoto() {
        return extra != null && extra.getPhotos() != null && extra.getPhotos().size() > 1;
    }

    /**
     * Music title first, then movie title, else null.
     */
    public String getMediaTitle() {
        return media != null ? (media.getMusic() != null ? media.getMusic().getTitle() :
                (media.getMovie() != null ? media.getMovie().getTitle() : null)) : null;
    }

    public String getVideoSrc() {
        return media != null ? (media.getVideo() != null ? media.getVideo().getSrc() : null) : null;
    }

    /**
     * Returns the aspect ratio only when the video has a non-empty src and a config; otherwise
     * null.
     */
    public String getVideoRatio(){
        return media != null && media.getVideo()!=null && StringUtils.isNotEmpty(media.getVideo().getSrc()) &&
                media.getVideo().getConfig()!=null ?media.getVideo().getConfig().aspect_ratio:null;
    }

    public String getMusicSrc() {
        if (media != null && media.getMusic() != null) {
            return media.getMusic().getSrc();
        }
        return null;
    }

    /**
     * Fallback order: own photo field, music cover, movie cover, sticker photo when its thumb is
     * not "", first product picture, video cover, then the user avatar for category 11; the local
     * photo below shadows the field, which is already known to be empty here.
     */
    public String getPhoto() {
        if (!TextUtils.isEmpty(photo)) {
            return photo;
        }
        String photo = null;
        if (media != null) {
            ChannelMusicInfoDto music = media.getMusic();

            if (music != null && music.getCover() != null && !"".equals(music.getCover())) {
                return music.getCover();
            } else {
                ChannelMovieInfoDto movie = media.getMovie();
                if (movie != null && movie.getCover() != null && !"".equals(movie.getCover())) {
                    return movie.getCover();
                } else {
                    ChannelStickerInfoDto sticker = media.getSticker();
                    if (sticker != null && !"".equals(sticker.getThumb())) {
                        return sticker.getPhoto();
                    } else if (media.product != null && media.product.getPictures() != null && media.product.getPictures().length > 0) {
                        return media.product.getPictures()[0];
                    } else {
                        ChannelVideoInfoDto videoInfo = media.getVideo();
                        if (videoInfo != null && StringUtils.isNotEmpty(videoInfo.getCover())) {
                            return videoInfo.getCover();
                        } else if (11 == getCate()) {
                            if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
                                return user.getAvatar();
                            }
                        }
                    }
                }
            }
        }
        // Reached only when media gave no image; for channel config mode 2 the first cached punch
        // result's value1 is read through HttpAPI.getCache under a key built from this card's id,
        // else null is returned.
        if (channel != null && channel.config != null && channel.config.mode == 2) {
            SensePunchesDto cachePunch = HttpAPI.getCache(String.format("/punch/%s",id), SensePunchesDto.class, false);
            if (cachePunch != null && cachePunch.results != null && cachePunch.results.length > 0 && cachePunch.results[0].content != null && StringUtils.isNotEmpty(cachePunch.results[0].content.value1)) {
                photo = cachePunch.results[0].content.value1;
            }
        }
        return photo;
    }

    /**
     * 获取卡片的分享标题
     * @param postion 区分不同的平台
     */
    public String getCardShareTitle(int postion) {
        // The nickname is a fixed resource string when the author's id, compared as text, equals
        // the logged-in account id; otherwise it is the author's username.
        String nickName = "";
        int cate = channel == null ? 0 : channel.getCate();
        if ((AccountManager.getInstance().getUserId()+"").equals(String.valueOf(user.getUserId()))){
            nickName =  SameApplication.getAppContext().getResources().getString(R.string.main_tab_me);
        }else {
            nickName = user.getUsername();
        }
        String shareString = SameApplication.getAppContext().getResources().getString(R.string.card_share_title,nickName,channel.getName());
        // Position 7 gets a fixed prefix before the title; other positions return it unchanged.
        if (postion == 7) {
            shareString = "来自same " + shareString;
        }
        return shareString;
    }

    public String getStickerShareTitle(int posititon) {
        String shareString = "";
        if (channel!= null) {
            shareString =  SameApplication.getAppContext().getResources().getString(R.string.sticker_share_title,channel.getName());
        }
        // Same prefix rule as getCardShareTitle; with no channel the result for other positions is
        // an empty string.
        if (posititon == 7) {
            shareString = "来自same " + shareString;
        }
        return shareString;
    }

    public String getShareLink() {
        // Fills the card id into the shared URL template.
        return String.format(ShareHelper.shareUrlTemplate, id);
    }

    public boolean isPicked() {
        // Only picked == 1 counts; any other value, including other nonzero ones, gives false.
        return picked == 1;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only and returns false whenever the other card's id is null.
        if (o != null && o instanceof ChannelSenseDto) {
            ChannelSenseDto dto = (ChannelSenseDto) o;
            if (dto.id != null && dto.id.equals(this.id)) {
                return true;
            }
        }
        return false;
    }

    public long getUserId() {
        // -1 when there is no user.
        return user == null ? -1 : user.getUserId();
    }

    public String getUserName() {
        return user == null ? null : user.username;
    }

    public String getUserAvatar() {
        return user == null ? null : user.avatar;
    }

    public boolean isEdited(){//编辑过的卡片
        // Edited only when meta exists and its edited flag is exactly 1.
        if(meta==null || meta.getEdited()!=1)return false;
        return true;
    }

    //是否是审核中
    public boolean isInReview() {
        // In review means extra exists, verified is 0 and destroyed is not 1.
        if (extra != null && extra.verified == 0 && destroyed != 1) {
            return true;
        }
        return false;
    }
}
