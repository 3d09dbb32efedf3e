/*
 * Holds one chat log entry and turns it into an adapter item type. getItemType joins the
 * upper-cased type string with a LEFT or RIGHT suffix from getTypeSuffix, looks up the matching
 * ChatLogType constant, and returns that constant's ordinal. ChatlogSetting is a separate holder
 * for a sense's nickname settings.
 */
package com.qualavan.android.bean;

import adapter.ItemTypeEntity;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class ChatLog extends BaseDto implements ItemTypeEntity {
    private static final long serialVersionUID = -843200769172297662L;

    /**
     * The constant order fixes the item type numbers, so reordering or inserting constants changes
     * every value getItemType returns.
     */
    public enum ChatLogType {
        TEXT_LEFT, TEXT_RIGHT,
        FILE_LEFT, FILE_RIGHT,
        IMAGE_LEFT, IMAGE_RIGHT,
        VIDEO_LEFT, VIDEO_RIGHT,
        UNKNOW_LEFT, UNKNOW_RIGHT
    }

    public String type;

    public long createdAt;

    public long chatAt;

    public long senseId;

    public String content;

    public String nickname;

    /**
     * The JSON key coverImg maps to this field, so renaming the field keeps the key.
     */
    @SerializedName("coverImg")
    public String cover;

    public int isSelf;

    public String fileName;

    public long id;

    public int likes;

    public int isLiked;

    @SerializedName("isShow")
    public int showNickname;

    @Override
    public int getItemType() {
        try {
            // Example: type "image" with isSelf 1 and a non-null nickname gives IMAGE_RIGHT,
            // ordinal 5. A null type, or a name with no matching constant, throws and yields -1.
            return ChatLogType.valueOf(type.toUpperCase(Locale.ROOT) + getTypeSuffix()).ordinal();
        } catch (Exception e) {
            return -1;
        }
    }

    private String getTypeSuffix() {
        // RIGHT needs both a non-null nickname and isSelf exactly 1; any other isSelf value gives
        // LEFT.
        if (nickname != null && isSelf == 1) {
            return "_" + "RIGHT";
        }

        return "_" + "LEFT";
    }

    public static class ChatlogSetting {
        public long senseId;

        public String selfNickname;

        public int nicknameShow;

        public ChatlogSetting(long senseId, String nickname, boolean show) {
            this.senseId = senseId;
            this.selfNickname = nickname;
            // The boolean is stored as 1 or 0.
            this.nicknameShow = show ? 1 : 0;
        }
    }
}
