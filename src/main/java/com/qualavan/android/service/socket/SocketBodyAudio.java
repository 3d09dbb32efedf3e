/*
 * Serializable holder for an audio message's audio URL and image URL, read by
 * SocketBody.getChatMessage when it builds audio media.
 */
package com.qualavan.android.service.socket;

import java.io.Serializable;

public class SocketBodyAudio implements Serializable{

	/**
	 * 音频消息字段
	 */
	private static final long serialVersionUID = -5628868868602120484L;
	private String audio;
	private String sticker_img_url;

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getSticker_img_url() {
		return sticker_img_url;
	}

	public void setSticker_img_url(String sticker_img_url) {
		this.sticker_img_url = sticker_img_url;
	}
}
