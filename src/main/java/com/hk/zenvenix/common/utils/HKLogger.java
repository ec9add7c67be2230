/*
 * Thin static wrappers over android.util.Log. The one-argument forms log under the fixed default
 * tag. Every message passes through String.valueOf, so a null message is logged as "null" rather
 * than failing.
 */
package com.hk.zenvenix.common.utils;

import android.util.Log;

/**
 * 日志工具
 **/
public class HKLogger {

    private static final String TAG = "HKSDK";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
