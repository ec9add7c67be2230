/*
 * Reports whether the app currently holds the READ_CONTACTS runtime permission;
 * Context.checkSelfPermission needs API 23 or later.
 */
package com.hk.zenvenix.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean hasContactsPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
