/*
 * Points a request at the mobile auth-code endpoint with the bind action in the query string. The
 * response body is not parsed or kept.
 */
package com.qualavan.android.newprotocal;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

public class FetchPhoneIdentifyCodeProtocol extends HttpBaseNew {

	public FetchPhoneIdentifyCodeProtocol(RequestManager.RequestListener requestListener) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/mobile/get/auth/code?action=bind");
	}
	
	@Override
	public int parsePackage(String result) {
		return 0;
	}

}
