/*
 * Factory for the Huawei activity lifecycle service: each create() call returns a new
 * HWActivityLifecycleService.
 */
package com.hk.zenvenix.channel.model;

import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.service.annotation.IActivityLifeService;

public class HWActivityLifeServiceConfig implements IServiceConfig<IActivityLifeService> {

    @Override
    public IActivityLifeService create() {
        return new HWActivityLifecycleService();
    }

}
