/*
 * Holds the current activity weakly and exposes the application from Utils. HKUnionSDK updates the
 * activity on create and on resume.
 */
package com.hk.zenvenix.api;

import android.app.Activity;
import android.app.Application;

import com.hk.zenvenix.common.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * 描述：当前Activity与Application的入口
 **/
public class HKApi {

    /**
     * Starts as an empty reference, so getContext returns null rather than throwing before the
     * first setContext. The weak reference lets a finished activity be collected, after which
     * getContext also returns null.
     */
    private WeakReference<Activity> mContext = new WeakReference<>(null);

    private HKApi() {
    }

    private static class SingleHolder {
        public static final HKApi INSTANCE = new HKApi();
    }

    public static HKApi getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void setContext(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    public Activity getContext() {
        return mContext.get();
    }

    public Application getApplication() {
        return Utils.getApp();
    }
}
