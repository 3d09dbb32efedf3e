/*
 * Plays one chat voice message at a time through a shared MediaPlayerController and routes its
 * sound between the speaker and the earpiece. The play method stops any current playback and
 * records the message as current through changeType. It then plays the cached file or downloads
 * it, and the download listener starts playback only if that message is still current. Each state
 * change goes through changeType, which posts a PlaybackStateEvent on EventBus and, for any type
 * but play, releases the proximity sensor and restores the speaker. In normal voice mode, the
 * proximity listener moves sound to the earpiece while something is near the sensor.
 */
package app.chat.holder;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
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
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.im.utils.IMAdapter;
import com.yl.lib.privacy_proxy.PrivacySensorProxy;

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import app.media.MediaPlayerController;
import app.share.LogUtils;
import app.share.PermissionHelper;
import app.share.PreferencesUtils;
import app.share.ToastUtils2;

/**
 * 播放音频的控制类
 */
public class ChatAudioPlayerManager {
	static final String TAG = "ChatAudioPlayerManager";

	/**
	 * Earpiece mode keeps playback off the speaker and never registers the proximity sensor.
	 * Normal mode plays on the speaker and lets the sensor switch to the earpiece.
	 */
	final static public int VOICE_MODE_EARPIECE = 0;
	final static public int VOICE_MODE_NORMAL = 1;

	/**
	 * Posted on EventBus by changeType. previousMid or currentMid is null when no message was or
	 * is current, so a receiver can refresh the old row and the new row.
	 */
	public static class PlaybackStateEvent {
		public String previousMid;
		public String currentMid;
		public PlaybackType playbackType;
		public PlaybackStateEvent(String previousMid, String currentMid, PlaybackType playbackType) {
			this.previousMid = previousMid;
			this.currentMid = currentMid;
			this.playbackType = playbackType;
		}
	}

	public enum PlaybackType {
		TYPE_PLAY,
		TYPE_STOP,
		TYPE_COMPLETION,
		TYPE_ERROR;
		/**
		 * Returns a new array, in declaration order, on each call.
		 */
		public static PlaybackType[] getAll() {
			return new PlaybackType[] {
				TYPE_PLAY, TYPE_STOP, TYPE_COMPLETION, TYPE_ERROR
			};
		}
	}

	/**
	 * Holder of the message being played. It is cleared on completion, on player error, on
	 * download failure and on stop.
	 */
	public ChatAudioViewAndTextHolder callback = null;
	public SensorManager sensorManager = null;
	public Sensor proximitySensor = null;
	public float sensorDistance;
	public ChatMessageEntity currentEntity;
	/**
	 * Audio URLs with a download in flight, so repeated taps on a message that is still
	 * downloading start no second request.
	 */
	public final HashSet<String> pendingUrls = new HashSet<>();
	public AudioManager audioManager = null;

	/**
	 * Tracks whether proximityListener is registered, so unregisterProximity acts only once and
	 * the listener ignores events that arrive after unregistering.
	 */
	public boolean sensorRegistered = false;

	public static ChatAudioPlayerManager INSTANCE;

