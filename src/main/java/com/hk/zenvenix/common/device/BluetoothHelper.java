/*
 * Reads the local Bluetooth adapter name through a single shared helper, falling back to "".
 */
package com.hk.zenvenix.common.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.hk.zenvenix.common.utils.HKLogger;

/**
 * 描述：蓝牙适配器名称
 **/
public class BluetoothHelper {

    private BluetoothHelper() {
    }

    public static BluetoothHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        public static final BluetoothHelper INSTANCE = new BluetoothHelper();
    }

    //无蓝牙或无权限时返回 ""
    public String getName(Context context) {
        try {
            // A missing Bluetooth service makes the call throw, and so does a denied permission.
            // Both are caught and give "".
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            String name = adapter == null ? null : adapter.getName();
            return name == null ? "" : name;
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }
}
