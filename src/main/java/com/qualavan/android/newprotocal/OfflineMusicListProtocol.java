/*
 * Requests the offline song list for a user and parses it into an OfflineMusicListDto, which
 * getResult returns.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.OfflineMusicListDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;

public class OfflineMusicListProtocol extends HttpBaseNew {
	
	private OfflineMusicListDto mResult;

	public OfflineMusicListProtocol(RequestManager.RequestListener requestListener) {
		super(requestListener);
		// The URL is fixed from the locally stored user id when the object is built. A later
		// change of user is not picked up unless updateUserId is called, which rebuilds the path
		// from the base URL.
		setHttpUrl(getBaseUrl() + "/user/" + LocalUserInfoUtils.getInstance().getUserId() + "/offline/songs");
	}

	@Override
	public int parsePackage(String result) {
		Gson gson = GsonHelper.getGson();
		try {
			mResult = gson.fromJson(result, OfflineMusicListDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public void updateUserId(String userId) {
		setHttpUrl(getBaseUrl() + "/user/" + userId + "/offline/songs");
	}
	
	public OfflineMusicListDto getResult() {
		return mResult;
	}

}
