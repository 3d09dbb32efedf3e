package com.qualavan.android.dao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Channel icon kept in the ICON_ENTITY table (IconEntityDao); links holds the icon's image URLs.
 */
public class IconEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String content;
    private String pinyin;
    public List<String> links;
    /**
     * Whether a list shows this icon's sort key above it; not stored.
     */
    public transient boolean isShowSortKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<String> getLinks() {
        return links;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    /**
     * Sorts icons by the first letter of their pinyin.
     */
    public char getSortKey() {
        return pinyin == null || pinyin.isEmpty() ? '\u0000' : pinyin.charAt(0);
    }
}
