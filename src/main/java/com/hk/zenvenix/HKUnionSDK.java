/*
 * Single entry point that the host calls from its own Application and Activity callbacks.
 * Application creation sets up device info and app lifecycle tracking, then tells each lifecycle
 * service from ServiceManager. Activity callbacks record the current activity in HKApi and
 * ActivityManager and fan out to the same services. The start, stop, new intent, configuration,
 * permission and focus callbacks are only logged.
 */
package com.hk.zenvenix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.dialog.NoticeDialog;
import com.hk.zenvenix.common.lifecycle.AppLifecycleOwner;
import com.hk.zenvenix.common.manager.ActivityManager;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.annotation.IActivityLifeService;

/**
 * 描述：SDK入口，把宿主的生命周期分发给各服务
 **/
public class HKUnionSDK {

    private HKUnionSDK() {
    }

    private static class SingleHolder {
        public static final HKUnionSDK INSTANCE = new HKUnionSDK();
    }

    public static HKUnionSDK getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Device and lifecycle setup run first, then each lifecycle service in the order
     * ServiceManager returns them.
     */
    public void onApplicationCreate(Application application) {
        DeviceManager.getInstance().init(application);
        AppLifecycleOwner.get().init(application);
        for (IActivityLifeService service : ServiceManager.getLifecycleServices()) {
            service.onApplicationCreate(application);
        }
    }

    /**
     * Both onCreate and onResume set the current activity, so SdkManager and the dialogs use
     * whichever activity came to the front last.
     */
    public void onCreate(Activity activity) {
        HKApi.getInstance().setContext(activity);
        ActivityManager.getInstance().addActivity(activity);
    }

    public void onStart(Activity activity) {
        HKLogger.i("onStart");
    }

    public void onResume(Activity activity) {
        HKApi.getInstance().setContext(activity);
        for (IActivityLifeService service : ServiceManager.getLifecycleServices()) {
            service.onActivityResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IActivityLifeService service : ServiceManager.getLifecycleServices()) {
            service.onActivityPause(activity);
        }
    }

    public void onStop(Activity activity) {
        HKLogger.i("onStop");
    }

    public void onDestroy(Activity activity) {
        // The activity leaves ActivityManager before the services hear of its destruction.
        ActivityManager.getInstance().removeActivity(activity);
        for (IActivityLifeService service : ServiceManager.getLifecycleServices()) {
            service.onActivityDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passed unchanged to every lifecycle service.
        for (IActivityLifeService service : ServiceManager.getLifecycleServices()) {
            service.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        HKLogger.i("onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        HKLogger.i("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        HKLogger.i("onRequestPermissionsResult " + requestCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        HKLogger.i("onWindowFocusChanged " + hasFocus);
    }

    // 自定义阶段，如 privacy_agree
    public void onLifecycle(Context context, String phase) {
        for (IActivityLifeService service : ServiceManager.getLifecycleServices()) {
            service.onLifecycle(context, phase);
        }
    }

    public void showExitDialog() {
        // Built on the current activity from HKApi. Confirming exits the game through
        // ActivityManager; the cancel button has no extra action.
        new NoticeDialog.Builder(HKApi.getInstance().getContext())
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityManager.getInstance().exitGame();
                    }
                })
                .builder()
                .show();
    }
}
