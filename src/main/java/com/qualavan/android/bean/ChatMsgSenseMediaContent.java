package com.qualavan.android.bean;

/**
 * Movie or music content of a sense in a chat message.
 */
public class ChatMsgSenseMediaContent extends BaseDto {
}
