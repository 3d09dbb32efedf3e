/*
 * Push message fields; each int flag counts as set only when exactly 1.
 */
package com.qualavan.android.bean;

public class PushInfoDto extends BaseDto{
	
	private static final long serialVersionUID = 5130349225972034527L;

	public int type = 0;
	
	public int rec_open = 0;
	
	public int jump_now = 0;
	
	public long fuid;
	
	public String link_url;
	
	public String mid;
	
	public boolean isJumpNow(){
		return jump_now == 1;
	}
	
	public boolean isRecOpen(){
		return rec_open == 1;
	}

}
