package com.hk.zenvenix.channel.annotation;

import com.hk.zenvenix.service.annotation.IActivityLifeService;

/**
 * 描述：华为
 **/
public interface HWLifecycleService extends IActivityLifeService{
}
