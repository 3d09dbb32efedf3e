/*
 * Mutable holder of a linked channel; unlike most of these beans every field has both a getter and
 * a setter, with no checks on the values set.
 */
package com.qualavan.android.bean;

/**
 * Channel linked from another channel's settings.
 */
public class FriendChannelDto extends BaseDto {
    private static final long serialVersionUID = 4004304231239970685L;

    /**
     * A string here, while the other channel beans keep ids as long, so comparing them needs a
     * conversion.
     */
    private String id;
    private String name;
    private String icon;
    private int cate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }
}
