/*
 * Handles a shake-to-feedback feature: a preference switch that defaults to on, sensor
 * registration hooks, and an accelerometer listener that recognises a vigorous shake and shows a
 * feedback dialog. init calls the registration when the switch is on, then reads the current user
 * id. The listener is a lazily created singleton whose fields collect consecutive strong readings
 * until they form a valid shake or time out. Choosing to report from the dialog shows a toast on
 * the top activity's UI thread.
 */
package com.qualavan.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import org.greenrobot.eventbus.EventBus;
import app.share.PreferencesUtils;

public class BugUtils {

	/**
	 * set crash tags, etc
	 */
	public static void init(SameApplication res) {
		//摇一摇反馈
		if (BugUtils.isEnableShake2Feedback()) {
			registerShakeSenseor();
		}
		initCrashTag(res);
	}

	/**
	 * 初始化crash tag
	 */
	public static void initCrashTag(Context ctx) {
		LocalUserInfoUtils.getUserID();
	}

	public static void enableLocalLog() {
		LogUtils.DEBUG = true;
	}
	/**
	 * 摇一摇反馈，提示直接联系小秘书
	 */
	public static void invokeShake2Feedback() {
		ToastUtil.showToast(SameApplication.getInstance(), "请直接联系same小秘书反馈问题");
	}

	/**
	 * 启用摇一摇反馈
	 */
	public static void enableShake2Feedback() {
		// Stores the switch as on before registering, then posts ShakeToBugSwitchEvent(true) for
		// EventBus subscribers.
		PreferencesUtils.setSwitch(SameApplication.getInstance(), "SWITCH_SHAKE_TO_FEEDBACK", true);
		registerShakeSenseor();
		EventBus.getDefault().post(new ShakeToBugSwitchEvent(true));
	}



	/**
	 * 停用摇一摇反馈
	 */
	public static void disableShake2Feedback() {
	}

	public static boolean isEnableShake2Feedback() {
		// Defaults to true when the switch has never been stored.
		return PreferencesUtils.isSwitchOn(SameApplication.getInstance(), "SWITCH_SHAKE_TO_FEEDBACK", true);
	}

	public static void toggleShake2FeedbackSwitch() {
	}

	public static class ShakeToBugSwitchEvent {
		public boolean enable;
		public ShakeToBugSwitchEvent(boolean enable) {
			this.enable = enable;
		}
	}

	private static void unRegisterShakeSensor() {

	}

	/**
	 * 注册摇一摇监听
	 */
	private static void registerShakeSenseor() {
	}

	/**
	 * 摇一摇反馈监听
	 * 1.摇动的力要足够大
	 * 2.摇动的方向变化至少要20次
	 * 3.摇动20次的时间需小于800ms
	 * 4.反馈对话框显示时不再检测
	 */
	private static class ShakeToBugListener implements SensorEventListener {
		private static final int MIN_DIRECTION_CHANGE = 20;
		private static final int MAX_TOTAL_DURATION_OF_SHAKE = 800;
		/**
		 * Longest gap, in milliseconds, allowed between two strong readings before the count
		 * starts over.
		 */
		private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200;
		private static final int MIN_FORCE = 8;
		private long mFirstDirectionChangeTime = 0;
		private int mDirectionChangeCount = 0;
		private long mLastDirectionChangeTime;
		private float lastX = 0;
		private float lastY = 0;
		private float lastZ = 0;

		private Dialog mCurrentDialog;
		/**
		 * Created on the first getInstance call and reused afterwards.
		 */
		private static ShakeToBugListener sInstance;

		public static ShakeToBugListener getInstance() {
			if (null == sInstance) {
				sInstance = new ShakeToBugListener();
			}
			return sInstance;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// While the feedback dialog shows, readings are ignored and the counters keep their
			// values.
			if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
				return;
			}
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				//获取XYZ轴方向的加速度
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				//判断是否达到了摇晃的阈值
				if (Math.abs(x + y + z - lastX - lastY - lastZ) > MIN_FORCE) {
					// The check above compares the change in the sum of the axes, not each axis.
					// From a baseline of (0,0,0), the reading (3,4,2) gives 9 > 8 and counts,
					// while (5,-4,2) sums to 3 and is ignored.
					long now = System.currentTimeMillis();
					//首次摇动
					if (mFirstDirectionChangeTime == 0) {
						// The first strong reading sets both times, so the gap check passes and it
						// counts as change one.
						mFirstDirectionChangeTime = now;
						mLastDirectionChangeTime = now;
					}
					//未超过方向变化时间间隔阈值
					if (now - mLastDirectionChangeTime < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {
						mLastDirectionChangeTime = now;
						mDirectionChangeCount++;
						//存储当前加速度
						lastX = x;
						lastY = y;
						lastZ = z;
						// On the 20th counted reading the state resets whether or not the dialog
						// was shown; for example, 20 readings spanning 850 ms are simply dropped.
						if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {
							//摇动20次的时间小于阈值
							if (now - mFirstDirectionChangeTime < MAX_TOTAL_DURATION_OF_SHAKE) {
								//有效摇动,显示反馈对话框
								showFeedbackDlg();
							}
							//清空当前摇动数据
							resetShakeParameters();
						}
					} else {
						// A gap of 200 ms or more resets everything, and this reading is not
						// counted, so the next strong reading starts a new shake against a zero
						// baseline.
						resetShakeParameters();
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		/**
		 * 重置摇动信息
		 */
		private void resetShakeParameters() {
			mFirstDirectionChangeTime = 0;
			mDirectionChangeCount = 0;
			mLastDirectionChangeTime = 0;
			lastX = 0;
			lastY = 0;
			lastZ = 0;
		}

		/**
		 * 显示对话框
		 */
		private void showFeedbackDlg() {
			LogUtils.d("BugUtils", "showFeedbackDlg");
			String title = SameApplication.getAppContext().getString(R.string.label_shake_to_feedback);
			DialogUtils.DialogButton[] buttons = new DialogUtils.DialogButton[]{
					new DialogUtils.DialogButton() {
						@Override
						public String getTitle() {
							return SameApplication.getAppContext().getString(R.string.label_feedback_bug);
						}
						@Override
						public void onClick(Dialog dialog) {
							// Waits 200 ms on a new thread, then posts the toast to the top
							// activity's UI thread. If there is no top activity, nothing is shown.
							new Thread(){
								@Override
								public void run() {
									try {
										Thread.sleep(200);
										if(SameApplication.sameApp.getTopActivity() != null) {

											SameApplication.sameApp.getTopActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													invokeShake2Feedback();
												}
											});
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					},
					new DialogUtils.DialogButton() {
						@Override
						public String getTitle() {
							return SameApplication.getAppContext().getString(R.string.label_close_shake_to_feedback);
						}
						@Override
						public void onClick(Dialog dialog) {
							disableShake2Feedback();
						}
					},
					new DialogUtils.DialogButton() {
						@Override
						public String getTitle() {
							return SameApplication.getAppContext().getString(R.string.label_do_nothing);
						}
						@Override
						public void onClick(Dialog dialog) {

						}
					}
			};
			try {
				// Any exception while showing the dialog is logged, and mCurrentDialog keeps its
				// previous value.
				mCurrentDialog = DialogUtils.showDialog(SameApplication.getInstance().getTopActivity(), true, true, title, null, buttons);
			} catch (Exception e) {
				LogUtils.e("BugUtils", e.getMessage());
			}
		}
	}
}
