/*
 * Speaks text through a cloud speech synthesizer and turns down background music while speech
 * plays. The shared synthesizer is created and configured on the first speak call. Its callbacks
 * set the speaking flag and post an empty SpeechStateEvent on the default EventBus, so subscribers
 * read isSpeaking() for the new state. The volume drops to 0.1 when speech begins and returns to
 * 1.0 when speech pauses or completes, in each case only if the playback service exists and is
 * playing.
 */
package speech;

import android.content.Context;
import android.os.Bundle;

import app.chat.holder.ChatAudioPlayerManager;
import app.share.Logger;

import com.blankj.utilcode.util.Utils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.service.music.PlaybackManager;

import org.greenrobot.eventbus.EventBus;

public class TtsPlayer implements SynthesizerListener {

    public static final String TAG = "a";
    public static TtsPlayer instance;
    public boolean speaking = false;
    public final Context context;
    /**
     * Static, so every TtsPlayer instance shares one synthesizer; it stays null until
     * initSynthesizer runs.
     */
    public static SpeechSynthesizer synthesizer;

    public TtsPlayer(Context context) {
        this.context = context;
    }

    public static TtsPlayer getInstance() {
        if (instance == null) {
            synchronized (TtsPlayer.class) {
                if (instance == null) {
                    instance = new TtsPlayer(SameApplication.instance);
                }
            }
        }
        return instance;
    }

    /**
     * The utility must be created before createSynthesizer, because the synthesizer is built from
     * it; the parameters apply to every later startSpeaking call.
     */
    public final void initSynthesizer() {
        SpeechUtility.createUtility(Utils.getApp(), "appid=YOUR_APP_ID");
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);

        //设置发音人
        synthesizer.setParameter("voice_name", "aisxping");

        //设置合成语速
        synthesizer.setParameter("speed", "60");
        //设置合成音量
        synthesizer.setParameter("volume", "100");

        //引擎类型，cloud:在线合成，local:离线合成
        synthesizer.setParameter("engine_type", "cloud");
    }

    /**
     * Text that arrives while speaking is true is logged and dropped, not queued. The flag is only
     * set in onSpeakBegin, so a second call made before that callback still starts speaking.
     */
    public void speak(String tts) {
        if (synthesizer == null) {
            initSynthesizer();
        }
        if (!speaking) {
            int code = synthesizer.startSpeaking(tts, this);
            Logger.logInfo(TAG, "讯飞语音播放： " + tts + ", " + code);
        } else {
            Logger.logInfo(TAG, "讯飞语音已经在说话了，不播报：" + tts);
        }

    }

    @Override
    public void onSpeakBegin() {
        Logger.logInfo(TAG, "SynthesizerListener onSpeakBegin");
        speaking = true;
        EventBus.getDefault().post(new SpeechStateEvent());

        // duck the music while speech is playing
        if (PlaybackManager.getInstance().getPlaybackService() != null && PlaybackManager.getInstance().getPlaybackService().isPlaying()) {
            PlaybackManager.getInstance().getPlaybackService().setVolume(0.1f, false);
        }

        // Releases the chat audio player so it does not play over the speech.
        ChatAudioPlayerManager.getInstance(SameApplication.getAppContext()).release();
    }

    @Override
    public void onSpeakPaused() {
        speaking = false;
        EventBus.getDefault().post(new SpeechStateEvent());
        Logger.logInfo(TAG, "SynthesizerListener onSpeakPaused");
        // Only restores the volume when music is playing; music that is paused keeps whatever
        // volume it had.
        if (PlaybackManager.getInstance().getPlaybackService() != null && PlaybackManager.getInstance().getPlaybackService().isPlaying()) {
            PlaybackManager.getInstance().getPlaybackService().setVolume(1.0f, false);
        }
    }

    /**
     * Unlike onSpeakBegin, this does not lower the music again after a pause.
     */
    @Override
    public void onSpeakResumed() {
        speaking = true;
        EventBus.getDefault().post(new SpeechStateEvent());
        Logger.logInfo(TAG, "SynthesizerListener onSpeakResumed");
    }

    /**
     * Carries no data; it only signals that the speaking flag may have changed.
     */
    public static class SpeechStateEvent {
    }

    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        Logger.logInfo(TAG, "SynthesizerListener onBufferProgress");

    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    /**
     * Runs whether or not speechError is set, so a failed synthesis also clears the flag and
     * restores the volume.
     */
    @Override
    public void onCompleted(SpeechError speechError) {
        Logger.logInfo(TAG, "SynthesizerListener onComplete");
        speaking = false;
        EventBus.getDefault().post(new SpeechStateEvent());
        if (PlaybackManager.getInstance().getPlaybackService() != null && PlaybackManager.getInstance().getPlaybackService().isPlaying()) {
            PlaybackManager.getInstance().getPlaybackService().setVolume(1.0f, false);
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        Logger.logInfo(TAG, "onEvent ");

    }
}
