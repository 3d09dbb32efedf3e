/*
 * Connects a Volley byte-array request to a JsonLoadListener. On success it passes the raw body,
 * the request's origin URL and the stored action string straight through. On failure it builds a
 * message and status code, reports the error through ReportErrorTask, may show a toast, and then
 * calls the listener's onError. The listener and action are fixed at construction, while mRequest
 * and getOriginUrl are inherited from AbsLoadControler; RequestManager calls bindRequest before it
 * queues the request.
 */
package com.qualavan.android.newhttp;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ErrorDto;
import com.qualavan.android.http.ReportErrorTask;

import app.share.GsonUtil;

class JsonByteArrayLoadControler extends AbsLoadControler implements Response.Listener<byte[]>, Response.ErrorListener {
    private JsonLoadListener mOnLoadListener;
    private String mAction;

    public JsonByteArrayLoadControler(JsonLoadListener listener, String action) {
        mOnLoadListener = listener;
        mAction = action;
    }


    private void sendErrorToServer(VolleyError error) {
        try {
            // Any exception from building or starting the report is printed and swallowed, so a
            // failed report cannot stop the listener from getting onError.
            ReportErrorTask task = new ReportErrorTask(error, getOriginUrl());
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Stays 0 when there is no network response at all, for example on a timeout or with no
        // connection.
        int responseStatus = 0;

        String message = "Server Response Error";
        if (error.getMessage() != null) {// 一般不会null
            message = error.getMessage();
        } else {// 无报错内容，返回状态码
            // When networkResponse is null, reading statusCode throws and the empty catch keeps
            // the default text. A 404 with a null message gives "Server Response Error (404)".
            try {
                message = message + " (" + error.networkResponse.statusCode + ")";
            } catch (Exception e) {
            }
        }

        if (error.networkResponse != null) {
            responseStatus = error.networkResponse.statusCode;
        }

        //上报服务器
        sendErrorToServer(error);

        if (error.networkResponse != null) {
            int resultCode = error.networkResponse.statusCode;
            Log.i("httpbasenew", "return status code " + resultCode);

            // The error body is decoded as UTF-8 JSON into ErrorDto, and a non-empty detail is
            // shown as a long toast. Parse failures are only printed.
            if (error.networkResponse.data != null) {
                try {
                    String jsonBody = new String(error.networkResponse.data, "UTF-8");
                    ErrorDto dto = GsonUtil.getGson().fromJson(jsonBody, ErrorDto.class);
                    if (dto != null && !TextUtils.isEmpty(dto.getDetail()))
                        Toast.makeText(SameApplication.instance, dto.getDetail(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With a response but no body, only POST requests get the connection-failure
                    // toast.
                    if (mRequest.getMethod() == Request.Method.POST)
                        Toast.makeText(SameApplication.instance, "服务器连接失败...", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
        // Reached on every error path, after the report and any toast.
        mOnLoadListener.onError(message, responseStatus, getOriginUrl(), mAction);
    }

    @Override
    public void onResponse(byte[] response) {
        // The bytes are passed on unchanged, and decoding is left to the listener.
        mOnLoadListener.onSuccess(response, getOriginUrl(), mAction);
    }
}
