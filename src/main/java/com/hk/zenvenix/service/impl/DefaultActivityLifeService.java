/*
 * Gives every IActivityLifeService hook an empty body, so a subclass overrides only the events it
 * needs and inherits no-ops for the rest.
 */
package com.hk.zenvenix.service.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hk.zenvenix.service.annotation.IActivityLifeService;

/**
 * 描述：生命周期服务的空实现，子类按需重写
 **/
public class DefaultActivityLifeService implements IActivityLifeService {

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    /**
     * Receives phase strings such as the agreement key sent by AuthHandler; ignored here.
     */
    @Override
    public void onLifecycle(Context context, String phase) {
    }
}
