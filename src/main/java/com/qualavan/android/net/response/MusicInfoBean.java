/*
 * Entry tying an id, senseId and createdAt value to a Song; Song and its inner Meta are created up
 * front, so song.meta is non-null right after construction. Song.Meta is a separate class from the
 * top-level Meta.
 */
package com.qualavan.android.net.response;

import com.qualavan.android.bean.BaseDto;

import java.io.Serializable;

public class MusicInfoBean extends BaseDto {
	public long id;
	public long senseId;
	public long createdAt;
	public Song song = new Song();

	public class Song extends BaseDto{
		public String title;
		public String singerName;
		public String albumName;
		public String cover;
		public String src;
		public long id;
		public Meta meta = new Meta();
		public class Meta implements Serializable{
			public int isPlayable;
			public String singerName;			
		}
	}
}
