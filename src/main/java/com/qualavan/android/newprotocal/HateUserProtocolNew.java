/*
 * parsePackage prints the raw response to standard output and returns 0. Nothing from the response
 * is kept, so the class exposes no result.
 */
package com.qualavan.android.newprotocal;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

/**
 * 讨厌当前用户
 *
 */
public class HateUserProtocolNew extends HttpBaseNew {

	public HateUserProtocolNew(RequestManager.RequestListener requestListener) {
		super(requestListener);
		
	}

	@Override
	public int parsePackage(String result) {
		
		System.out.println(result);
		GsonHelper.getGson();
		return 0;
	}

}
