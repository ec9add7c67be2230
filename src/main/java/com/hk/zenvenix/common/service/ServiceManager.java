/*
 * Static registry that builds services from factory class names in the app meta-data and also
 * keeps lifecycle services registered in code. getService looks up the meta-data entry under the
 * interface's full name and instantiates that IServiceConfig through its no-argument constructor.
 * It then caches whatever create returns. All methods synchronize on the class.
 */
package com.hk.zenvenix.common.service;

import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.annotation.IActivityLifeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：服务管理，meta-data 中以接口全名配置工厂类
 **/
public class ServiceManager {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    /**
     * Insertion order is kept, so lifecycle services come back in registration order, with the
     * meta-data one appended last.
     */
    private static final Map<Class<?>, IActivityLifeService> LIFECYCLE_SERVICES = new LinkedHashMap<>();

    /**
     * Registering the same class again replaces the earlier service while keeping its original
     * position.
     */
    public static synchronized void registerLifecycleService(Class<? extends IActivityLifeService> clazz, IActivityLifeService service) {
        LIFECYCLE_SERVICES.put(clazz, service);
    }

    // 首次获取时创建并缓存配置的服务
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        if (!SERVICES.containsKey(clazz)) {
            String configName = HKConfig.get().getMetaData().getString(clazz.getName());
            Object service = null;
            if (!TextUtils.isEmpty(configName)) {
                try {
                    service = ((IServiceConfig<?>) Class.forName(configName).newInstance()).create();
                } catch (Exception e) {
                    HKLogger.printStackTrace(e);
                }
            } else {
                HKLogger.e("no service config for " + clazz.getName());
            }
            // null is cached too, so a missing config or failed creation is attempted and logged
            // only once.
            SERVICES.put(clazz, service);
        }
        return (T) SERVICES.get(clazz);
    }

    public static synchronized List<IActivityLifeService> getLifecycleServices() {
        List<IActivityLifeService> services = new ArrayList<>(LIFECYCLE_SERVICES.values());
        IActivityLifeService configured = getService(IActivityLifeService.class);
        if (configured != null) {
            services.add(configured);
        }
        return services;
    }
}
