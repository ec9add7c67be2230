package com.hk.zenvenix.common.device.annotation;

import com.hk.zenvenix.service.annotation.IActivityLifeService;

/**
 * 描述：设备模块生命周期服务接口
 **/
public interface IDevicesService extends IActivityLifeService {
}
