/*
 * Error listener that forwards each Volley error to the listener it was built with and does
 * nothing when that listener is null, so a request can be created without an error handler.
 */
package com.qualavan.android.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class WeakReferenceErrorListener implements Response.ErrorListener {

	Response.ErrorListener realListener;
	
	public WeakReferenceErrorListener(Response.ErrorListener listener) {
		this.realListener = listener;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (realListener != null) {
			realListener.onErrorResponse(error);
		}
	}

}
