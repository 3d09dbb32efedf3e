/*
 * Speaks chat text aloud through the iFlytek speech synthesizer, as a process-wide singleton
 * obtained from getInstance. The synthesizer is created lazily on the first call to
 * speakSpeechSynthesizer. The worker also registers itself as the synthesizer listener, so its
 * callbacks keep mIsSpeaking current and post a SpeakingStateChangedEvent on each state change.
 * While speech plays, background music from MediaPlaybackCenter is lowered to 0.1 volume and
 * sticker sounds are stopped. Completion or pause puts the music back to full volume.
 */
package com.qualavan.android.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.service.music.MediaPlaybackCenter;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.viewholder.chat.ChatAudioPlayerManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Worker for play message by xunfei tts
 */
public class XunFeiTtsWorker implements SynthesizerListener {

    private static final String TAG = "XunFeiTtsWorker";
    /**
     * Lazily created instance; it stays null until the first getInstance call.
     */
    private static XunFeiTtsWorker mSinger;
    private final Context mContext;
    /**
     * Static, so every caller shares one synthesizer; null until the first speakSpeechSynthesizer
     * call.
     */
    private static SpeechSynthesizer mTts;
    /**
     * Written only by the synthesizer callbacks below; it gates whether new text is spoken.
     */
    private boolean mIsSpeaking = false;

    /**
     * The event carries no data; subscribers read the current state from isSpeakingSpeech.
     */
    public static class SpeakingStateChangedEvent {
    }

    public interface OnPlayBackListener {
        void onStartPlay(MediaPlayer player);

        void onStopPlay(MediaPlayer player, boolean isFinished);
    }


    @Override
    public void onCompleted(SpeechError error) {
        LogUtils.i(TAG, "SynthesizerListener onComplete");
        mIsSpeaking = false;
        EventBus.getDefault().post(new SpeakingStateChangedEvent());

        // 停止朗读需要唤醒音乐播放
        if (MediaPlaybackCenter.getInstance().getService() != null && MediaPlaybackCenter.getInstance().getService().isPlaying()) {
            MediaPlaybackCenter.getInstance().getService().setVolume(1.0F, false);
        }
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        LogUtils.i(TAG, "SynthesizerListener onBufferProgress");
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        LogUtils.i(TAG, "onEvent ");
    }

    @Override
    public void onSpeakBegin() {
        LogUtils.i(TAG, "SynthesizerListener onSpeakBegin");
        mIsSpeaking = true;
        EventBus.getDefault().post(new SpeakingStateChangedEvent());
        // 播放时候音乐降低音量
        if (MediaPlaybackCenter.getInstance().getService() != null && MediaPlaybackCenter.getInstance().getService().isPlaying()) {
            MediaPlaybackCenter.getInstance().getService().setVolume(0.1f, false);
        }

        // 停止表情音效播放
        ChatAudioPlayerManager.getInstance(SameApplication.getAppContext()).stopSticker();

    }

    @Override
    public void onSpeakPaused() {
        mIsSpeaking = false;
        EventBus.getDefault().post(new SpeakingStateChangedEvent());

        LogUtils.i(TAG, "SynthesizerListener onSpeakPaused");


        // 停止朗读需要唤醒音乐播放
        if (MediaPlaybackCenter.getInstance().getService() != null && MediaPlaybackCenter.getInstance().getService().isPlaying()) {
            MediaPlaybackCenter.getInstance().getService().setVolume(1.0F, false);
        }

    }

    @Override
    public void onSpeakResumed() {
        mIsSpeaking = true;
        EventBus.getDefault().post(new SpeakingStateChangedEvent());
        LogUtils.i(TAG, "SynthesizerListener onSpeakResumed");
    }

    /**
     * Double-checked locking builds the worker once using SameApplication.sameApp as its context.
     */
    public static XunFeiTtsWorker getInstance() {
        if (mSinger == null) {
            synchronized (XunFeiTtsWorker.class) {
                if (mSinger == null) {
                    mSinger = new XunFeiTtsWorker(SameApplication.sameApp);
                }
            }
        }

        return mSinger;
    }

    private XunFeiTtsWorker(Context context) {
        mContext = context;
    }

    /**
     * The utility must be created before the synthesizer, because createSynthesizer is called
     * right after it.
     */
    private void initSpeechSynthesizer() {
        // 设置你申请的应用appid,请勿在'='与appid之间添加任何空字符或者转义符
        SpeechUtility.createUtility(Utils.getApp(), "appid=YOUR_XUNFEI_APP_ID");
        mTts = SpeechSynthesizer.createSynthesizer(mContext, null );
        // 合成参数设置
        mTts.setParameter("voice_name", "aisxping"); //设置发音人
        mTts.setParameter("speed", "60");//设置语速
        mTts.setParameter("volume", "100"); //设置音量，范围0~100
        mTts.setParameter("engine_type", "cloud");//在线合成
    }

    /**
     * Text that arrives while mIsSpeaking is true is dropped rather than queued. Speaking "a" and
     * then "b" before "a" begins still plays "a", but if "b" arrives after onSpeakBegin it is only
     * logged.
     */
    public void speakSpeechSynthesizer(String text) {
        if(mTts == null) {
            initSpeechSynthesizer();
        }

        if(!mIsSpeaking){
            // Passing this as the listener routes the synthesizer callbacks above back into this
            // worker; the returned code is only logged.
            int code = mTts.startSpeaking(text, this);
            LogUtils.i(TAG, "讯飞语音播放： " + text + ", " + code);
        } else {
            LogUtils.i(TAG, "讯飞语音已经在说话了，不播报：" + text);
        }

    }

    public boolean isSpeakingSpeech() {
        return mIsSpeaking;
    }

}
