/*
 * Holds one shared instance created eagerly. play forwards each item unchanged to
 * PlaybackManager.INSTANCE.playOrToggle and adds no logic of its own.
 */
package com.qualavan.android.service.music;

import com.qualavan.android.bean.PlayItemBean;

/**
 * Entry point for playing a single song from a sense: tapping the song that is already loaded
 * pauses or resumes it, any other song starts playing in its place.
 */
public class MusicPlayManager {

    private static final MusicPlayManager INSTANCE = new MusicPlayManager();

    public static MusicPlayManager getInstance() {
        return INSTANCE;
    }

    public void play(PlayItemBean item) {
        PlaybackManager.INSTANCE.playOrToggle(item);
    }
}
