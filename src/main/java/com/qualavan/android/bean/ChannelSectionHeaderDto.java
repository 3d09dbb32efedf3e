/*
 * Holds a section header's title, item count, channel id and category, all set and read through
 * plain accessors.
 */
package com.qualavan.android.bean;

public class ChannelSectionHeaderDto extends BaseDto {

	private static final long serialVersionUID = 8151123247250433585L;

	private String headerTitle;
	private int size;
	private long channelId;
	/**
	 * This cate is a String, unlike the int cate on ChannelDetailDto.
	 */
	private String cate;

	public String getCate() {
		return cate;
	}

	public long getChannelId() {
		return channelId;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public int getSize() {
		return size;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	/**
	 * @param headerTitle
	 *            the headerTitle to set
	 */
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

}
