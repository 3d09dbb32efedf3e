package com.qualavan.android.bean;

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
}
