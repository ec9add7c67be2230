/*
 * Exposes a device advertising identifier as a single string getter.
 */
package com.hk.zenvenix.common.device.ids;

/**
 * 描述：设备标识提供者
 **/
public interface IdSupplier {
    String getOAID();
}
