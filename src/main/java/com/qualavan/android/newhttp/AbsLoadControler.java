/*
 * Base LoadControler holding one Volley request. bindRequest must run before getOriginUrl, which
 * reads that request's URL. cancel does nothing when no request is bound.
 */
package com.qualavan.android.newhttp;

import com.android.volley.Request;

class AbsLoadControler implements LoadControler{
	
	protected Request<?> mRequest;
	
	@Override
	public void cancel() {
		if(mRequest != null)
			mRequest.cancel();
	}
	
	public AbsLoadControler() {
	}
	
	public void bindRequest(Request<?> request) {
		mRequest = request;
	}
	
	public String getOriginUrl() {
		return mRequest.getUrl();
	}
}
