package com.qualavan.android.bean;

/**
 * One input or config item of ExtSubInfoDto.
 */
public class ExtSubItemDto extends BaseDto {
}
