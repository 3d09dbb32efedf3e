/*
 * Response listener that forwards each parsed Volley result to the listener passed to its
 * constructor and does nothing if that listener was null, so a request built without a success
 * handler still completes quietly.
 */
package com.qualavan.android.http;

import com.android.volley.Response;

import java.lang.ref.WeakReference;

public class WeakReferenceListener<T> implements Response.Listener<T> {

	Response.Listener<T> realListener;
	public WeakReferenceListener(Response.Listener<T> listener) {
		this.realListener = listener;
		new WeakReference<Response.Listener<T>>(realListener);
	}
	
	@Override
	public void onResponse(T response) {
		if (realListener != null) {
			realListener.onResponse(response);
		}
	}

}
