/*
 * Holds one picture URL together with whether downloading it is allowed.
 */
package com.qualavan.android.widget.sense;

public class Picture {
	public String url;
	public boolean canDownload = false;

	public Picture(String url, boolean canDownload) {
		this.url = url;
		this.canDownload = canDownload;
	}
}
