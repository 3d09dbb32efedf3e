/*
 * Response listing MusicInfoBean.Song results directly, with a next string.
 */
package com.qualavan.android.net.response;

import java.util.List;

public class SerchMusicResponse extends BaseResponse{
	public Data data;
	public class Data{
		public String next;
		public List<MusicInfoBean.Song> results;
	}
}
