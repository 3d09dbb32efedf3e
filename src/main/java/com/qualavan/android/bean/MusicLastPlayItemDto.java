package com.qualavan.android.bean;

/**
 * One song in the recently played list.
 */
public class MusicLastPlayItemDto extends BaseDto {
}
