/*
 * Builds ConnectivityMonitor instances that watch the connectivity-change broadcast on the
 * application context. onStart records the current state and registers the receiver. Each
 * broadcast re-reads the active network and calls the listener only when the connected flag has
 * flipped. onStop unregisters and logs instead of throwing if the receiver was not registered.
 */
package com.hk.zenvenix.common.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hk.zenvenix.common.utils.HKLogger;

/**
 * 描述：以网络变化广播实现的监听器
 **/
public class DefaultConnectivityMonitorFactory {

    public ConnectivityMonitor build(Context context, final ConnectivityMonitor.ConnectivityListener listener) {
        // Registering on the application context means the receiver is not bound to the lifetime
        // of a passed-in activity.
        final Context appContext = context.getApplicationContext();
        return new ConnectivityMonitor() {

            private boolean isConnected;

            private final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = isConnected();
                    // 只在状态变化时通知
                    if (connected != isConnected) {
                        isConnected = connected;
                        listener.onConnectivityChanged(connected);
                    }
                }
            };

            private boolean isConnected() {
                try {
                    ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    return info != null && info.isConnected();
                } catch (Exception e) {
                    HKLogger.printStackTrace(e);
                    // Any failure while querying is treated as disconnected.
                    return false;
                }
            }

            @Override
            public void onStart() {
                // The baseline is set before registering, so the sticky broadcast delivered on
                // registration, which repeats the current state, does not notify.
                isConnected = isConnected();
                appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            @Override
            public void onStop() {
                try {
                    appContext.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    HKLogger.printStackTrace(e);
                }
            }
        };
    }
}
