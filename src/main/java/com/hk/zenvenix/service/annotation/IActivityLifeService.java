/*
 * Hooks a service implementation receives for application creation, activity results and resume,
 * pause and destroy, plus a generic onLifecycle call that carries a phase name.
 */
package com.hk.zenvenix.service.annotation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * 描述：Activity生命周期服务
 **/
public interface IActivityLifeService {

    void onApplicationCreate(Application application);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    /**
     * AuthHandler calls this with its agreement key as the phase after the user accepts the terms.
     */
    void onLifecycle(Context context, String phase);
}
