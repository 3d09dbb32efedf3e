/*
 * Holds the last-played song list, reached through getSongs and setSongs.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * @description:歌单列表（单全歌单等）
 */
public class MusicLastPlayResultDto extends BaseDto {

	private List<MusicLastPlayItemDto> songs;

	public List<MusicLastPlayItemDto> getSongs() {
		return songs;
	}

	public void setSongs(List<MusicLastPlayItemDto> songs) {
		this.songs = songs;
	}
}
