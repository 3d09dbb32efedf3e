// Stand-in for PrivacySentry (com.yl.lib): sensor registration, passed straight through.
package com.yl.lib.privacy_proxy;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class PrivacySensorProxy {

    public static class SensorProxy {

        public static boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor,
                                               int samplingPeriodUs) {
            // Only forwards; PrivacySentry's proxy also records each registration.
            return manager.registerListener(listener, sensor, samplingPeriodUs);
        }
    }
}
