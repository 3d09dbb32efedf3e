/*
 * Goods bean with getters only, shown in section lists under TYPE_ALCHEMY_ROOM and keyed by id in
 * the memory cache; Wrapper carries one such item as room.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.android.v2.DataStorage.MemoryCache;
import com.qualavan.android.adapter.sectionview.BaseSectionData;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import java.io.Serializable;
import java.util.List;

/**
 * A goods item bought with chips: prices, stock, pictures and tag. Cached by its id.
 */
public class AlchemyChipBean implements BaseSectionData, MemoryCache.ICacheItem, Serializable {
    /**
     * Doubles as the cache key, widened to long without change, so id 7 gives key 7.
     */
    private int id;
    private String name;
    private String cover;
    private List<String> images;
    private String tag;
    /**
     * general_price and vip_price are separate amounts, and nothing here picks between them.
     */
    private int general_price;
    private int vip_price;
    private int count;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getImages() {
        return images;
    }

    public String getTag() {
        return tag;
    }

    public int getGeneral_price() {
        return general_price;
    }

    public int getVip_price() {
        return vip_price;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Section item type of the goods list, the type its presenter lists the goods under.
     */
    @Override
    public int getDataType() {
        return SectionViewHolderType.TYPE_ALCHEMY_ROOM;
    }

    /**
     * The goods are cached by their id.
     */
    @Override
    public long getPrimaryKey() {
        return id;
    }

    /**
     * Reply of the room info call; room carries the goods.
     */
    public static class Wrapper implements Serializable {
        public AlchemyChipBean room;

    }
}
