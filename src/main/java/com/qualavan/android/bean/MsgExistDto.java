/*
 * Response with a code and a data object carrying the message_exist flag.
 */
package com.qualavan.android.bean;

public class MsgExistDto extends BaseDto{


    /**
     *data :{"message_exist":true}
     */
    public MsgExistDataDto data;
    public int code;


}
