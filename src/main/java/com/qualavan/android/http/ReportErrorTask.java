/*
 * Reports a failed Volley request. When the error carries an HTTP response with status 400 or
 * above, it records an analytics event with the status, request URL, body and headers. It then
 * POSTs the same details, plus a local timestamp, as {"errors":[{...}]} to a fixed reporting
 * endpoint. The work runs in doInBackground, so the caller starts it with execute() and the POST
 * stays off the main thread. Errors with no response or a lower status are ignored, and any
 * exception while reporting is printed and swallowed.
 */
package com.qualavan.android.http;

import android.os.AsyncTask;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.newhttp.HTTPSTrustManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportErrorTask extends AsyncTask<String, Void, Void> {
	private VolleyError error;
	private String httpUrl;

	public ReportErrorTask(VolleyError error, String httpUrl) {
		super();
		this.error = error;
		this.httpUrl = httpUrl;
	}
	
	@Override
	public Void doInBackground(String... params) {
		try {
			HttpClient httpclient = HTTPSTrustManager.getNewHttpClient();
			HttpPost post = new HttpPost("http://log.reports.example/report/error.php");
			
			JSONObject jsonErrors = new JSONObject();
			JSONArray errors = new JSONArray();
			JSONObject jError = new JSONObject();
			
			// Timeouts and connection failures carry no networkResponse, so only server HTTP
			// errors such as 404 or 500 are sent; a 304, for example, is skipped.
			if (error != null && error.networkResponse != null && error.networkResponse.statusCode >= 400) {
				int statusCode = error.networkResponse.statusCode;
				jError.put("code", statusCode);
				jError.put("url", httpUrl);
				if (error.networkResponse.data != null) {
					// The body bytes are decoded with the platform default charset, and a null
					// body becomes an empty string, so the "body" key is always present.
					jError.put("body", new String(error.networkResponse.data));
				} else {
					jError.put("body", "");
				}
				jError.put("header", error.networkResponse.headers
						.toString());

				// The timestamp is taken when the report is built, not when the request failed,
				// and uses the device's default time zone.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				jError.put("time", format.format(new Date()));
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("code", statusCode + "");
				map.put("url", httpUrl);
				
				if (error.networkResponse.data != null) {
					map.put("body", new String(error.networkResponse.data));
				} else {
					map.put("body", "");
				}
				map.put("header", error.networkResponse.headers
						.toString());
				
				MobclickAgent.onEvent(SameApplication.instance, "http error", map);

				System.out.println("error parameter ----" + jError.toString());

				errors.put(jError);
				jsonErrors.put("errors", errors);
				System.out.println("errors data :---------"
						+ jsonErrors.toString());
				StringEntity str = new StringEntity(jsonErrors.toString());
				post.setEntity(str);
				HttpResponse res = httpclient.execute(post);
				// Only a 200 reply has its body read and printed; any other status is dropped
				// without retry.
				if (res.getStatusLine().getStatusCode() == 200) {
					String s = EntityUtils.toString(res.getEntity());
					System.out.println("------------" + s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onCancelled() {
	}

}
