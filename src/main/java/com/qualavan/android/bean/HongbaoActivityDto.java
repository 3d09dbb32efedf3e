/*
 * Copy strings for recharge, withdraw, Q&A, awards and a powered-by line, plus a flag for whether
 * a recharge award exists.
 */
package com.qualavan.android.bean;

public class HongbaoActivityDto  {
	public String recharge_copy;
	public String recharge_subtitle_copy;
	public String withdraw_copy;
	public String qa_copy;
	public String awards_copy;
	public String powered_by_copy;
	public boolean has_recharge_award;
}
