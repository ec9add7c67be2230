/*
 * Factory for the user service: each create() call returns a new HWUserService.
 */
package com.hk.zenvenix.channel.model;

import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.service.annotation.IUserService;

public class HWUserServiceConfig implements IServiceConfig<IUserService> {

    @Override
    public IUserService create() {
        return new HWUserService();
    }
}
