/*
 * Volley string request whose listeners are wrapped in WeakReferenceListener and
 * WeakReferenceErrorListener and whose headers and form parameters can be given as maps. A null
 * headers map falls back to Volley's default headers. A null params map yields an empty map, so
 * Volley encodes no form body for POST or PUT. The maps are kept as given, so changes made to them
 * before the request is sent take effect.
 */
package com.qualavan.android.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SameStringRequest extends StringRequest {

	private Map<String, String> params = null;
	private Map<String, String> headers = null;
	
	public SameStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, new WeakReferenceListener<String>(listener), new WeakReferenceErrorListener(errorListener));
	}
	
	public SameStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> params, Map<String, String> headers) {
		super(method, url, new WeakReferenceListener<String>(listener), new WeakReferenceErrorListener(errorListener));
		this.params = params;
		this.headers = headers;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (headers != null)
			return headers;
		else
			return super.getHeaders();
	}
	
	@Override
	public Map<String, String> getParams() {
		if (params != null) {
			return params;
		} else
			return new HashMap<String, String>();
	}
}
