/*
 * Receives the outcome of one Volley byte[] request and passes it to a LoadListener, together with
 * the origin URL and the action number given at construction, so one listener can tell several
 * requests apart. Success hands over the raw bytes. Failure first reports the error to the server
 * with ReportErrorTask. It may then show a toast, either the detail from the server's error body
 * or a fixed text for a POST that failed with no body. Last it calls onError with a message and
 * the status code.
 */
package com.qualavan.android.newhttp;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ErrorDto;
import com.qualavan.android.http.ReportErrorTask;

import app.share.GsonUtil;

/**
 * Bridges Volley byte[] callbacks to LoadListener, tagging each with the int action.
 */
class ByteArrayLoadControler extends AbsLoadControler implements Response.Listener<byte[]>, Response.ErrorListener {
	private LoadListener mOnLoadListener;
	/**
	 * Passed back unchanged in every callback.
	 */
	private int mAction;

	public ByteArrayLoadControler(LoadListener listener, int action) {
		mOnLoadListener = listener;
		this.mAction = action;

	}
	/**
	 * Any exception while building or starting the report is caught and printed, so a failed
	 * report never keeps onErrorResponse from reaching the listener.
	 */
	private void sendErrorToServer(VolleyError error) {
        //服务器端记录出错
        try {
            ReportErrorTask task = new ReportErrorTask(error, getOriginUrl());
            task.execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

	/**
	 * Reports the error, may show a toast, then always calls onError once.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	    // msg prefers the VolleyError's own message; without one it becomes, e.g., "Server
	    // Response Error (500)" for a 500 response, or stays "Server Response Error" when there is
	    // no response.
	    int code = 0;
		String msg = "Server Response Error";
		if(error.getMessage()!=null)
			msg = error.getMessage();
		else {
			// networkResponse may be null here; the catch keeps the generic message.
			try {
				msg = "Server Response Error" + " (" + error.networkResponse.statusCode + ")";
			} catch (Exception e) {
			}
		}

        if(error.networkResponse!=null)
            code = error.networkResponse.statusCode;
        // Reported before any toast so server-side logging happens even if display fails.
        sendErrorToServer(error);

        if (error.networkResponse != null) {
            code = error.networkResponse.statusCode;
            Log.i("httpbasenew", "return status code " + code);

            // A body that parses to an ErrorDto with a non-empty detail shows that detail as a
            // long toast; any other body shows nothing.
            if (error.networkResponse.data != null) {
                // 检查是否解析得了ErrorDto格式
                try {
                    // Body is decoded as UTF-8; a non-JSON body just falls into the catch.
                    ErrorDto errorDto = GsonUtil.getGson().fromJson(new String(error.networkResponse.data, "UTF-8"), ErrorDto.class);
                    if (errorDto != null && !TextUtils.isEmpty(errorDto.getDetail())) {
                        Toast.makeText(SameApplication.instance, errorDto.getDetail(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The try also catches failures while reading mRequest, which AbsLoadControler
                // holds.
                try {
                    // Method 1 is Volley's POST, so only POST failures with no body show this
                    // toast.
                    if (mRequest.getMethod() == 1) {
                        Toast.makeText(SameApplication.instance, "服务器连接失败...", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

		// code stays 0 when there was no network response at all.
		mOnLoadListener.onError(msg, code, getOriginUrl(), mAction);
	}

	@Override
	public void onResponse(byte[] response) {
		// The bytes are passed on as they came, with no decoding.
		mOnLoadListener.onSuccess(response, getOriginUrl(), mAction);
	}
}
