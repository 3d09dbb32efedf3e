/*
 * Carries one page of ChannelSenseDto items, along with the total count, the number of items per
 * refresh and the prev and next page cursors.
 */
package com.qualavan.android.bean;

import java.util.List;

public class SensesDto extends BaseDto {

	private static final long serialVersionUID = -3597049351942403073L;

	/**
	 * 一共条数
	 */
	public int count;

	/**
	 * 每次刷新的条数
	 */
	public int infos;

	/**
	 * 上一页
	 */
	public String prev;

	/**
	 * 下一页
	 */
	public String next;

	/**
	 * 动态列表
	 */
	public List<ChannelSenseDto> senses;
}
