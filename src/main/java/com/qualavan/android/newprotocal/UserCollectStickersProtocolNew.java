/*
 * Requests the sticker groups collected by a given user and parses the body into a
 * StickerGroupDto, which getGroup returns.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.StickerGroupDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

public class UserCollectStickersProtocolNew extends HttpBaseNew {

	private StickerGroupDto mGroup;
	
	public UserCollectStickersProtocolNew(RequestManager.RequestListener requestListener, String userId) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/user/" + userId + "/stickers?format=json");
	}

	@Override
	public int parsePackage(String result) {

		Gson gson = GsonHelper.getGson();
		try {
			// On a parse exception the stack trace is printed and 0 is still returned. mGroup
			// keeps its prior value, which is null on a new instance.
			mGroup = gson.fromJson(result, StickerGroupDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public StickerGroupDto getGroup() {
		return mGroup;
	}

}
