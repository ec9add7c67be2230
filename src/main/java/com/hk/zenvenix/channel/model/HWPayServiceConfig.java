/*
 * Factory for the payment service: each create() call returns a new HWPayService.
 */
package com.hk.zenvenix.channel.model;

import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.service.annotation.IPayService;

public class HWPayServiceConfig implements IServiceConfig<IPayService> {

    @Override
    public IPayService create() {
        return new HWPayService();
    }
}