	/**
	 * Creates the single instance lazily under a class lock, checking for null both before taking
	 * the lock and inside it.
	 */
	public static ChatAudioPlayerManager getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (ChatAudioPlayerManager.class){
				if (INSTANCE == null) {
					INSTANCE = new ChatAudioPlayerManager(context);
				}
			}
		}
		return INSTANCE;
	}

	public static boolean isBluetoothHeadsetConnected() {
		// Without the BLUETOOTH permission the headset counts as not connected, so
		// setSpeakerphoneOn goes on to change routing.
		if (!PermissionHelper.hasPermission(SameApplication.getInstance(), Manifest.permission.BLUETOOTH)) {
			return false;
		}
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
			&& mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
			== BluetoothHeadset.STATE_CONNECTED);
	}

	public final Context appContext;
	public final MediaPlayerController mediaPlayer;

	public final SensorEventListener proximityListener;

	public ChatAudioPlayerManager(Context context) {
		// The application context backs the player, the system services and the preference reads.
		appContext = com.blankj.utilcode.util.Utils.getApp();
		mediaPlayer = new MediaPlayerController(appContext);
		mediaPlayer.setListener(new MediaPlayerController.PlayerListener() {
			@Override
			public void onStart(MediaPlayer player) {
			}
			@Override
			public void onCompletion(MediaPlayer player) {
				changeType(null, PlaybackType.TYPE_COMPLETION);
				// The adapter index is read before callback is cleared. The value -1 is posted
				// when no holder was attached.
				int index = callback == null ? -1 : callback.getAdapterIndex();
				callback = null;
				EventBus.getDefault().post(new BaseChatViewHolder.ViewTag(index));
			}
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				// A player error ends the current message and clears the holder. Returning true
				// reports the error as handled.
				changeType(null, PlaybackType.TYPE_ERROR);
				callback = null;
				return true;
			}
		});
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor( Sensor.TYPE_PROXIMITY );

		proximityListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {}
			@Override
			public void onSensorChanged(SensorEvent event) {
				// Sensor events are ignored with a wired headset, in earpiece mode, with no
				// current message, or after unregistering.
				if (audioManager == null || audioManager.isWiredHeadsetOn()) {
					return;
				}
				if (getVoiceMode() == VOICE_MODE_EARPIECE) {
					return;
				}
				if (mediaPlayer == null || currentEntity == null || !sensorRegistered) {
					return;
				}
				sensorDistance = event.values[0];
				LogUtils.logDebug(TAG,"mSensorDistance:" + sensorDistance);
				LogUtils.logDebug(TAG,"mProximiny.getMaximumRange():" + proximitySensor.getMaximumRange());
				// A reading at the sensor's maximum range means nothing is near, so the speaker is
				// used. A nearer reading calls start again and moves the sound to the earpiece.
				// Example: with a maximum range of 5, a reading of 5 selects the speaker and a
				// reading of 0 selects the earpiece.
				if (sensorDistance >= proximitySensor.getMaximumRange() ) {
					setSpeakerphoneOn(true);
				} else {
					mediaPlayer.start();
					setSpeakerphoneOn(false);
				}
			}
		};
	}

	public final void changeType(ChatMessageEntity entity, PlaybackType type) {
		LogUtils.logDebug(TAG, "changeType: "+type);
		// An event is posted only when a message was current or becomes current, so stopping with
		// nothing playing posts nothing. Example: stopping while message A plays posts previousMid
		// A, currentMid null and TYPE_STOP.
		boolean positionChanged = currentEntity != null || entity != null;
		if (positionChanged) {
			String previousMid = null;
			if (currentEntity != null) {
				previousMid = currentEntity.getMid();
			}
			currentEntity = entity;
			EventBus.getDefault().post(new PlaybackStateEvent(previousMid, entity != null ? entity.getMid() : null, type));
		}
		// Any type other than play ends earpiece routing: the sensor listener is removed and the
		// speaker is turned back on if it was off.
		if (type != PlaybackType.TYPE_PLAY) {
			unregisterProximity();
			if (audioManager != null && !audioManager.isSpeakerphoneOn()) {
				setSpeakerphoneOn(true);
			}
		}
	}

	public class AudioResponseListener implements Response.Listener<File>, Response.ErrorListener {
		public final String url;
		public AudioResponseListener(String url) {
			this.url = url;
		}
		@Override
		public void onResponse(File response) {
			LogUtils.logDebug(TAG,"onResponse:" +((response != null)? response.getAbsolutePath() : "null"));
			if (pendingUrls != null) {
				pendingUrls.remove(url);
			}

			// Playback starts only if the downloaded URL still matches the current message's
			// audio, compared ignoring case, so a download that finishes after another message was
			// chosen is not played.
			if (currentEntity != null && url.equalsIgnoreCase(currentEntity.media.getAudio())) {
				startPlayback(Uri.parse(response.getAbsolutePath()));
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtils.logDebug(TAG,"onErrorResponse:" +((error != null)? error.getMessage() : "null"));
			if (pendingUrls != null) {
				pendingUrls.remove(url);
			}

			if (currentEntity != null && url.equalsIgnoreCase(currentEntity.media.getAudio())) {
				changeType(null, PlaybackType.TYPE_ERROR);
			}
			// The callback is cleared and the toast shown even when the failed URL no longer
			// belongs to the current message.
			callback = null;
			ToastUtils2.showToast(SameApplication.getAppContext(), R.string.voice_timeout, Toast.LENGTH_SHORT);
		}
	}

	public final void downloadAudio(final String url, final AudioResponseListener listener, String toFile) {
		if (url.startsWith("tim://")) {
			IMAdapter.INSTANCE.requestMediaUrl(toFile, url, new IMAdapter.Callback<String>() {
				@Override
				public void onSuccess(String data) {
					File file = new File(data);
					listener.onResponse(file);
				}
				@Override
				public void onError(int code, String desc) {
					VolleyError error = new VolleyError(desc);
					listener.onErrorResponse(error);
				}
			});
		}else {
			final SameFileRequest volleyRequest = new SameFileRequest(url, listener, listener, toFile);
			VolleyHttp.addRequest(volleyRequest, url);
		}
	}

	public void togglePlay(ChatMessageEntity entity, ChatAudioViewAndTextHolder listener) {
		if (entity == null) {
			return;
		}
		// Tapping the message that is already current stops it, while tapping any other message
		// replaces it.
		if (currentEntity != null && currentEntity.getMid().equals(entity.getMid())) {
			stop();
		} else {
			play(entity, listener);
		}
	}

	public void play(ChatMessageEntity entity, ChatAudioViewAndTextHolder holder) {
		LogUtils.logDebug(TAG,"playSticker");

		String url = entity.media.getAudio();
		if (StringUtils.isEmpty(url)) {
			return;
		}

		// 停止上一个playback
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stopPlayback();
		}

		// notify status change
		callback = holder;
		// changeType runs before the file check, so the row shows the playing state while a
		// download is still pending.
		changeType(entity, PlaybackType.TYPE_PLAY);

		final File chatFile = ChatMessageEntity.getChatFile(entity);
		if (chatFile.exists()) {
			LogUtils.logDebug(TAG,"start localPath:" + chatFile.getPath());
			startPlayback(Uri.fromFile(chatFile));
		} else  if (!pendingUrls.contains(url)) {
			LogUtils.logDebug(TAG,"add request :" + url);
			pendingUrls.add(url);
			downloadAudio(url, new AudioResponseListener(url), chatFile.getPath());
		} else {
			LogUtils.logDebug(TAG,"requesting :" + url);
		}
	}

	public void setSpeakerphoneOn(boolean on) {
		LogUtils.logDebug(TAG, "setSpeakerphoneOn want on : " + on);
		LogUtils.logDebug(TAG, String
			.format("wire : %b , voiceMode = %d , blue is %b", audioManager.isWiredHeadsetOn(), getVoiceMode(), isBluetoothHeadsetConnected()));
		// With a Bluetooth headset connected, routing is left unchanged in both directions.
		if (isBluetoothHeadsetConnected()) {
			return;
		}
		if (audioManager == null) {
			return;
		}
		if (on) {
			if (audioManager.isWiredHeadsetOn() || getVoiceMode() == VOICE_MODE_EARPIECE) {
				// the speaker stays off; the mode still goes back to normal
				LogUtils.logDebug(TAG, "setSpeakerphoneOn return");
				audioManager.setMode(AudioManager.MODE_NORMAL);
				return;
			}
			LogUtils.logDebug(TAG, "setSpeakerphoneOn on");
			audioManager.setSpeakerphoneOn(true);
			// 切换成扬声器模式
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			LogUtils.logDebug(TAG, "setSpeakerphoneOn off");
			audioManager.setSpeakerphoneOn(false);
			// Earpiece routing uses communication mode. The volume stream is changed only when
			// appContext is an AppCompatActivity.
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			if (appContext instanceof AppCompatActivity) {
				((AppCompatActivity) appContext).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			}
		}
	}

	public final void startPlayback(Uri uri) {
		LogUtils.logDebug(TAG, "start:" + uri);
		mediaPlayer.setUri(uri);
		mediaPlayer.start();
		// Routing runs after start. Exceptions here are printed, and playback keeps whatever
		// routing was already set. A voice mode other than 0 or 1, with no wired headset, changes
		// no routing.
		try {
			int voiceMode = getVoiceMode();
			if (audioManager.isWiredHeadsetOn() || voiceMode == VOICE_MODE_EARPIECE) {
				setSpeakerphoneOn(false);
				unregisterProximity();
			} else if (voiceMode == VOICE_MODE_NORMAL){
				setSpeakerphoneOn(true);
				// Registration goes through PrivacySensorProxy, and the flag is set afterwards so
				// the listener starts accepting events.
				PrivacySensorProxy.SensorProxy.registerListener(
					sensorManager,
					proximityListener,
					proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
				sensorRegistered = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			// changeType posts the stop event and restores the speaker before the holder reference
			// is dropped.
			changeType(null, PlaybackType.TYPE_STOP);
			callback = null;
		}
	}

	public void unregisterProximity() {
		try {
			// The flag guard makes calls with nothing registered do nothing.
			if (sensorRegistered && sensorManager != null && proximityListener != null) {
				sensorManager.unregisterListener(proximityListener);
				sensorRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The mode is read from preferences on every call, so a settings change takes effect at the
	 * next playback or sensor event.
	 */
	public int getVoiceMode() {
		//默认是正常模式
		return PreferencesUtils.getPrefs(appContext).getInt("key_voice_mode", VOICE_MODE_NORMAL);
	}

	public boolean isPlaying(String mid) {
		// String.valueOf turns a null mid into the text "null", so a null argument yields false
		// rather than an exception, unless the current mid is that text.
		return currentEntity != null && String.valueOf(mid).equals(currentEntity.getMid());
	}

	public void release() {
		// Release only stops playback. The player and the singleton stay in place for later use.
		stop();
	}
}
