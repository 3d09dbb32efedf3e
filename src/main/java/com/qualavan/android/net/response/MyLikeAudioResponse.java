/*
 * Response with a next string and ChannelSenseDto results, the same shape as ChannelSenseResponse;
 * data starts null.
 */
package com.qualavan.android.net.response;

import com.qualavan.android.bean.ChannelSenseDto;

import java.util.List;

public class MyLikeAudioResponse extends BaseResponse {
	public Data data;
	public class Data{
		public String next;
		public List<ChannelSenseDto> results;
	}
	
}
