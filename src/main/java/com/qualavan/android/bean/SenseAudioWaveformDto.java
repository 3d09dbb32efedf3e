/*
 * samples is a single string, so callers split and parse it; e.g. "3,10,7" gives three values.
 */
package com.qualavan.android.bean;

/**
 * Waveform of an audio card: samples as comma-separated numbers.
 */
public class SenseAudioWaveformDto extends BaseDto {
    private static final long serialVersionUID = 7545473517837741649L;

    public String samples;
}
