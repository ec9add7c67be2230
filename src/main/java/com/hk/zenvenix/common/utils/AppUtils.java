/*
 * Reads the app's label, version code and version name from the package manager for the app's own
 * package.
 */
package com.hk.zenvenix.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    private static PackageInfo getPackageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            HKLogger.printStackTrace(e);
            return null;
        }
    }

    public static String getAppName() {
        return String.valueOf(Utils.getApp().getApplicationInfo().loadLabel(Utils.getApp().getPackageManager()));
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // -1 for the version code and "" for the version name mark a failed package lookup.
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }
}
