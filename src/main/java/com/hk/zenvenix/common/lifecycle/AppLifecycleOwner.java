/*
 * Tracks whether any activity of the application is started and tells observers when the app moves
 * to the foreground or the background. init registers activity callbacks on the Application that
 * count started activities. The step from zero to one fires onAppForeground, and the step from one
 * to zero fires onAppBackground. Observers sit in a copy-on-write list, so adding one while
 * callbacks iterate does not disturb the loop.
 */
package com.hk.zenvenix.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：应用前后台监听
 **/
public class AppLifecycleOwner {

    private final List<LifecycleAdapter> observers = new CopyOnWriteArrayList<>();
    /**
     * Changed only inside activity callbacks, which the platform delivers on the main thread; init
     * resets it to zero.
     */
    private int startedCount;

    private AppLifecycleOwner() {
    }

    private static class SingleHolder {
        public static final AppLifecycleOwner INSTANCE = new AppLifecycleOwner();
    }

    public static AppLifecycleOwner get() {
        return SingleHolder.INSTANCE;
    }

    public void init(Application application) {
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // 第一个Activity可见时回到前台
                if (startedCount++ == 0) {
                    for (LifecycleAdapter observer : observers) {
                        observer.onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // 最后一个Activity不可见时进入后台
                if (startedCount > 0 && --startedCount == 0) {
                    for (LifecycleAdapter observer : observers) {
                        observer.onAppBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void addObserver(LifecycleAdapter observer) {
        observers.add(observer);
    }

    /**
     * Concrete class with empty methods, so an observer overrides only the event it needs.
     */
    public static class LifecycleAdapter {

        public void onAppForeground() {
        }

        public void onAppBackground() {
        }
    }
}
