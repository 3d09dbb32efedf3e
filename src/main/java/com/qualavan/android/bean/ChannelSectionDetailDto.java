/*
 * Channel bean for list rows that can also nest another channel and a sense object and carry a
 * widget link. isShowAnnouncement combines the config's announcement, the shared
 * MetaRecordUtils.postedIds set and the clock to decide whether the announcement shows.
 */
package com.qualavan.android.bean;

import app.post.MetaRecordUtils;

/**
 * Channel shown in a discovery or channel list section; type marks header rows.
 */
public class ChannelSectionDetailDto extends BaseDto {
    private static final long serialVersionUID = 1711842026097483796L;

    private long id;
    private String name;
    private String icon;
    private String cate;
    private String times;
    private ChannelDetailConfigDto config;
    private int type;

    /**
     * Link of a widget item; when set, a tap opens it instead of the channel.
     */
    public String url;
    /**
     * Same type as the outer bean, so one detail can wrap another.
     */
    public ChannelSectionDetailDto channel;
    public ChannelSenseDto sense;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getTimes() {
        return times;
    }

    public ChannelDetailConfigDto getConfig() {
        return config;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The announcement shows only if it has not been posted and the current time in seconds lies
     * between its created_at and out_date.
     */
    public boolean isShowAnnouncement() {
        // In seconds, to match created_at and out_date. For example, with created_at 100 and
        // out_date 200, ts 150 shows, ts 200 still shows, and ts 201 does not, because both ends
        // are inclusive.
        long ts = System.currentTimeMillis() / 1000;
        // A null config or announcement returns false before any field is read, which guards the
        // dereferences that follow.
        return config != null && config.announcement != null
                && !MetaRecordUtils.postedIds.contains(config.announcement.id)
                && config.announcement.created_at <= ts && config.announcement.out_date >= ts;
    }
}
