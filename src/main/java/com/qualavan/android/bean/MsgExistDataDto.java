package com.qualavan.android.bean;

/**
 * Data of MsgExistDto, e.g. {"message_exist":true}.
 */
public class MsgExistDataDto extends BaseDto {
}
