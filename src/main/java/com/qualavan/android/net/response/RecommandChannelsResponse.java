/*
 * Response with a next string and RecommendItemDto.RecommendDto results; data starts null until
 * assigned.
 */
package com.qualavan.android.net.response;

import com.qualavan.android.bean.RecommendItemDto;

import java.util.List;

/**
 * 推荐的channel
 */
public class RecommandChannelsResponse  extends BaseResponse {
	public Data data;
	public class Data{
		public String next;
		public List<RecommendItemDto.RecommendDto> results;
	}
}
