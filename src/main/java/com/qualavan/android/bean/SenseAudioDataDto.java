/*
 * Public-field record linking an audio source to its meta and waveform; meta and waveform stay
 * null unless assigned.
 */
package com.qualavan.android.bean;

/**
 * Sound attachment of a card.
 */
public class SenseAudioDataDto extends BaseDto {
    private static final long serialVersionUID = 2258763165127429238L;

    public long id;
    public String src;
    public SenseAudioMetaDto meta;
    public SenseAudioWaveformDto waveform;
}
