/*
 * Runs work on the main looper. runOnMainThread executes inline when the caller is already on the
 * main thread and posts it otherwise.
 */
package com.hk.zenvenix.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 **/
public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the runnable runs no sooner than delayMillis
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
