/*
 * Callback that receives an IdSupplier once a device identifier has been read.
 */
package com.hk.zenvenix.common.device.listeners;

import com.hk.zenvenix.common.device.ids.IdSupplier;

/**
 * 描述：设备标识读取结果回调
 **/
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
