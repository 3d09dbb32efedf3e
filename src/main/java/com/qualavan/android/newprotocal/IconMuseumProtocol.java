/*
 * Requests the channel arts listing and parses the body into an IconMuseumDto, which
 * getIconMuseumDto returns.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.IconMuseumDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

public class IconMuseumProtocol extends HttpBaseNew {

	private IconMuseumDto mIconMuseumDto;
	
	public IconMuseumProtocol(RequestManager.RequestListener requestListener) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/channel/arts");
	}

	@Override
	public int parsePackage(String result) {
		Gson gson = GsonHelper.getGson();
		try {
			// If Gson throws, the exception is printed and swallowed and the method still returns
			// 0. The field keeps what it held before, which is null on a fresh instance.
			mIconMuseumDto = gson.fromJson(result, IconMuseumDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public IconMuseumDto getIconMuseumDto() {
		return mIconMuseumDto;
	}
}
