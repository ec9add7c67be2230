/*
 * Lazily created singleton that reads IMEI, MEID or IMSI for a SIM slot through TelephonyManager.
 * Every public getter goes through read. read returns an empty string when READ_PHONE_STATE is not
 * granted to this process, when the platform returns null, or when any Throwable is thrown.
 */
package com.hk.zenvenix.common.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.Utils;

/**
 * 描述：按卡槽读取 IMEI/IMSI/MEID，无 READ_PHONE_STATE 权限或异常时返回 ""
 **/
public class TelephonyHelper {

    /**
     * Selectors for read; any value other than IMEI or MEID falls through to the IMSI branch.
     */
    private static final int IMEI = 0;
    private static final int MEID = 1;
    private static final int IMSI = 2;

    private TelephonyHelper() {
    }

    public static TelephonyHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        public static final TelephonyHelper INSTANCE = new TelephonyHelper();
    }

    private String read(int what, int slot) {
        try {
            Context ctx = Utils.getApp();
            if (ctx.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(),
                    android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The IMSI branch ignores slot and reads the default subscription's subscriber id;
            // slot only affects IMEI and MEID.
            String v = what == IMEI ? tm.getImei(slot) : what == MEID ? tm.getMeid(slot) : tm.getSubscriberId();
            return v == null ? "" : v;
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }

    public String getImei0() {
        return read(IMEI, 0);
    }

    public String getImei1() {
        return read(IMEI, 1);
    }

    public String getImsi0() {
        return read(IMSI, 0);
    }

    public String getMeid0() {
        return read(MEID, 0);
    }

    public String getMeid1() {
        return read(MEID, 1);
    }
}
