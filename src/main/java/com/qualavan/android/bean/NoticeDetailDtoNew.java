package com.qualavan.android.bean;

/**
 * One notice in NoticeInfoDtoNew's results.
 */
public class NoticeDetailDtoNew extends BaseDto {
}
