/*
 * Copies the fields of a WeChat SendAuth.Resp, plus the app id, into plain public fields.
 */
package com.qualavan.android.bean;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 授权返回的Resp
 *
 */
public class WXJSRespDto extends BaseDto {
	private static final long serialVersionUID = 2105841468972154491L;
	public String code;
	public String state;
	public String url;
	public String lang;
	public String country;
	public int errCode;
	public String appid;

	/**
	 * When resp is null, it returns early and leaves every field at its default, including appid,
	 * even if an appid was passed.
	 */
	public WXJSRespDto(SendAuth.Resp resp, String appid) {
		if (resp == null) {
			return;
		}
		code = resp.code;
		state = resp.state;
		url = resp.url;
		lang = resp.lang;
		country = resp.country;
		errCode = resp.errCode;
		this.appid = appid;
	}

}
