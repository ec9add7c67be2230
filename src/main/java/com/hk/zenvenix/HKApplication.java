/*
 * Hands the app's creation to HKUnionSDK so SDK setup runs as the process starts.
 */
package com.hk.zenvenix;

import android.app.Application;

/**
 * 描述：应用入口，初始化SDK
 **/
public class HKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HKUnionSDK.getInstance().onApplicationCreate(this);
    }
}
