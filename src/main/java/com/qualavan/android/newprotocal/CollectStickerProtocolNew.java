/*
 * Points a request at the sticker collect endpoint. parsePackage keeps nothing from the response
 * and returns 0.
 */
package com.qualavan.android.newprotocal;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

public class CollectStickerProtocolNew extends HttpBaseNew {

	public CollectStickerProtocolNew(RequestManager.RequestListener requestListener) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/sticker/collect");
	}

	@Override
	public int parsePackage(String result) {
		return 0;
	}
}
