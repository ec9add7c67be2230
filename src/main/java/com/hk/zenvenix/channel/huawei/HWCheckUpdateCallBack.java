/*
 * Handles the result of the Huawei update check started during init, turning it into an update
 * dialog, a game exit or an init-success signal. When the intent carries upgrade info, the update
 * dialog is shown on the activity if it still exists. Otherwise a cancelled compulsory update
 * exits the game, and a status above 0 other than 9 reports init success once. The market and
 * store-error callbacks do nothing.
 */
package com.hk.zenvenix.channel.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hk.zenvenix.common.manager.ActivityManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.listeners.InitListener;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class HWCheckUpdateCallBack implements CheckUpdateCallBack {

    /**
     * Held weakly so a pending check does not keep the activity alive; the dialog is skipped once
     * the activity has been collected.
     */
    private final WeakReference<Activity> mContextWeakReference;
    /**
     * Set to null after onSuccess, so later update results cannot report init a second time.
     */
    private InitListener initListener;

    public HWCheckUpdateCallBack(Activity activity, InitListener listener) {

        mContextWeakReference = new WeakReference<>(activity);
        initListener = listener;
    }

    /**
     * 检测版本更新结果 apk信息 & 升级信息
     * 通过Intent来接受
     *
     * @param intent 检测结果
     */
    @Override
    public void onUpdateInfo(Intent intent) {

        if (intent != null) {

            // -99 is the fallback when the status key is absent, which falls outside the success
            // range below.
            int status = intent.getIntExtra("status", -99);
            HKLogger.e("check update status is:" + status);
            int cause = intent.getIntExtra("failcause", -99);
            //升级失败返回message
            String failReason = intent.getStringExtra("failreason");
            //用来判断用户是否在升级弹框中点取消
            boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            HKLogger.i("rtnCode = " + cause + " rtnMessage = " + failReason);
            int buttonStatus = intent.getIntExtra("buttonstatus", -1);
            HKLogger.e("dialogStatus " + intent.getIntExtra("dialogstatus", -1));
            HKLogger.e("buttonStatus " + buttonStatus);
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            // When update info is present, this branch shows the dialog and does not signal init
            // success.
            if (info instanceof ApkUpgradeInfo) {
                Context context = mContextWeakReference.get();
                if (context != null) {
                    JosApps.getAppUpdateClient(context).showUpdateDialog(
                            context, (ApkUpgradeInfo) info, false);
                }
                HKLogger.i("check update success and there is a new update");
            } else {
                //若用户在升级弹框中点取消退出游戏
                HKLogger.i("check update isExit=" + isExit);
                if (isExit) {
                    ActivityManager.getInstance().exitGame();
                } else {
                    // 状态码大于0且不为9时视为初始化完成，只通知一次
                    if (status > 0 && status != 9) {
                        // Example: status 7 notifies the listener and clears it, so a second
                        // status 7 finds null and does nothing; status 9, 0 or the -99 fallback
                        // never notifies.
                        if (initListener != null) {
                            initListener.onSuccess();
                            initListener = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Market install results are ignored, and init is never reported from them.
     */
    @Override
    public void onMarketInstallInfo(Intent intent) {

    }

    @Override
    public void onMarketStoreError(int rtnCode) {

    }

    @Override
    public void onUpdateStoreError(int rtnCode) {

    }

}
