/*
 * Plain public doubles with no methods; each reads 0.0 until assigned.
 */
package com.qualavan.android.bean;

/**
 * Audio card meta; duration and record_dt are in seconds.
 */
public class SenseAudioMetaDto extends BaseDto {
    private static final long serialVersionUID = 1719238342324644343L;

    public double duration;
    public double sample_rate;
    public double record_dt;
}
