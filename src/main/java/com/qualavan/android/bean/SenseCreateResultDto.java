/*
 * One public string id; it is null until assigned.
 */
package com.qualavan.android.bean;

/**
 * Reply of creating a card: the new card id.
 */
public class SenseCreateResultDto extends BaseDto {
    private static final long serialVersionUID = 2387025813255741309L;

    public String id;
}
