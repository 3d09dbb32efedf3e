/*
 * Holds two unrelated things: a plain holder for a shared link's address, title, description,
 * thumbnail and image URL, and a process-wide singleton that speaks text through one lazily
 * created TextToSpeech engine. Text passed to speak before the engine finishes starting is queued
 * and then spoken in order once the engine reports success. speak and onInit both lock the same
 * instance, so a flush and a new call never interleave.
 */
package com.qualavan.android.http;

import android.speech.tts.TextToSpeech;

import com.qualavan.android.app.SameApplication;

import java.util.ArrayList;
import java.util.List;

public final class SyncTaskBase {

    /*
     * Link shared into a chat (MediaPickHelper): its address, title, description and picture.
     */
    private String link;
    private String title;
    private String description;
    private String thumb;
    private String imageUrl;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /*
     * Spoken announcements (HeyRadioService): one text-to-speech engine for the app; text given
     * before the engine is ready is spoken once it is.
     */
    private static SyncTaskBase instance;
    private TextToSpeech tts;
    /**
     * Stays false until onInit reports SUCCESS; while it is false, speak appends to pending
     * instead of calling the engine.
     */
    private boolean ttsReady;
    private final List<String> pending = new ArrayList<>();

    public static synchronized SyncTaskBase getInstance() {
        if (instance == null) {
            instance = new SyncTaskBase();
        }
        return instance;
    }

    public synchronized void speak(String text) {
        if (tts == null) {
            // The engine is created with the application context on the first speak call, and
            // onInit is called back once the engine is ready or has failed.
            tts = new TextToSpeech(SameApplication.instance, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    synchronized (SyncTaskBase.this) {
                        ttsReady = status == TextToSpeech.SUCCESS;
                        if (ttsReady) {
                            for (String t : pending) {
                                tts.speak(t, TextToSpeech.QUEUE_ADD, null, null);
                            }
                        }
                        // Pending text is cleared even when starting failed, so text queued before
                        // a failure is never spoken.
                        pending.clear();
                    }
                }
            });
        }
        if (ttsReady) {
            // QUEUE_ADD appends to the engine's queue instead of interrupting the current
            // utterance, which keeps announcements in call order.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        } else {
            pending.add(text);
        }
    }
}
