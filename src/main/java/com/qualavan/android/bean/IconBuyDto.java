/*
 * Holds the order id, item id and payment id of an icon purchase.
 */
package com.qualavan.android.bean;

public class IconBuyDto extends BaseDto {
	private static final long serialVersionUID = 7191339966319931851L;
	
	public long order_id;
	public long id;
	public long payment_id;
}
