/*
 * Holds one sticker group: its group id, a resource id and a list of StickerDto entries, with
 * plain getters and setters over private fields.
 */
package com.qualavan.android.bean;

import java.util.List;

public class StickerGroupDto extends BaseDto {

	private static final long serialVersionUID = 1447499126328527433L;

	private String            group_id;                               // 表情组id

	private String            resource_id;
	private List<StickerDto>    results;                                // 表情列表

	public String getGroup_id() {
		return group_id;
	}

	public String getResource_id() {
		return resource_id;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this group. It is null
	 * until set.
	 */
	public List<StickerDto> getResults() {
		return results;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public void setResults(List<StickerDto> results) {
		this.results = results;
	}

}
