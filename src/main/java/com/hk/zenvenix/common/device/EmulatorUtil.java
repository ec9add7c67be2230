/*
 * Reports whether the device looks like an emulator by testing Build fields against emulator
 * prefixes and substrings; any single match returns true.
 */
package com.hk.zenvenix.common.device;

import android.content.Context;
import android.os.Build;

/**
 * 描述：根据 Build 字段判断是否模拟器
 **/
public class EmulatorUtil {

    /**
     * The context argument is not read, and String.valueOf turns a null Build field into the text
     * "null", so every test has a string to work on.
     */
    public static boolean isEmulator(Context context) {
        String fp = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hw = String.valueOf(Build.HARDWARE);
        return fp.startsWith("generic") || fp.startsWith("unknown")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "sdk".equals(product) || "google_sdk".equals(product) || product.startsWith("sdk_gphone")
                || hw.contains("goldfish") || hw.contains("ranchu");
    }
}
