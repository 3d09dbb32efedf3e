/*
 * Points a request at the mobile unbind endpoint. parsePackage keeps nothing from the response and
 * returns 0.
 */
package com.qualavan.android.newprotocal;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

public class UnbandingPhoneProtocol extends HttpBaseNew {

	public UnbandingPhoneProtocol(RequestManager.RequestListener requestListener) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/mobile/unbind");
	}

	@Override
	public int parsePackage(String result) {
		return 0;
	}
	
}
