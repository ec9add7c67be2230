/*
 * Start and stop contract for watching connectivity, with a listener that receives the new
 * connected state.
 */
package com.hk.zenvenix.common.monitor;

/**
 * 描述：网络连接监听
 **/
public interface ConnectivityMonitor {

    void onStart();

    void onStop();

    interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
