package com.qualavan.android.bean;

/**
 * Extra info of a channel detail (extinfo).
 */
public class ExtInfoDto extends BaseDto {
}
