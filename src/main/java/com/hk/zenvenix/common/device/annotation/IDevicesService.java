// 设备模块生命周期服务接口
package com.hk.zenvenix.common.device.annotation;

import com.hk.zenvenix.service.annotation.IActivityLifeService;

public interface IDevicesService extends IActivityLifeService {
}
