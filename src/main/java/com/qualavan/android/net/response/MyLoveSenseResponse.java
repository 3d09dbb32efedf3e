/*
 * Same data shape as MyLikeAudioResponse: a next string plus ChannelSenseDto results; data starts
 * null.
 */
package com.qualavan.android.net.response;

import com.qualavan.android.bean.ChannelSenseDto;

import java.util.List;

public class MyLoveSenseResponse extends BaseResponse {
	public Data data;

	public class Data {
		public String next;
		public List<ChannelSenseDto> results;
	}
}
