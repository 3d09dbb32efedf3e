/*
 * Response listing MusicInfoBean results with a next string; data is created up front, but results
 * starts null.
 */
package com.qualavan.android.net.response;

import java.util.List;

public class LoveSongResponse extends BaseResponse {
	
	public Data data = new Data();
	
	public class Data{
		public String next;
		public List<MusicInfoBean> results;
	}
}
