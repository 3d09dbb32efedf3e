/*
 * Represents one entry in the user's subscribed channel list, wrapping a ChannelSectionDto with
 * per-entry state such as badge count, pin time and review flag. Identity in equals and hashCode
 * comes from the wrapped channel's id when it is non-zero, else from the entry's own id.
 * createMyCreateItem builds a synthetic entry with id -2 for the user's own created channels,
 * pinned according to a stored preference. getJsonDeserializer parses with plain Gson, then binds
 * the config through SenseClickActions under the entry's id.
 */
package com.qualavan.android.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;

import java.lang.reflect.Type;

import app.share.AccountManager;
import app.share.GsonUtil;
import com.qualavan.android.activity.PrefsHelper;
import app.channel.ChannelCategories;
import app.channel.SenseClickActions;

public class ChannelBookDto extends BaseDto {
    private static final long serialVersionUID = 6480727072304367776L;
    private int badge;
    private ChannelSectionDto channel;

    /**
     * Only 0 counts as in review for isInReview; any other value, including the default 1, is
     * treated as usable.
     */
    public int verify = 1; //// 0:审核中, 1:可用

    @Deprecated
    private String updated_at;
    public ChannelDetailConfigDto config;


    /**
     * Own id of the entry; equals and hashCode fall back to it only when the channel is null or
     * has id 0.
     */
    private long id;
    /**
     * Kept as a string; isTop parses it, and createMyCreateItem writes current seconds or "0".
     */
    private String touch_time;
    private String times;
    public long last_modified_at;


    /**
     * Pinned when touch_time passes StringUtils.isNumeric and parses above zero, so "0" is never
     * pinned and a positive seconds value is.
     */
    public boolean isTop() {
        return StringUtils.isNumeric(touch_time)
                && (Long.parseLong(touch_time) > 0);
    }

    public static ChannelBookDto createMyCreateItem() {
        ChannelSectionDto mChannelSectionDto = new ChannelSectionDto(1);
        mChannelSectionDto.setUser_id("" + AccountManager.getInstance().getUserId());
        mChannelSectionDto.setAuthor(AccountManager.getInstance().getUsername());
        // Channel and entry both use id -2; since -2 is non-zero, equals matches any entry whose
        // channel id is -2.
        mChannelSectionDto.setId(-2);
        mChannelSectionDto.setCate(ChannelCategories.MY_CREATED);
        mChannelSectionDto.setIcon("http://same.u.qiniudn.com/applicated_channel_icon.png");
        mChannelSectionDto.setName(SameApplication.getAppContext().getString(R.string.myapplyed_channel));

        final ChannelBookDto mMyCreateBookDto = new ChannelBookDto();

        mMyCreateBookDto.setId(-2);
        mMyCreateBookDto.setBadge(0);
        mMyCreateBookDto.setTimes("0");
        // When the stored flag is set, a fresh timestamp makes isTop true; otherwise "0" keeps the
        // entry unpinned.
        if (PrefsHelper.getPreferences(SameApplication.getAppContext()).getBoolean("key_my_create_channel_toped", false)) {//根据配置,讲我的创建的频道置顶
            mMyCreateBookDto.setTouch_time("" + System.currentTimeMillis() / 1000);
        } else {
            mMyCreateBookDto.setTouch_time("0");
        }
        mMyCreateBookDto.setChannel(mChannelSectionDto);
        return mMyCreateBookDto;
    }


    /**
     * Two items match when both channels have a non-zero id and those ids are equal; when neither
     * channel has a non-zero id, the own ids are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (!(o instanceof ChannelBookDto)) {
            return false;
        } else {
            ChannelBookDto obj = (ChannelBookDto) o;
            // A channel id of 0 counts as having no channel, the same as a null channel.
            boolean objHasChannel = obj.getChannel() != null && obj.getChannel().getId() != 0;
            if (this.channel != null && this.channel.getId() != 0) {
                if (objHasChannel) {
                    return ("" + this.channel.getId()).equals("" + obj.getChannel().getId());
                }
                return false;
            }
            // One side has a channel id and the other does not, so they never match.
            if (objHasChannel) {
                return false;
            }
            // Example: two entries with null channels and id 5 are equal; with ids 5 and 6 they
            // are not.
            return ((ChannelBookDto) o).id == id;
        }
    }

    public String getBadgeStr() {
        // Badge text: 0 gives an empty string, 1 to 999 give the number, above 999 gives "N";
        // negatives print as-is, so -3 gives "-3".
        if (badge == 0) {
            return "";
        } else {
            if (badge > 999) {
                return "N";
            } else {
                return "" + badge;
            }
        }
    }

    /**
     * 频道内最新消息的更新时间
     */
    public long getLastestUpdatedAt() {
        if (channel != null && channel.getConfig() != null) {
            return channel.getConfig().latest_sense_updated_at;
        }
        return -1;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing the channel id when non-zero, then the own id when positive,
        // before falling back to the identity hash.
        if (channel != null && channel.getId() != 0) {
            return Long.valueOf(channel.getId()).hashCode();
        } else if (id > 0) {
            return Long.valueOf(id).hashCode();
        } else {
            return super.hashCode();
        }
    }

    public long getChannelId() {
        if (channel != null) {
            return channel.getId();
        }
        return -1;
    }

    public String getTouch_time() {
        return touch_time;
    }

    public int getBadge() {
        return badge;
    }

    public long getId() {
        return id;
    }

    public String getTimes() {
        return times;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTouch_time(String touch_time) {
        this.touch_time = touch_time;
    }

    public ChannelSectionDto getChannel() {
        return channel;
    }

    public void setChannel(ChannelSectionDto channel) {
        this.channel = channel;
    }

    public static JsonDeserializer<ChannelBookDto> getJsonDeserializer() {
        return new JsonDeserializer<ChannelBookDto>() {
            @Override
            public ChannelBookDto deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context)
                    throws JsonParseException {
                ChannelBookDto channelBookDto = GsonUtil.getPlainGson().fromJson(json, typeOfT);
                try {
                    // When config is present, it is bound to this entry's id through
                    // SenseClickActions; a NumberFormatException there is printed and the parsed
                    // entry is still returned.
                    if (channelBookDto.config != null) {
                        SenseClickActions.bindChannel(channelBookDto.config, channelBookDto.id);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return channelBookDto;
            }
        };
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public boolean isInReview() {
        return verify == 0;
    }

}
