// Stand-in for Huawei Mobile Services (HMS): ResourceLoaderUtil, only keeps the Context
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context context;

    public static void setmContext(Context ctx) {
        context = ctx;
    }
}
