/*
 * Holds the media payload of a chat message: text, photo, audio, stickers, video, song, present
 * and link fields, mostly public with paired getters and setters. Two parts, the float sticker and
 * the sticker scale, can also go out as separate meta. isNeedSendMeta tells whether either part is
 * set, and getMetaJsonString builds a JSON object from only those parts. merge copies non-empty
 * values from another instance over this one, and toJsonString settles the sticker's bubble size
 * before Gson serializes the whole object.
 */
package com.qualavan.android.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.utils.StringUtils;

import app.share.GsonUtil;
import app.share.IntPair;
import app.share.LogUtils;

public class ChatMsgMediaNew extends BaseDto {
    private static final long serialVersionUID = 1271867896236170432L;

    /**
     * Written into the meta JSON when set; its presence alone makes isNeedSendMeta true.
     */
    public ChatFloatSticker float_sticker;

    public String getAudio() {
        return audio;
    }

    public String audio;

    public StickerScale sticker_scale;

    public String getAvatar() {
        return avatar;
    }

    public String avatar;

    public ChatMsgChannel getChannel() {
        return channel;
    }

    public ChatMsgChannel channel;

    public long fromUserId;

    public String url;

    public String src;

    public long id;

    /**
     * 音频时长
     */
    public String duration;

    public String getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public ChatMsgSense getSense() {
        return sense;
    }

    public ChatMsgSense sense;

    public ChatMsgSticker getSticker() {
        return sticker;
    }

    public ChatMsgSticker sticker;

    public String getSticker_img_url() {
        return sticker_img_url;
    }

    public String sticker_img_url;

    public long sticker_template_id;

    public long getSticker_template_id() {
        return sticker_template_id;
    }

    public String txt;

    public String getTxt() {
        return txt;
    }

    public String getUsername() {
        return username;
    }

    public String username;

    public String toFriendName;

    public String desc;

    public String productName;

    public String thumb;

    public String videoUrlPath;

    public String videoLocalPath;

    public IntPair size;

    public int videoDuration;

    public String videoType;

    public String photo;

    public String snapshotUrlPath;

    public String snapshotLocalPath;

    public MusicInfoBean.Song song;

    public String comment;

    public int presentId;

    /**
     * Sense a present was given for; 0 when it has none.
     */
    public long senseId;

    public ChatMsgLinkDto link;


    public void setAudio(String audio) {
        this.audio = audio;
    }


    /**
     * When set, getMetaJsonString serializes zoom and angle under the sticker_scale key.
     */
    public static class StickerScale extends BaseDto {
        private static final long serialVersionUID = -2032786760484668669L;
        public float zoom;
        public int angle;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChannel(ChatMsgChannel channel) {
        this.channel = channel;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSense(ChatMsgSense sense) {
        this.sense = sense;
    }

    public void setSticker(ChatMsgSticker sticker) {
        this.sticker = sticker;
    }

    public void setSticker_img_url(String sticker_img_url) {
        this.sticker_img_url = sticker_img_url;
    }

    public void setSticker_template_id(long sticker_template_id) {
        this.sticker_template_id = sticker_template_id;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Adds only the float_sticker and sticker_scale keys whose values are non-null, each
     * serialized with the plain Gson. With neither set it returns an empty object and still logs
     * it.
     */
    public JsonElement getMetaJsonString() {
        JsonObject root = new JsonObject();

        if (float_sticker != null) {
            root.add("float_sticker",
                    GsonUtil.getPlainGson().toJsonTree(float_sticker));
        }

        if (sticker_scale != null) {
            root.add("sticker_scale",
                    GsonUtil.getPlainGson().toJsonTree(sticker_scale));
        }

        LogUtils.logDebug("ChatMsgMediaNew", "getMetaJsonString = " + root.toString());

        return root;
    }

    /**
     * True in exactly the cases where getMetaJsonString would add at least one key.
     */
    public boolean isNeedSendMeta() {
        if (float_sticker != null)
            return true;
        if (sticker_scale != null)
            return true;
        return false;
    }

    /**
     * Only fields that another actually carries are overwritten: strings must be non-empty and
     * objects non-null, so empty values never blank out what this instance holds. A null argument
     * changes nothing. Only txt, photo, audio, sticker_img_url, channel, sense, sticker and
     * duration take part; video, song, link and the other fields stay as they are.
     */
    public void merge(ChatMsgMediaNew another){
        if(another == null)
            return;

        if(StringUtils.isNotEmpty(another.txt))
            txt = another.txt;

        if(StringUtils.isNotEmpty(another.photo))
            photo = another.photo;

        if(StringUtils.isNotEmpty(another.audio))
            audio = another.audio;

        if(StringUtils.isNotEmpty(another.sticker_img_url))
            sticker_img_url = another.sticker_img_url;

        if(another.channel != null)
            channel = another.channel;

        if(another.sense != null)
            sense = another.sense;

        if(another.sticker != null)
            sticker = another.sticker;

        if(StringUtils.isNotEmpty(another.duration))
            duration = another.duration;

    }

    public String toJsonString() {
        // ensureBubSize runs first, so the sticker's bubbleSize is filled from bubble_size before
        // Gson writes the sticker with this object.
        if (sticker != null) {
            sticker.ensureBubSize();
        }
        return GsonUtil.toJson(this);
    }
}
