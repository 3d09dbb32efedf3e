/*
 * Volley request that returns the raw response bytes and routes both callbacks through
 * weak-reference wrappers. A String post body is sent as UTF-8 bytes. A Map body goes out through
 * getParams, which Volley's default body encodes as form data. Headers passed in replace Volley's
 * defaults.
 */
package com.qualavan.android.newhttp;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.qualavan.android.http.WeakReferenceErrorListener;
import com.qualavan.android.http.WeakReferenceListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

class ByteArrayRequest extends Request<byte[]> {
	private Object mPostBody;
	private final Response.Listener<byte[]> mListener;
	private Map<String, String> headers = null;


	public ByteArrayRequest(int method, String url, Object postBody,
                            Map<String, String> headers, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		// Both listeners are wrapped before storage, so the request reaches them only through
		// those wrappers.
		super(method, url, new WeakReferenceErrorListener(errorListener));
		this.mPostBody = postBody;
		this.mListener = new WeakReferenceListener<>(listener);
		this.headers = headers;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (mPostBody != null) {
			if(mPostBody instanceof String){
				String postString = (String) mPostBody;
				byte[] data = null;
				// An empty string means no body at all, not a zero-length one.
				if(postString.length() ==0){
					return null;
				}
				try {
					data = postString.getBytes("UTF-8");
					return data;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// Maps and any other type fall through to Volley's default body, which encodes getParams;
		// a Map becomes form data, and other objects send nothing.
		return super.getBody();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (headers != null) {
			return headers;
		}
		return super.getHeaders();
	}

	@Override
	public void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		if (mPostBody != null && (mPostBody instanceof Map<?, ?>)) {
			return (Map<String, String>) mPostBody;
		}
		return null;
	}
	
	@Override
	public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Bytes pass on unchanged; cache entries follow the server's response headers.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}
}
