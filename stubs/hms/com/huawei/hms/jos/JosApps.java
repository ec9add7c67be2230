// Stand-in for Huawei Mobile Services (HMS): JosApps with the app update client; static hooks let a test steer init and updates
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps {
    private static int initFailure;
    private static AppParams lastAppParams;
    private static ApkUpgradeInfo pendingUpdate;

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }

    // 测试用：下一次 init 以该状态码失败（只生效一次，0 取消）
    public static void setInitFailure(int statusCode) {
        initFailure = statusCode;
    }

    // 测试用：之后的更新检查带上这个新版本（null 取消）
    public static void setPendingUpdate(ApkUpgradeInfo info) {
        pendingUpdate = info;
    }

    // 测试用：拿到防沉迷回调
    public static AppParams getLastAppParams() {
        return lastAppParams;
    }

    static Task<Void> init(AppParams params) {
        lastAppParams = params;
        int code = initFailure;
        initFailure = 0;
        return code == 0 ? Task.<Void>success(null) : Task.<Void>failure(new ApiException(new Status(code)));
    }

    public static class AppUpdateClient {
        // status 3 无更新，7 有更新
        public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
            // Answers at once from the hook, whereas HMS asks its update service in the
            // background.
            ApkUpgradeInfo info = pendingUpdate;
            Intent intent = new Intent().putExtra("status", info == null ? 3 : 7);
            if (info != null) intent.putExtra("updatesdk_update_info", info);
            callback.onUpdateInfo(intent);
        }

        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
            // forceUpdate is ignored and the button only closes the dialog, whereas HMS's own
            // dialog can download the update.
            new AlertDialog.Builder(context).setTitle("更新").setMessage(info.getVersionName())
                    .setPositiveButton("更新", null).show();
        }
    }
}
