/*
 * Bean for one channel alarm with a getter and setter for every field.
 */
package com.qualavan.android.bean;

/**
 * Daily alarm of a followed channel, stored locally; alarmEnable is "1" when on and alarmTime is
 * the time of day.
 */
public class ChannelAlarmDto extends BaseDto {
    private static final long serialVersionUID = 5328177657064500394L;

    /**
     * Long rather than long, so the id can be null.
     */
    private Long id;
    /**
     * Also boxed, so a missing channel id reads as null, not 0.
     */
    private Long channelId;
    private String channelName;
    /**
     * Held as a string flag, not a boolean.
     */
    private String alarmEnable;
    /**
     * Stored as a string; nothing here checks its format.
     */
    private String alarmTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(String alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }
}
