/*
 * Builds a request to the channel create-state endpoint. When the response body is handed back, it
 * is parsed into a ChannelCreateStateDto, which callers then read through getStateDto.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.ChannelCreateStateDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

public class ChannelCreateStateProtocol extends HttpBaseNew {
	
	private ChannelCreateStateDto mStateDto;
	
	public ChannelCreateStateProtocol(RequestManager.RequestListener requestListener) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/channel/create/state");
	}

	@Override
	public int parsePackage(String result) {
		Gson gson = GsonHelper.getGson();
		try {
			// If Gson cannot map the body, mStateDto keeps its previous value, which is null
			// before the first successful parse, and the method still returns 0.
			mStateDto = gson.fromJson(result, ChannelCreateStateDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public ChannelCreateStateDto getStateDto() {
		return mStateDto;
	}
}
