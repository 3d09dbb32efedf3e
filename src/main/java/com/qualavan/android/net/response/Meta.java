/*
 * Serializable set of extra fields that NotMineUser carries as its meta, including a nested
 * FirstLove and a list of verified identity strings; unset int fields read as zero.
 */
package com.qualavan.android.net.response;

import java.io.Serializable;
import java.util.List;

public class Meta implements Serializable {
	
	public long firstblood;
	
	public FirstLove firstLove;
	
	public String city_id;
	
	public String last_103_kv;
	
	public String sex;
	
	public List<String> verified_identities;
	
	public int verified;
	
	public int passwordSet;
	
	public int is_tencent_im;
	
	public int lbs;
	
	public String latest_area_change_at;
	
}
