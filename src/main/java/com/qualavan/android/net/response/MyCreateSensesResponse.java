/*
 * Response listing MyCreateChannelItemDto results; unlike the sibling responses, its data has no
 * next field, and data starts null.
 */
package com.qualavan.android.net.response;

import com.qualavan.android.bean.MyCreateChannelItemDto;

import java.util.List;

public class MyCreateSensesResponse extends BaseResponse {
	public Data data;
	
	public class Data{
		public List<MyCreateChannelItemDto> results;
	}
}
