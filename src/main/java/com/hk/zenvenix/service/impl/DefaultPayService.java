package com.hk.zenvenix.service.impl;

import com.hk.zenvenix.service.annotation.IPayService;

/**
 * 描述：支付服务父类，由各渠道实现
 **/
public abstract class DefaultPayService implements IPayService {
}
