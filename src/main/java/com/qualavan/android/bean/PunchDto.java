/*
 * One punch record with its id, creation time and content values.
 */
package com.qualavan.android.bean;

public class PunchDto {

	public long id;

	public long created_at;
	
	public PunchContentDto content;
}
