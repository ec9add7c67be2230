/*
 * Resolves resource ids by name and type within the app's own package via Resources.getIdentifier,
 * which returns 0 when nothing matches.
 */
package com.hk.zenvenix.common.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 **/
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getComponentId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Uses the Application held by Utils, so Utils.init must have run first.
     */
    public static int getLayoutId(String name) {
        return getIdentifier(Utils.getApp(), name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(String name) {
        // An unknown name yields id 0, and Context.getString then throws
        // Resources.NotFoundException.
        return Utils.getApp().getString(getIdentifier(Utils.getApp(), name, "string"));
    }
}
