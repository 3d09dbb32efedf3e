/*
 * Detects a shake from accelerometer readings and offers a feedback dialog, with an on/off switch
 * kept in preferences. Enabling or disabling first writes the switch, then registers or
 * unregisters the single ShakeDetector instance, then posts a ShakeSwitchEvent so subscribers see
 * the new state. ShakeDetector counts strong readings that arrive close together and shows the
 * dialog when 20 of them fall within 800 ms. The detector ignores readings while its dialog is
 * showing.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.R;
import com.yl.lib.privacy_proxy.PrivacySensorProxy;

import org.greenrobot.eventbus.EventBus;

public class ShakeFeedback {

    /**
     * Preference key for the switch; when nothing is stored, isShakeFeedbackEnabled treats the
     * feature as on.
     */
    private static final String SWITCH_SHAKE_TO_FEEDBACK = "SWITCH_SHAKE_TO_FEEDBACK";

    /** 摇一摇反馈开关事件 */
    public static class ShakeSwitchEvent {
        /**
         * Carries the value just written to preferences, posted only after the listener change is
         * done.
         */
        public boolean enabled;

        public ShakeSwitchEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * 关闭摇一摇反馈
     */
    public static void disableShakeFeedback() {
        // Persist first so isShakeFeedbackEnabled already returns false when subscribers handle
        // the event.
        PreferencesUtils.putBoolean(SameApplication.getApplicationInstance(), SWITCH_SHAKE_TO_FEEDBACK, false);
        unregisterShakeListener();
        EventBus.getDefault().post(new ShakeSwitchEvent(false));
    }

    /**
     * 开启摇一摇反馈
     */
    public static void enableShakeFeedback() {
        PreferencesUtils.putBoolean(SameApplication.getApplicationInstance(), SWITCH_SHAKE_TO_FEEDBACK, true);
        registerShakeListener();
        EventBus.getDefault().post(new ShakeSwitchEvent(true));
    }

    /**
     * 注册摇一摇共反馈监听器
     */
    public static void registerShakeListener() {
        // With no sensor service nothing is registered and no error is raised.
        SensorManager sensorManager = (SensorManager) SameApplication.getApplicationInstance()
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registers the shared singleton at game rate, so unregisterShakeListener can remove the
        // exact same listener object.
        PrivacySensorProxy.SensorProxy.registerListener(sensorManager, ShakeDetector.getInstance(),
                accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 反馈切换
     */
    public static void toggleShakeFeedback() {
        // Reads the stored switch, whose default is true, so the first toggle on a fresh install
        // disables shake feedback.
        if (isShakeFeedbackEnabled()) {
            disableShakeFeedback();
        } else {
            enableShakeFeedback();
        }
    }

    /**
     * 反注册摇一摇反馈监听器
     */
    public static void unregisterShakeListener() {
        SensorManager sensorManager = (SensorManager) SameApplication.getApplicationInstance()
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(ShakeDetector.getInstance());
    }

    public static void markShakeTipShown() {
        LogUtils.debugEnabled = true;
    }

    public static void showContactTip() {
        // Shown on the UI thread via runOnUiThread from the dialog's first button.
        ToastUtils2.showTextToast(SameApplication.getInstance(), "请直接联系same小秘书反馈问题");
    }

    public static boolean isShakeFeedbackEnabled() {
        return PreferencesUtils.getBoolean(SameApplication.getApplicationInstance(), SWITCH_SHAKE_TO_FEEDBACK, true);
    }

    public static class ShakeDetector implements SensorEventListener {
        /**
         * Created lazily on first use and then shared by registration, unregistration and dialog
         * state.
         */
        public static ShakeDetector instance = null;
        /**
         * Zero means no burst is in progress; resetShakeState returns to that state.
         */
        public long firstShakeTime = 0; // 首次摇动时间，用于限制摇动事件
        public int shakeCount = 0; // 摇动次数
        public long lastShakeTime; //上次摇动的时间
        public float lastX = 0;
        public float lastY = 0;
        public float lastZ = 0;
        /**
         * Holds the last feedback dialog; while it is showing, onSensorChanged drops every
         * reading.
         */
        public Dialog dialog;

        public static ShakeDetector getInstance() {
            if (instance == null) {
                instance = new ShakeDetector();
            }
            return instance;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Also zeroes the stored axes, so the next reading is compared against a zero baseline.
         */
        public final void resetShakeState() {
            firstShakeTime = 0;
            shakeCount = 0;
            lastShakeTime = 0;
            lastX = 0;
            lastY = 0;
            lastZ = 0;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if ((dialog != null) && (dialog.isShowing())) {
                return;
            }
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // Compares axis sums, not a vector length: baseline sum 9.8 and reading (5, 3, 12)
            // summing to 20 give 10.2, which counts; a result of 8 or less is ignored.
            float sub = Math.abs(x + y + z - lastX - lastY - lastZ);
            if (sub <= 8) {
                // not violent shaking
                return;
            }
            long currentShakeTime = System.currentTimeMillis();
            // On the first strong reading lastShakeTime equals the current time, so the gap check
            // below sees 0 and the reading is counted.
            if (firstShakeTime == 0) {
                // first time shaking
                firstShakeTime = currentShakeTime;
                lastShakeTime = currentShakeTime;
            }
            //间隔比较长，取消上次数据
            if (currentShakeTime - lastShakeTime >= 200) {
                // A gap of 200 ms or more abandons the burst, and this reading is discarded rather
                // than starting a new one.
                resetShakeState();
                return;
            }

            // The baseline moves only on counted readings, so weak readings never shift it.
            lastShakeTime = currentShakeTime;
            shakeCount++;
            lastX = x;
            lastY = y;
            lastZ = z;


            // Example: 20 counted readings 40 ms apart span 19 × 40 = 760 ms, under 800, so the
            // dialog shows; at 50 ms apart the span is 950 ms and the burst is reset without a
            // dialog.
            if (shakeCount >= 20) {
                if (currentShakeTime - firstShakeTime < 800) {
                    showFeedbackDialog();
                }
                resetShakeState();
            }
        }

        public final void showFeedbackDialog() {
            String message = SameApplication.getAppContext().getString(R.string.feedback_tip);
            DialogUtils.DialogButton[] buttons = {
                    new DialogUtils.DialogButton() {

                        @Override
                        public String getTitle() {
                            return SameApplication.getAppContext().getString(R.string.go_setting);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Runs on a new thread so the 200 ms wait does not block the UI; the
                            // tip is shown only if a top activity exists then.
                            new Thread(() -> {
                                delayedShowContactTip();
                            }).start();
                        }

                        public void delayedShowContactTip() {
                            try {
                                Thread.sleep(200L);
                                if (SameApplication.instance.getTopActivity() == null) {
                                    return;
                                }
                                SameApplication.instance.getTopActivity().runOnUiThread(ShakeFeedback::showContactTip);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new DialogUtils.DialogButton() {

                        @Override
                        public String getTitle() {
                            return SameApplication.getAppContext().getString(R.string.app_close);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Writes the switch off, unregisters the detector and posts the event,
                            // so shaking stops until feedback is enabled again.
                            disableShakeFeedback();
                        }
                    },
                    new DialogUtils.DialogButton() {

                        @Override
                        public String getTitle() {
                            return SameApplication.getAppContext().getString(R.string.cancel);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                        }
                    }
            };

            try {
                // Storing the dialog is what lets onSensorChanged ignore shakes while it is
                // visible; a failure to show it is only logged.
                dialog = DialogUtils.showDialogWithMessage(SameApplication.getApplicationInstance().getTopActivity(),
                        true, true, message, null, buttons);
            } catch (Exception e) {
                LogUtils.logError("BugUtils", e.getMessage());
            }
        }


    }
}
