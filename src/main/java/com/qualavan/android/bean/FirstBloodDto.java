/*
 * Combines a FirstBloodDataDto and a FirstBloodSenseDto. The data part reuses HongbaoStatusDto's
 * user and hongbao types for love_user and love_user_hongbao. The sense part holds an id, an
 * amount, a tips count and a tipped flag.
 */
package com.qualavan.android.bean;

public class FirstBloodDto extends BaseDto {
	private static final long serialVersionUID = 888923055773006126L;

	public FirstBloodDataDto firstblood;
	
	public FirstBloodSenseDto sense;
	
	public static class FirstBloodSenseDto extends BaseDto{
		private static final long serialVersionUID = -4960316311084722033L;
		public long id;
		public int amount;
		public int tips_count;
		public boolean tipped;
	}
	
	public static class FirstBloodDataDto extends BaseDto{
		private static final long serialVersionUID = 8881206082239003931L;
		//是否红包已领取
		public boolean claimed;
		public String reason;
		public HongbaoStatusDto.HongbaoUserInfoDto love_user;
		public HongbaoStatusDto.HongbaoInfoDto love_user_hongbao;
		
	}
	

}
