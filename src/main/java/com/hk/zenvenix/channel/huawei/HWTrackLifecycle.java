/*
 * When the privacy_agree lifecycle phase arrives, reads install attribution data for this app from
 * the AppGallery content provider. Each non-empty value is stored in DeviceManager's ad info, and
 * other phases are only logged.
 */
package com.hk.zenvenix.channel.huawei;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.impl.DefaultActivityLifeService;

public class HWTrackLifecycle extends DefaultActivityLifeService {
    @Override
    public void onLifecycle(Context context, String phase) {
        HKLogger.i("HWTrackLifecycle " + phase);
        // The provider query runs only after the user has agreed to the privacy terms.
        if ("privacy_agree".equals(phase)) {
            queryAdInfo();
        }
    }

    private void queryAdInfo() {
        ContentResolver contentResolver = HKApi.getInstance().getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

        Cursor cursor = null;
        try {
            String pkg = HKApi.getInstance().getApplication().getPackageName();
            HKLogger.e("queryAdInfo pkg:" + pkg);
            String[] selectionArgs = {pkg};
            // The package name goes in selectionArgs with a null selection, so the provider is
            // given only the package name to match.
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);

            String index_trackid = "";
            String index_referrer_ex = "";
            String index_enter_ag_time = "";
            String index_installed_finish_time = "";
            String index_start_download_time = "";

            if(cursor != null){
                // Only the first row is read.
                cursor.moveToFirst();
                // At least 5 columns are required, and the sixth is optional: with 5 columns,
                // indexes 1 to 4 are read while index_referrer_ex stays empty and is later
                // skipped.
                if(cursor.getColumnCount() > 4){
                    if(cursor.getColumnCount() > 5){
                        index_referrer_ex = cursor.getString(5);
                    }
                    index_trackid = cursor.getString(4);
                    index_start_download_time = cursor.getString(3);
                    index_installed_finish_time = cursor.getString(2);
                    index_enter_ag_time = cursor.getString(1);
                } else {
                    HKLogger.e("AppGallery not support");
                }
            } else {
                HKLogger.e("queryAdInfo result is null");
            }

            // Values still empty here are filtered out by addAdInfo, so a missing or unsupported
            // provider adds nothing.
            addAdInfo("index_trackid", index_trackid);
            addAdInfo("index_referrer_ex", index_referrer_ex);
            addAdInfo("index_enter_ag_time", index_enter_ag_time);
            addAdInfo("index_installed_finish_time", index_installed_finish_time);
            addAdInfo("index_start_download_time", index_start_download_time);
        }catch (Exception e){
            HKLogger.printStackTrace(e);
        }finally {
            // The cursor is closed on every path, including after an exception.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    private static void addAdInfo(String key, String value){
        // Null or empty values are never passed to DeviceManager.
        if(!TextUtils.isEmpty(value)) {
            HKLogger.e("addAdInfo key:" + key + " value:" + value);
            DeviceManager.getInstance().addAdInfoValue(key, value);
        }
    }
}
