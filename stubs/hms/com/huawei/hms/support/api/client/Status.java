// Stand-in for Huawei Mobile Services (HMS): Status code with an optional resolution intent
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int code;
    private final Intent resolution;

    public Status(int code) {
        this(code, null);
    }

    public Status(int code, Intent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return code;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    // 拉起处理界面，结果回到 activity 的 onActivityResult
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }
}
