/*
 * One discovery feed item: a title, category and cate strings, a channel id, and lists of themes
 * and channel sections, all behind getters and setters. The public constants name category values
 * such as kv, sub_kv, subject_latest and sense_recommendation. CATEGORY_SUBJECT ends with an
 * underscore, and nothing in this class compares values against any of the constants.
 */
package com.qualavan.android.bean;

import java.util.List;

public class DiscoveryItemDto extends BaseDto {
	private static final long serialVersionUID = 401063690604208806L;
	private static final String TAG = "DiscoveryItemDto";

	public static final String CATEGORY_SUBJECT_UPDATE = "subject_latest";
	public static final String CATEGORY_KV = "kv";
	public static final String CATEGORY_SENSE_RECOMMENDATION = "sense_recommendation";
    public static final String CATEGORY_SUB_KV = "sub_kv";
    public static final String CATEGORY_SUBJECT = "subject_";
	private String title;
	private String category;
	/**
	 * cate is separate from category, with its own getter and setter; neither one is derived from
	 * the other.
	 */
	private String cate;
	private long channel_id;
	private List<DiscoveryKvDto> themes;
	private List<ChannelSectionDetailDto> channels;

	public String getCate() {
		return cate;
	}

	public String getCategory() {
		return category;
	}

	public long getChannel_id() {
		return channel_id;
	}

	public List<ChannelSectionDetailDto> getChannels() {
		return channels;
	}

	public List<DiscoveryKvDto> getThemes() {
		return themes;
	}

	public String getTitle() {
		return title;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setChannel_id(long channel_id) {
		this.channel_id = channel_id;
	}

	public void setChannels(List<ChannelSectionDetailDto> channels) {
		this.channels = channels;
	}

	public void setThemes(List<DiscoveryKvDto> themes) {
		this.themes = themes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
