/*
 * Holds the process Application set by init; getApp returns null until init is called.
 */
package com.hk.zenvenix.common.utils;

import android.app.Application;

/**
 * 持有Application
 **/
public class Utils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
