/*
 * Response whose data holds a next string and a list of ChannelSenseDto results; data stays null
 * until assigned.
 */
package com.qualavan.android.net.response;

import com.qualavan.android.bean.ChannelSenseDto;

import java.util.List;

public class ChannelSenseResponse extends BaseResponse {
	public Data data;
	public class Data{
		public String next;
		public List<ChannelSenseDto> results;
	}	
}
