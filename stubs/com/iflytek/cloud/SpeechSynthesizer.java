// Stand-in for iFlytek MSC (com.iflytek.cloud): text to speech, spoken here by the platform's TextToSpeech engine.
// Parameters used: "speed" (0..100, 50 = normal) and "volume" (0..100).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SpeechSynthesizer {

    /** Returned by startSpeaking when the text was queued. */
    private static final int SUCCESS = 0;
    /** Returned by startSpeaking when the engine could not take the text. */
    private static final int ERROR_ENGINE = 20999;

    private final TextToSpeech mTts;
    private final Map<String, String> mParams = new HashMap<>();
    private final Map<String, SynthesizerListener> mListeners = new HashMap<>();

    private SpeechSynthesizer(Context context) {
        mTts = new TextToSpeech(context.getApplicationContext(), status -> { });
        // Only onSpeakBegin and onCompleted are ever called, whereas the iFlytek SDK also reports
        // buffer and speaking progress to SynthesizerListener.
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SynthesizerListener l = listener(utteranceId, false);
                if (l != null) {
                    l.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                SynthesizerListener l = listener(utteranceId, true);
                if (l != null) {
                    l.onCompleted(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                SynthesizerListener l = listener(utteranceId, true);
                if (l != null) {
                    l.onCompleted(new SpeechError(ERROR_ENGINE, "speech failed"));
                }
            }
        });
    }

    private synchronized SynthesizerListener listener(String utteranceId, boolean remove) {
        return remove ? mListeners.remove(utteranceId) : mListeners.get(utteranceId);
    }

    /** The initListener is not used; the engine starts on its own. */
    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer(context);
    }

    public boolean setParameter(String key, String value) {
        // Every key is stored, but startSpeaking reads only speed and volume, so keys the iFlytek
        // SDK applies, such as voice_name, have no effect here.
        mParams.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        String speed = mParams.get("speed");
        if (speed != null) {
            try {
                mTts.setSpeechRate(Math.max(1, Integer.parseInt(speed)) / 50f);
            } catch (NumberFormatException ignored) {
                // keep the engine's rate
            }
        }
        Bundle params = new Bundle();
        String volume = mParams.get("volume");
        if (volume != null) {
            try {
                params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(volume) / 100f);
            } catch (NumberFormatException ignored) {
                // keep full volume
            }
        }
        String id = UUID.randomUUID().toString();
        synchronized (this) {
            if (listener != null) {
                mListeners.put(id, listener);
            }
        }
        int result = mTts.speak(text, TextToSpeech.QUEUE_ADD, params, id);
        if (result != TextToSpeech.SUCCESS) {
            listener(id, true);
            return ERROR_ENGINE;
        }
        return SUCCESS;
    }
}
