/*
 * Order record for one product with the shipping address, status text and client-side payment
 * flag.
 */
package com.qualavan.android.bean;

public class ProductOrderDto extends BaseDto {

	private static final long serialVersionUID = 2383501364758622688L;

	/**
	 * client_paid values: not paid, reported paid by the SDK, or reported paid by the user.
	 */
	public static final int CLIENT_PAID_NO = 0;

	public static final int CLIENT_PAID_YES_BY_SDK = 1;

	public static final int CLIENT_PAID_YES_BY_USER = 2;

	public long id;

	public long product_id;

	public String product_title;

	public String product_description;

	public String product_pictures;

	public int product_price;

	public String address_recipient;

	public String address_phone;

	public String address_address;

	public String address_country;

	public String address_province;

	public String address_city;

	public String address_district;

	public String status;

	public int client_paid;

	public long client_paid_at;

	public long user_id;

	public long created_at;

	public long updated_at;

	/**
	 * Looks for paid as a whole token bounded by non-alphanumerics after lowercasing, so "paid"
	 * and "order_paid" match but "unpaid" and "paid2" do not.
	 */
	public boolean isPaid() {
		return status != null && status.toLowerCase().matches("(^|.*[^a-z0-9])paid([^a-z0-9].*|$)");
	}
}
