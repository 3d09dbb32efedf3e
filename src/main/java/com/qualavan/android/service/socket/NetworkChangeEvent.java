/*
 * Event carrying the new network state (none, Wi-Fi or mobile) together with a sequence string.
 */
package com.qualavan.android.service.socket;

public class NetworkChangeEvent {
	public enum NetworkChangeEventType {
		NET_NONE, NET_WIFI, NET_MOBILE
	}

	public NetworkChangeEvent(NetworkChangeEventType type, String seq) {
		mSeq = seq;
		mType = type;
	}

	public String mSeq;
	public NetworkChangeEventType mType;
}
