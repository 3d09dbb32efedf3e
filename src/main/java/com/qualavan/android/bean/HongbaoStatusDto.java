/*
 * Describes a hongbao and the people involved. HongbaoInfoDto holds the state, amount, payer and
 * recipients, and HongbaoUserInfoDto describes one user with a claim time and amount. getMessage
 * prefers remarks over title. findCurrentUser scans the recipients for the local user's id from
 * LocalUserInfoUtils, and isRecipientsContainsCurrentUser reduces that result to true or false.
 */
package com.qualavan.android.bean;

import android.net.Uri;

import com.qualavan.android.utils.StringUtils;

import java.util.List;

import com.qualavan.android.utils.LocalUserInfoUtils;

public class HongbaoStatusDto extends BaseDto{
	private static final long serialVersionUID = 2083298147347630642L;
	
	public HongbaoInfoDto hongbao;
	
	public static class HongbaoUserInfoDto extends BaseDto{
		private static final long serialVersionUID = 5513832821614157888L;
		public long id;
		public String username;
		public String avatar;
		public String created_at;
		public long claimed_at;
		public int claimed_amount;
	}
	
	public static class HongbaoInfoDto extends BaseDto{
		private static final long serialVersionUID = -8889191623729423737L;
		
		public static final String STATE_READY = "ready"; //可领取
	    public static final String STATE_FINISHED = "finished"; //已领完
	    public static final String STATE_EXPIRED = "error-expired"; //已过期
	    public static final String STATE_UNKNOWN = "error-unknown";
	    public static final String STATE_ERROR_PAYMENT_FAILED = "error-payment-failed";
	    
		public String uuid;
		public String title;
		public String remarks;
		public String state;
		/**
		 * 红包总额
		 */
		public int amount;
		public long created_at;
		public HongbaoUserInfoDto payer;
		public List<HongbaoUserInfoDto> recipients;
		public int maximum_recipients;
		
		/**
		 * Because the field is transient, Java serialization skips it, and Gson leaves it out by
		 * default.
		 */
		public transient Uri hongbaoUri;
		public String errorMessage;
		
		/**
		 * Returns remarks when it is non-empty, otherwise title, which may itself be null.
		 */
		public String getMessage() {
			if(StringUtils.isNotEmpty(remarks)){
				return remarks;
			}
			return title;
		}
		
		public HongbaoUserInfoDto findCurrentUser(){
			if(recipients != null && recipients.size() > 0){
				for (HongbaoUserInfoDto reObject : recipients) {
					// getLocalUser is called on each pass and must return a user. The first
					// recipient with a matching id is returned, and a null or empty list gives
					// null.
					if(reObject.id == LocalUserInfoUtils.getLocalUser().getUserId()){
						return reObject;
					}
				}
			}
			
			return null;
		}
		
		public boolean isRecipientsContainsCurrentUser() {
			if(findCurrentUser() != null){
				return true;
			}
			return false;
		}
		
	}
}
