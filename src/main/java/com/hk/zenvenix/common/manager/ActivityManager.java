/*
 * Keeps a list of activities that callers add and remove; exitGame finishes each of them, clears
 * the list and kills the current process.
 */
package com.hk.zenvenix.common.manager;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：记录打开的Activity，用于退出游戏
 **/
public class ActivityManager {

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    private static class SingleHolder {
        public static final ActivityManager INSTANCE = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitGame() {
        // The loop runs over a copy, so removeActivity calls made while activities finish cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        Process.killProcess(Process.myPid());
    }
}
