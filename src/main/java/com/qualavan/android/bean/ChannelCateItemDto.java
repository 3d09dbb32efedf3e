/*
 * Read-only channel bean with getters only; no member sets a field, so a new instance holds 0 and
 * null.
 */
package com.qualavan.android.bean;

/**
 * Channel listed under a category.
 */
public class ChannelCateItemDto extends BaseDto {
    private static final long serialVersionUID = 139037833914600558L;

    private long id;
    private String name;
    private String icon;
    /**
     * An int here, while ChannelSectionDetailDto holds cate as a String.
     */
    private int cate;
    private String times;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCate() {
        return cate;
    }

    public String getTimes() {
        return times;
    }
}
