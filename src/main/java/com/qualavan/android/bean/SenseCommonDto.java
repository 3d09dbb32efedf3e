/*
 * Plain public fields only; punch_id, a primitive, reads 0 when not set, while id and created_at
 * stay null.
 */
package com.qualavan.android.bean;

/**
 * The sense created by a punch.
 */
public class SenseCommonDto extends BaseDto {

    /**
     * Sense id.
     */
    public String id;
    public long punch_id;
    /** When the sense was created, as the server formats it. */
    public String created_at;
}
