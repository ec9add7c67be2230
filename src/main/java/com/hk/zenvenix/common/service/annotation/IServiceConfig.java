/*
 * Factory whose class is named in the meta-data; its create builds the service.
 */
package com.hk.zenvenix.common.service.annotation;

/**
 * 描述：服务工厂，类名写在meta-data中
 **/
public interface IServiceConfig<T> {
    T create();
}
