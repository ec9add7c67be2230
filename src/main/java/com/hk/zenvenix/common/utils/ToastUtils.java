/*
 * Shows a short toast with the Application context, switching to the main thread first so it can
 * be called from any thread.
 */
package com.hk.zenvenix.common.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(final String msg) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
