/*
 * Targets the user report endpoint. parsePackage keeps nothing from the response and returns 0.
 */
package com.qualavan.android.newprotocal;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

public class ReportUserProtocolNew extends HttpBaseNew {

	public ReportUserProtocolNew(RequestManager.RequestListener requestListener) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/indict/user/");
	}
	
	/**
	 * The URL is rebuilt from the base each time, so repeated calls replace the id rather than
	 * append to it: 42 and then 7 gives a path ending in /indict/user/7.
	 */
	public void setUserId(long userId) {
		setHttpUrl(getBaseUrl() + "/indict/user/" + userId);
	}

	@Override
	public int parsePackage(String result) {
		return 0;
	}
}
