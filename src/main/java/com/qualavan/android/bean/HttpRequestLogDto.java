/*
 * Records one HTTP request for logging: request id, URL, method, params, status and error codes,
 * ip, connection, request header and body, response body and an exception text.
 */
package com.qualavan.android.bean;

import java.util.Map;

public class HttpRequestLogDto extends BaseDto{
	private static final long serialVersionUID = 8425787556507953689L;
	public String requestId;
	public String url;
	public String method;
	public Map<String, String> req_params;
	public int status_code;
	public int error_code;
	public String ip;
	public String connection;
	public String request_header;
	public String request_body;
	public String resp_body;
	public String android_exception;
}
