/*
 * Has no setters or constructor, so only reflective filling such as deserialization sets its
 * fields. Fields that were never set read as null.
 */
package com.qualavan.android.service.socket;

import java.io.Serializable;

/**
 * 贴图表情消息字段. Any field may be null.
 */
public class SocketBodySticker implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long group;
	private Long id;
	private String photo;
	private String thumb;
	private String bubble_size;
	private String text;

	public Long getGroup() {
		return group;
	}

	public Long getId() {
		return id;
	}

	public String getPhoto() {
		return photo;
	}

	public String getThumb() {
		return thumb;
	}

	public String getBubble_size() {
		return bubble_size;
	}

	public String getText() {
		return text;
	}
}
