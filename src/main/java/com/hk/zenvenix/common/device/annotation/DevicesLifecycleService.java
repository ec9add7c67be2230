/*
 * Device-module lifecycle service that passes every phase to its parent and, when the phase equals
 * "privacy_agree", starts DeviceManager's post-consent handling.
 */
package com.hk.zenvenix.common.device.annotation;

import android.content.Context;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.service.impl.DefaultActivityLifeService;

/**
 * 描述：设备模块生命周期：隐私同意后开始采集
 **/
public class DevicesLifecycleService extends DefaultActivityLifeService implements IDevicesService {

    @Override
    public void onLifecycle(Context context, String phase) {
        super.onLifecycle(context, phase);
        if ("privacy_agree".equals(phase)) {
            DeviceManager.getInstance().onPrivacyAuth(context);
        }
    }
}
