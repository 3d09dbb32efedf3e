/*
 * Builds the JSON text of the login command sent over the chat socket. toString reads the current
 * user's id and token from LocalUserInfoUtils at call time. It adds the hash from getMsg, the
 * device serial, the machine info and the rec count, which has to be set before the call.
 */
package com.qualavan.android.service.socket;

import android.os.Build;

import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.MD5Util;

public class SocketLoginMsg extends SocketSendMsgBase {
	@SuppressWarnings("unused")
	private static final String TAG = SocketLoginMsg.class.getSimpleName();
	/**
	 * 拉取天数
	 */
	private int rec;
	/**
	 * This class keeps its own cmd, starting as "login"; getCmd and setCmd are overridden to use
	 * it, so the base class cmd stays unset.
	 */
	private String cmd = "login";

	@Override
	public String toString() {
		// rec is written as a bare number, every other value inside quotes, and dev is always "m".
		StringBuilder sb = new StringBuilder();
		sb.append("{\"cmd\":\"");
		sb.append(cmd);
		sb.append("\",\"body\":{");
		sb.append("\"fuid\":\"");
		sb.append(LocalUserInfoUtils.getInstance().getUserId());
		sb.append("\",\"dev\":\"m");
		sb.append("\",\"rec\":");
		sb.append(getRec());
		sb.append(",\"msg\":\"");
		sb.append(getMsg());
		sb.append("\",\"ssid\":\"");
		sb.append(getSsid());
		sb.append("\",\"machine\":\"");
		sb.append(HttpAPI.getMachineInfo());
		sb.append("\",\"token\":\"");
		sb.append(LocalUserInfoUtils.getInstance().getUserToken());
		sb.append("\"}}");
		return sb.toString();
	}

	/**
	 * Signature sent as msg: the MD5 of a fixed key string followed by the token and the decimal
	 * user id, so it changes whenever the token changes.
	 */
	public static String getMsg() {
		// 盐值 + 用户token + 用户id 的MD5
		String token = LocalUserInfoUtils.getInstance().getUserToken();
		String userId = String.valueOf(LocalUserInfoUtils.getInstance()
				.getUserId());
		String key = "LOGIN_SALT_PLACEHOLDER";
		String msg = key + token + userId;
		return MD5Util.Md5(msg);
	}

	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	private String sameVersion = null;

	private String androidVersion = null;

	private String brand = null;

	private String displayWidth = null;

	private String displayHeight = null;

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(String displayWidth) {
		this.displayWidth = displayWidth;
	}

	public String getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(String displayHeight) {
		this.displayHeight = displayHeight;
	}

	/**
	 * ssid is the device serial from Build.SERIAL.
	 */
	private String getSsid() {
		return Build.SERIAL;
	}

	public String getSameVersion() {
		return sameVersion;
	}

	public void setSameVersion(String sameVersion) {
		this.sameVersion = sameVersion;
	}

	/**
	 * Defaults to 0 unless setRec is called before toString.
	 */
	public int getRec() {
		return rec;
	}

	public void setRec(int rec) {
		this.rec = rec;
	}

}
