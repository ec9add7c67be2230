/*
 * Keeps the latest reading of four sensors in volatile string fields and reads the battery level
 * and charging state on demand. Building an instance registers one shared listener for each of the
 * four sensor types the device has. onPause unregisters that listener, and onResume registers it
 * again; the registered flag stops a second registration. The listener writes from sensor
 * callbacks while getters may run on any thread, which is why the fields are volatile. Battery
 * values come from the sticky battery broadcast on every call and are not cached.
 */
package com.hk.zenvenix.common.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.Utils;

/**
 * 描述：动态设备信息：传感器最新读数与电池状态
 **/
public class DynamicInfo {

    private static final int[] TYPES = {Sensor.TYPE_GRAVITY, Sensor.TYPE_ORIENTATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT};
    private final Context context = Utils.getApp();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private boolean registered;
    /**
     * Each reading stays empty until the first event of its type arrives, and stays empty forever
     * for a sensor the device lacks, since no listener is registered for it.
     */
    private volatile String gravity = "";
    private volatile String orientation = "";
    private volatile String gyroscope = "";
    private volatile String light = "";

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] v = event.values;
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_LIGHT) {
                light = String.valueOf(v[0]);
                return;
            }
            // Gravity, orientation and gyroscope events carry three axes, joined as "x,y,z"; light
            // carries one value and has already returned above.
            String xyz = v[0] + "," + v[1] + "," + v[2];
            if (type == Sensor.TYPE_GRAVITY) {
                gravity = xyz;
            } else if (type == Sensor.TYPE_ORIENTATION) {
                orientation = xyz;
            } else if (type == Sensor.TYPE_GYROSCOPE) {
                gyroscope = xyz;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public DynamicInfo() {
        onResume();
    }

    public void onResume() {
        // A null SensorManager leaves registered false, so nothing is registered and onPause does
        // nothing.
        if (registered || sensorManager == null) {
            return;
        }
        registered = true;
        for (int type : TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void onPause() {
        if (registered) {
            registered = false;
            sensorManager.unregisterListener(listener);
        }
    }

    public String getGravitySensorData() {
        return gravity;
    }

    public String getOrientationData() {
        return orientation;
    }

    public String getGyroscopeData() {
        return gyroscope;
    }

    public String getLightSensorData() {
        return light;
    }

    //粘性广播，无需注册接收器
    private Intent battery() {
        try {
            return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return null;
        }
    }

    //电量 0-100
    public int getBatteryLevel() {
        Intent i = battery();
        int level = i == null ? -1 : i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = i == null ? -1 : i.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percentage: level 45 with scale 50 gives 90. A missing intent, a negative level
        // or a non-positive scale gives 0.
        return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
    }

    //1 充电中或已充满，0 未充电
    public int getChargingStatus() {
        Intent i = battery();
        int status = i == null ? -1 : i.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Both charging and full count as 1; any other status, or no intent, gives 0.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
    }
}
