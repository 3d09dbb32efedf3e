/*
 * Plays chat voice messages one at a time through a single shared MediaPlayerImpl, and switches
 * output between loudspeaker and earpiece. playOrStopSticker toggles a message; playSticker
 * records the message and its view holder through changeType, then either plays the local file or
 * starts a single download per URL, whose listener plays the file only if that message is still
 * current. changeType is the only writer of mCurrentPlayingMsg and posts a StickerPlayChangeEvent
 * on EventBus for each change. In voice mode 1 without a wired headset, proximity readings move
 * output between speaker and earpiece until playback ends.
 */
package com.qualavan.android.viewholder.chat;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.Utils;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.service.music.MediaPlayerImpl;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.PermissionUtils;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.im.utils.IMAdapter;

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class ChatAudioPlayerManager {

    private static final String TAG = "ChatAudioPlayerManager";

    private final Context mContext;

    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static ChatAudioPlayerManager mInstance;

    private final MediaPlayerImpl mMediaPlayer;
    /**
     * URLs whose download is in flight, so repeated taps do not start duplicate requests; each
     * entry is removed on both success and error.
     */
    private final HashSet<String> mAudioTasks;
    private AudioManager mAudioManager = null;
    private SensorManager mSensorManager = null;
    private Sensor mProximiny = null;
    /**
     * True only between registerListener in start and unregisterSensorListener; it also gates
     * sensor handling, so late readings after unregistering are ignored.
     */
    private boolean mIsRegisterSensor = false;
    private float mSensorDistance;

    /**
     * Message that is playing or waiting for its download; null when idle.
     */
    private ChatMessageEntity mCurrentPlayingMsg;
    private final SensorEventListener mSensorListener;
    /**
     * View holder of the current message, read on completion to report its adapter position;
     * cleared on every stop, completion and error.
     */
    private ChatAudioViewAndTextHolder mCurrentMsgViewHolder = null;

    private ChatAudioPlayerManager(Context context) {
        this.mAudioTasks = new HashSet<>();
        // The context argument is not used; the application context is held instead, so the
        // singleton keeps no reference to a screen.
        this.mContext = Utils.getApp();
        mMediaPlayer = new MediaPlayerImpl(mContext);

        mMediaPlayer.setMediaPlayerCallback(new MediaPlayerImpl.MediaPlayerCallback() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // changeType runs first so listeners see the message cleared; the position is read
                // before the holder is nulled, giving -1 when no holder was set.
                changeType(null, PlayChangeType.TYPE_COMPLETION);
                int pos = mCurrentMsgViewHolder == null ? -1 : mCurrentMsgViewHolder.getItemPostion();
                mCurrentMsgViewHolder = null;
                EventBus.getDefault().post(new BaseChatViewHolder.ChatViewPlayCompleteEvent(pos));
            }


            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Unlike completion, no ChatViewPlayCompleteEvent is posted here; listeners learn
                // of the failure only through the TYPE_ERROR change event.
                changeType(null, PlayChangeType.TYPE_ERROR);
                mCurrentMsgViewHolder = null;
                return true;
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {

            }
        });


        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor.
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (mAudioManager != null) {
                    if (!mAudioManager.isWiredHeadsetOn()
                            && getVoiceMode() != 0) { //耳机不在
                        // Readings are acted on only while a message is current and the listener
                        // is registered, which start does only in voice mode 1.
                        if (mMediaPlayer != null && mCurrentPlayingMsg != null && mIsRegisterSensor) {
                            mSensorDistance = sensorEvent.values[0];
                            LogUtils.d(TAG, "mSensorDistance:" + mSensorDistance);
                            LogUtils.d(TAG, "mProximiny.getMaximumRange():" + mProximiny.getMaximumRange());
                            // A reading at the sensor's maximum range counts as far and selects
                            // the speaker; anything lower counts as near the ear. Example: with a
                            // maximum of 5.0, a reading of 5.0 selects the speaker and 0.0 selects
                            // the earpiece.
                            if (mSensorDistance >= mProximiny.getMaximumRange()) {// 正常
                            setSpeakerphoneOn(true);
                            } else { //贴近手机
                                mMediaPlayer.start();
                                setSpeakerphoneOn(false);
                            }
                        }
                    }
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /**
     * Only the first call constructs the instance.
     */
    public static ChatAudioPlayerManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ChatAudioPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new ChatAudioPlayerManager(context);
                }
            }
        }
        return mInstance;
    }

    public boolean isMsgPlaying(String mid) {
        // String.valueOf turns a null mid into the text "null" so the comparison cannot throw;
        // false whenever nothing is current.
        return mCurrentPlayingMsg != null && String.valueOf(mid).equals(mCurrentPlayingMsg.getMid());
    }

    public static boolean isBluetoothHeadsetConnected() {
        //判断蓝牙是否开启
        //连接上HEADSET，认为处于蓝牙耳机连接状态
        boolean isConnect = false;
        // Returns false when the BLUETOOTH permission is missing, there is no adapter, the adapter
        // is off, or the headset profile is not connected.
        if (PermissionUtils.checkPermissions(SameApplication.getInstance(), Manifest.permission.BLUETOOTH)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                    isConnect = true;
                }
            }
        }

        return isConnect;


    }

    public void playOrStopSticker(ChatMessageEntity msg, ChatAudioViewAndTextHolder currentMsgViewHolder) {
        if (msg == null) {
            return;
        }
        // Tapping the message that is playing or downloading stops it; any other message replaces
        // the current one.
        if (mCurrentPlayingMsg != null && mCurrentPlayingMsg.getMid().equals(msg.getMid())) {
            stopSticker();
        } else {
            playSticker(msg, currentMsgViewHolder);
        }

    }

    public void stopSticker() {
        stop();
    }

    public void playSticker(ChatMessageEntity msg, ChatAudioViewAndTextHolder currentMsgViewHolder) {
        LogUtils.d(TAG, "playSticker");
        final String audio = msg.media.getAudio();
        // An empty URL returns before anything else, so the current playback and state are left
        // untouched.
        if (StringUtils.isEmpty(audio)) {
            return;
        }

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stopNotClearState();
        }

        // The holder must be set before changeType, because a completion or error callback reads
        // it.
        mCurrentMsgViewHolder = currentMsgViewHolder;
        changeType(msg, PlayChangeType.TYPE_PLAY);

        final File localPath = ChatMessageEntity.getChatFile(msg);

        // A file already at the message's local path plays at once; otherwise it is downloaded to
        // that same path.
        if (localPath.exists()) {
            LogUtils.d(TAG, "start localPath:" + localPath.getPath());
            start(Uri.fromFile(localPath));
        } else {
            // A repeated tap during a pending download only makes this message current again; the
            // existing listener starts playback when the download finishes and the URL still
            // matches.
            if (!mAudioTasks.contains(audio)) {
                LogUtils.d(TAG, "add request :" + audio);
                mAudioTasks.add(audio);
                createRequest(audio, new AudioRequestListener(audio), localPath.getPath());
            } else {
                LogUtils.d(TAG, "requesting :" + audio);
            }
        }
    }

    /**
     * Playback starts before routing is chosen. The try block keeps a routing failure from
     * interrupting it.
     */
    private void start(Uri uri) {
        LogUtils.d(TAG, "start:" + uri);
        mMediaPlayer.setUri(uri);
        mMediaPlayer.start();
        try {
            int mode = getVoiceMode();
            // A wired headset or mode 0 uses the earpiece with no sensor; mode 1 uses the speaker
            // with proximity switching; any other mode leaves routing unchanged.
            if (mAudioManager.isWiredHeadsetOn() || mode == 0) {
                setSpeakerphoneOn(false);
                unregisterSensorListener();
            } else if (mode == 1) {
                setSpeakerphoneOn(true);
                mSensorManager.registerListener(mSensorListener, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
                mIsRegisterSensor = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called any number of times; the flag turns later calls into no-ops.
     */
    public void unregisterSensorListener() {
        try {
            if (mIsRegisterSensor && mSensorManager != null && mSensorListener != null) {
                mSensorManager.unregisterListener(mSensorListener);
                mIsRegisterSensor = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // changeType is given null so the event carries the stopped message as lastPlayId and
            // no current id.
            changeType(null, PlayChangeType.TYPE_STOP);
            mCurrentMsgViewHolder = null;
        }
    }

    /**
     * Example: with A current, playing B posts (A, B, TYPE_PLAY). Stopping when nothing is current
     * and msg is null posts no event.
     */
    private void changeType(ChatMessageEntity msg, PlayChangeType type) {
        LogUtils.d(TAG, "changeType: " + type);

        if (mCurrentPlayingMsg != null || msg != null) {
            String lastPlayId = mCurrentPlayingMsg != null ? mCurrentPlayingMsg.getMid() : null;
            mCurrentPlayingMsg = msg;
            EventBus.getDefault().post(new StickerPlayChangeEvent(lastPlayId,
                    mCurrentPlayingMsg != null ? mCurrentPlayingMsg.getMid() : null, type));
        }

        // Every outcome other than play releases the proximity sensor and puts the route back to
        // the speaker. Bluetooth and headset checks inside setSpeakerphoneOn can still block this.
        if (type != PlayChangeType.TYPE_PLAY) {
            unregisterSensorListener();
        }
        if (type != PlayChangeType.TYPE_PLAY && mAudioManager != null && !mAudioManager.isSpeakerphoneOn()) {
            setSpeakerphoneOn(true);
        }
    }

    public enum PlayChangeType {
        TYPE_PLAY,
        TYPE_STOP,
        TYPE_COMPLETION,
        TYPE_ERROR
    }

    /**
     * lastPlayId is null when nothing was current before; currentPlayId is null for stop,
     * completion and error.
     */
    public static class StickerPlayChangeEvent {
        public String lastPlayId;
        public String currentPlayId;
        public PlayChangeType type;

        public StickerPlayChangeEvent(String lastPlayId, String currentPlayId, PlayChangeType type) {

            this.lastPlayId = lastPlayId;
            this.currentPlayId = currentPlayId;
            this.type = type;
        }
    }

    /**
     * One listener per URL, so a finished download can be matched against whichever message is
     * current at that time.
     */
    private class AudioRequestListener implements Response.Listener<File>, Response.ErrorListener {

        private final String audioRequestUrl;

        AudioRequestListener(String audioRequestUrl) {
            this.audioRequestUrl = audioRequestUrl;
        }

        @Override
        public void onResponse(File response) {
            LogUtils.d(TAG, "onResponse:" + (response != null ? response.getAbsolutePath() : "null"));
            if (mAudioTasks != null) {
                mAudioTasks.remove(audioRequestUrl);
            }

            // The URL is compared case-insensitively with the current message's; if the user has
            // moved on, the file stays on disk but is not played.
            if (mCurrentPlayingMsg != null && audioRequestUrl.equalsIgnoreCase(mCurrentPlayingMsg.media.getAudio())) {
                start(Uri.parse(response.getAbsolutePath()));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtils.d(TAG, "onErrorResponse:" + (error != null ? error.getMessage() : "null"));

            if (mAudioTasks != null) {
                mAudioTasks.remove(audioRequestUrl);
            }

            if (mCurrentPlayingMsg != null && audioRequestUrl.equalsIgnoreCase(mCurrentPlayingMsg.media.getAudio())) {
                changeType(null, PlayChangeType.TYPE_ERROR);
            }

            // The holder is cleared and the toast shown even when the failed URL no longer belongs
            // to the current message.
            mCurrentMsgViewHolder = null;
            ToastUtil.showToast(SameApplication.getAppContext(), R.string.toast_audio_download_error,
                    Toast.LENGTH_SHORT);
        }
    }


    private void createRequest(final String audioUrl, final AudioRequestListener listener, final String downloadPath) {
        if (audioUrl.startsWith("tim://")) {
            IMAdapter.INSTANCE.requestMediaUrl(downloadPath, audioUrl, new IMAdapter.Callback<String>() {
                @Override
                public void onError(int code, String msg) {
                    listener.onErrorResponse(new VolleyError(msg));
                }

                @Override
                public void onSuccess(String data) {
                    listener.onResponse(new File(data));
                }
            });
        } else {
            SameFileRequest streamRequest = new SameFileRequest(audioUrl, listener, listener, downloadPath);
            VolleyHttp.addRequest(streamRequest, audioUrl);

        }
    }

    public int getVoiceMode() {
        // Defaults to 1 when the preference is unset; start treats 0 as earpiece only and 1 as
        // speaker with proximity switching.
        return PreferencesUtils.getChannelPrefs(mContext)
                .getInt("key_voice_mode", 1);
    }

    public void setSpeakerphoneOn(boolean isSpeaker) {
        LogUtils.d(TAG, "setSpeakerphoneOn want on : " + isSpeaker);
        LogUtils.d(TAG, String.format("wire : %b , voiceMode = %d , blue is %b",
                mAudioManager.isWiredHeadsetOn(), getVoiceMode(), isBluetoothHeadsetConnected()));

        // With a Bluetooth headset connected, routing is left entirely unchanged.
        if (isBluetoothHeadsetConnected()) {
            return;
        }

        if (mAudioManager != null) {
            if (isSpeaker) {
                if (!mAudioManager.isWiredHeadsetOn()
                        && getVoiceMode() != 0) {
                    LogUtils.d(TAG, "setSpeakerphoneOn on");
                    mAudioManager.setSpeakerphoneOn(true);
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    LogUtils.d(TAG, "setSpeakerphoneOn return");
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } else {
                LogUtils.d(TAG, "setSpeakerphoneOn off");
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                // Earpiece output uses communication mode, the mode used for voice calls.
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                if (mContext instanceof AppCompatActivity) {
                    //改变控制音量的流
                    ((AppCompatActivity) mContext).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                }
            }
        }
    }
}
