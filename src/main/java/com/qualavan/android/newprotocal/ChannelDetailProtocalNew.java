/*
 * Fetches one channel's detail as JSON, with the channel id in the path, and keeps the parsed
 * ChannelDetailDto for getChannelDetail. updateChannelId points the same instance at another
 * channel before it is sent again.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

public class ChannelDetailProtocalNew extends HttpBaseNew {

	private ChannelDetailDto mChannelDetail;
	
	public ChannelDetailProtocalNew(RequestManager.RequestListener requestListener, String id) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/channel/" + id + "/detail?format=json");
	}

	@Override
	public int parsePackage(String result) {
		
		try {
			Gson gson = GsonHelper.getGson();
			// On a parse failure the previous detail is kept, so after a failed re-request
			// getChannelDetail can still return the earlier channel.
			mChannelDetail = gson.fromJson(result, ChannelDetailDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public ChannelDetailDto getChannelDetail() {
		
		return mChannelDetail;
		
	}
	
	public void updateChannelId(String  channelId) {
		
		setHttpUrl(getBaseUrl() + "/channel/" + channelId + "/detail?format=json");
	}

}
