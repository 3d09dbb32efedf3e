/*
 * Carries the message text of a send error; it is nested in ChatSendMessageResultDto as err.
 */
package com.qualavan.android.bean;

public class ChatSendMessageErrorDto  extends BaseDto {
	private static final long serialVersionUID = -5310985396565760820L;

	public String message;
}
