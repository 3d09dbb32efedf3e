package com.qualavan.android.bean;

/**
 * Channel attached to a contact message's media.
 */
public class ContactMsgMediaChannelDto extends BaseDto {
}
