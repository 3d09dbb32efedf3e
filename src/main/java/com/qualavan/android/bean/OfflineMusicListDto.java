/*
 * Holds offline channel songs behind a getter and setter pair.
 */
package com.qualavan.android.bean;

import java.util.List;

public class OfflineMusicListDto extends BaseDto {
	private List<ChannelMusicInfoDto> songs;

	public List<ChannelMusicInfoDto> getSongs() {
		return songs;
	}

	public void setSongs(List<ChannelMusicInfoDto> songs) {
		this.songs = songs;
	}
}
