/*
 * Plain holder of two long ids, love_user_id and sense_id.
 */
package com.qualavan.android.net.response;

public class FirstLove{
	public long love_user_id;	
	public long sense_id;
}
