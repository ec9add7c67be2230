// 设备标识提供者
package com.hk.zenvenix.common.device.ids;

public interface IdSupplier {
    String getOAID();
}
