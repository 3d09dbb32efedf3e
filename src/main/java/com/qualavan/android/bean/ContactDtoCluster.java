/*
 * Holds the full list of contact ids; each entry pairs a numeric user id with a catalog id string.
 */
package com.qualavan.android.bean;

import java.util.List;

public class ContactDtoCluster {

	public static class AllContactIdsDto extends BaseDto{
		private static final long serialVersionUID = 1882212747303150378L;
		public List<ContactIdDto> results;
		
	}
	
	public static class ContactIdDto extends BaseDto{
		private static final long serialVersionUID = -946121698423522937L;
		
		public long userid;
		public String catalogid;
	}
}
