/*
 * Extends the default activity lifecycle service with Huawei Mobile Services hooks, running the
 * parent callback first and then the Huawei step. Application creation hands the Application to
 * Huawei services and may build a tracking helper that then receives lifecycle events. Activity
 * results go to the shared HWApi singleton, and the game float window follows resume and pause.
 */
package com.hk.zenvenix.channel.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.channel.huawei.HWApi;
import com.hk.zenvenix.channel.huawei.HWTrackLifecycle;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.impl.DefaultActivityLifeService;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.jos.games.Games;

public class HWActivityLifecycleService extends DefaultActivityLifeService {

    /**
     * Null unless the hw_track_enable flag was true at application creation, so every use must
     * check for null first.
     */
    private HWTrackLifecycle hwTrackLifecycle;

    @Override
    public void onApplicationCreate(Application application) {
        //设置Application上下文
        HuaweiMobileServicesUtil.setApplication(application);
        // The tracker is built only when this flag is true; otherwise the field stays null and
        // onLifecycle skips it.
        if (HKConfig.get().getMetaData().getBoolean("hw_track_enable")) {
            hwTrackLifecycle = new HWTrackLifecycle();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        HWApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        HKLogger.i("showFloatWindow");
        // Paired with the hide in onActivityPause, so the float window shows only while an
        // activity is in the foreground.
        Games.getBuoyClient(activity).showFloatWindow();
    }

    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);
        HKLogger.i("hideFloatWindow");
        Games.getBuoyClient(activity).hideFloatWindow();
    }


    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Destroying an activity also dismisses any HWApi loading indicator, so it cannot outlive
        // the screen that showed it.
        HWApi.getInstance().closeLoading();
    }

    @Override
    public void onLifecycle(Context context, String action) {
        super.onLifecycle(context, action);
        // Skips tracking when it was not enabled, or when onApplicationCreate has not yet run.
        if(hwTrackLifecycle != null) {
            hwTrackLifecycle.onLifecycle(context, action);
        }
    }
}
