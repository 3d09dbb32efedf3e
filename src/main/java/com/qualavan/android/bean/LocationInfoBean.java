/*
 * Holds a latitude and longitude pair.
 */
package com.qualavan.android.bean;

/**
 * @description:浅跟自定义定位信息类
 */
public class LocationInfoBean {
	public double latitude;
	public double longitude;

	@Override
	public String toString() {
		// Latitude 1.5 and longitude 2.0 print as LocationInfoBean{latitude=1.5, longitude=2.0}.
		return "LocationInfoBean{latitude=" + latitude + ", longitude=" + longitude + "}";
	}
}
