/*
 * Extra product options: a share text and a need_share flag starting at 0.
 */
package com.qualavan.android.bean;

public class ProductFeaturesDto extends BaseDto {
	
	private static final long serialVersionUID = -6225052068901540244L;
	
	public String share_copy;
	
	public int need_share = 0;

}
