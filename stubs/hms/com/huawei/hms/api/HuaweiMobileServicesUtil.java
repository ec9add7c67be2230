// Stand-in for Huawei Mobile Services (HMS): HuaweiMobileServicesUtil, only keeps the Application
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
