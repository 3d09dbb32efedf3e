/*
 * Payment status query result: a status code and its description.
 */
package com.qualavan.android.bean;

public class QueryPaymentStatusDto extends BaseDto {

	public String description;

	public int status;
}
