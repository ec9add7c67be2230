/*
 * Listener wrapper that logs the milliseconds since a caller-given start time when the identifier
 * arrives, then forwards the same supplier to the wrapped listener.
 */
package com.hk.zenvenix.common.device.ids;

import com.hk.zenvenix.common.device.listeners.IIdentifierListener;
import com.hk.zenvenix.common.utils.HKLogger;

/**
 * 描述：记录等待设备标识的耗时后转发结果
 **/
public class IdentifierTimerObserver implements IIdentifierListener {

    private final IIdentifierListener listener;
    /**
     * The logged wait only makes sense if this is a System.currentTimeMillis value.
     */
    private final long startTime;

    public IdentifierTimerObserver(IIdentifierListener listener, long startTime) {
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        HKLogger.i("IdentifierTimerObserver", "wait " + (System.currentTimeMillis() - startTime) + "ms");
        listener.onSupport(supplier);
    }
}
