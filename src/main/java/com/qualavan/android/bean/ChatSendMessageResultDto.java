/*
 * Result of sending a chat message: the message id, a received record, a numeric code and an error
 * object.
 */
package com.qualavan.android.bean;

import chat.ChatRecvDto;

public class ChatSendMessageResultDto extends BaseDto {
	private static final long serialVersionUID = -2349917955658907091L;

	public long mid;
	public ChatRecvDto recv;
	public int code;
	public ChatSendMessageErrorDto err;
}
