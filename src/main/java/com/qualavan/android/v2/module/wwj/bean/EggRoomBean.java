/*
 * Shop list room bean with getters only; getDataType gives TYPE_EGG_ROOM, the section item type it
 * is listed under.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.android.adapter.sectionview.BaseSectionData;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import java.io.Serializable;

/**
 * A capsule-toy room of the shop list.
 */
public class EggRoomBean implements BaseSectionData, Serializable {
    private int id;
    private String name;
    /**
     * cover and icon are two separate image strings, each read through its own getter.
     */
    private String cover;
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Section item type of the list this row is shown in.
     */
    @Override
    public int getDataType() {
        return SectionViewHolderType.TYPE_EGG_ROOM;
    }
}
