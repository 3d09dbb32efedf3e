/*
 * Holds a channel's ordered tab list and default tab index, with lookups that scan the tabs by
 * style and treat a null list as empty.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * 频道详情的Tabs
 *
 */
public class ChannelDetailTabsDto extends BaseDto {

	private static final long serialVersionUID = -7877032481536847540L;

	private List<ChannelDetailTabContentDto> content;
	/**
	 * Stays 0, the first tab, when not set.
	 */
	private int default_tab = 0;

	/**
	 * 是否在Tabs里含有miscinfo Tab
	 */
	public boolean hasMiscinfoTab() {
		if (content != null) {
			for (ChannelDetailTabContentDto tab : content) {
				// This style match is case-sensitive, unlike the one in getRankListTabIndex.
				if (ChannelDetailTabContentDto.STYLE_MISCINFO.equals(tab.getStyle())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 寻找榜单tab的位置
	 *
	 * @return 不存在返回-1
	 */
	public int getRankListTabIndex() {
		if (content != null) {
			for (int i = 0; i < content.size(); i++) {
				// Returns the first rank_list tab's position, matched ignoring case, or -1 if
				// there is none.
				if (ChannelDetailTabContentDto.STYLE_RANK_LIST.equalsIgnoreCase(content.get(i).getStyle())) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getTabNum() {
		if (content != null) {
			return content.size();
		} else {
			return 0;
		}
	}

	public List<ChannelDetailTabContentDto> getContent() {
		return content;
	}

	public int getDefault_tab() {
		return default_tab;
	}
}
