// 设备标识读取结果回调
package com.hk.zenvenix.common.device.listeners;

import com.hk.zenvenix.common.device.ids.IdSupplier;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
