/*
 * Volley request that sends its body as JSON, with listeners that receive byte[]. The same body
 * object goes to the superclass and is also kept here, and getBody serializes it again on each
 * call.
 */
package com.qualavan.android.newhttp;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.share.GsonUtil;

/**
 * A ByteArrayRequest whose body is sent as JSON: a String as it is, any other object converted
 * with Gson.
 */
class JsonByteArrayRequest extends ByteArrayRequest {
	private final Object mJsonBody;

	public JsonByteArrayRequest(int method, String url, Object postBody,
								Map<String, String> headers, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(method, url, postBody, headers, listener, errorListener);
		mJsonBody = postBody;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// No body: Volley then sends the request without content.
		if (mJsonBody == null) {
			return null;
		}
		// A String is taken as JSON already and is not quoted again; a Map with key "a" and value
		// 1 becomes {"a":1}.
		String json = mJsonBody instanceof String ? (String) mJsonBody : GsonUtil.getGson().toJson(mJsonBody);
		try {
			return json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
