/*
 * Static helpers that read device and network facts from Build, system services, settings and the
 * file system. The readers that touch services, settings or files catch any Throwable and fall
 * back to "", 0 or false. String results pass through s or are literals, so they are never null.
 * Readers without a Context parameter use the application from Utils.
 */
package com.hk.zenvenix.common.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.Utils;

import java.io.File;

/**
 * 描述：设备静态信息读取，读不到、无权限或异常时返回 ""/0/false
 **/
public class DeviceUtils {

    /**
     * Turns null into "" so the string getters return a non-null value.
     */
    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static Object service(String name) {
        return Utils.getApp().getSystemService(name);
    }

    public static String getPhoneBrand() {
        return s(Build.BRAND);
    }

    public static String getModel() {
        return s(Build.MODEL);
    }

    public static String getOSVersion() {
        return s(Build.VERSION.RELEASE);
    }

    public static String getCpuApi() {
        // The first entry is the device's most preferred ABI; an empty array gives "".
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? s(abis[0]) : "";
    }

    /**
     * Shared by getMacAddress and getWifiName. Returns null when the call throws.
     */
    private static WifiInfo wifiInfo() {
        try {
            return ((WifiManager) service(Context.WIFI_SERVICE)).getConnectionInfo();
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return null;
        }
    }

    public static String getMacAddress() {
        WifiInfo info = wifiInfo();
        return info == null ? "" : s(info.getMacAddress());
    }

    //总内存(字节)
    public static long getTotalMemory() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ((ActivityManager) service(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
            return mi.totalMem;
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return 0;
        }
    }

    //内部存储总大小(字节)
    public static long getTotalInternalMemorySize() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            // Both factors are long, so the product does not overflow int: 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000.
            return fs.getBlockCountLong() * fs.getBlockSizeLong();
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return 0;
        }
    }

    public static String getAndroidID() {
        try {
            return s(Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }

    public static boolean isVpnEnabled(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks only the active network; a missing capabilities object gives false.
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return false;
        }
    }

    //wifi/2g/3g/4g/5g/none，未知的移动网络为 ""
    public static String getNetworkType() {
        try {
            NetworkInfo ni = ((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A missing or unconnected network reports "none" before any type check.
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            // Wi-Fi is checked first, so the subtype switch only sees other connection types.
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            switch (ni.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                // Any subtype not listed above, for example UMTS or HSPA, counts as "3g".
                default:
                    return "3g";
            }
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }

    //卡1运营商(MCC+MNC)
    public static String getNetworkOperator() {
        try {
            return s(((TelephonyManager) service(Context.TELEPHONY_SERVICE)).getNetworkOperator());
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }

    //卡2运营商，需 READ_PHONE_STATE
    public static String getNetworkOperator2() {
        try {
            // The slot index is zero-based, so 1 is the second SIM slot; an empty slot gives "".
            SubscriptionInfo info = SubscriptionManager.from(Utils.getApp()).getActiveSubscriptionInfoForSimSlotIndex(1);
            if (info == null) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
            // Reads the operator through a TelephonyManager bound to that subscription, not the
            // default one.
            return s(tm.createForSubscriptionId(info.getSubscriptionId()).getNetworkOperator());
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }

    public static String getWifiName() {
        WifiInfo info = wifiInfo();
        String ssid = info == null ? "" : s(info.getSSID());
        // This placeholder SSID is reported as "".
        if ("<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Strips surrounding quotes, so an SSID reported as "Home" in quotes becomes Home. The
        // length check keeps a lone quote character from being cut, since substring(1, 0) would
        // throw.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static String getBlueToothAddress() {
        try {
            // getAdapter may be null on a device without Bluetooth; the resulting exception is
            // caught like any other and gives "".
            return s(((BluetoothManager) service(Context.BLUETOOTH_SERVICE)).getAdapter().getAddress());
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }

    //存在 su 文件视为 root
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su"};
        for (String p : paths) {
            // A check that throws for one path is ignored, and the loop goes on to the next path.
            try {
                if (new File(p).exists()) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    public static int getSystemBrightness(Context context) {
        try {
            // An unset value reads as 0.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return 0;
        }
    }

    /**
     * Shared by the two global-setting checks. Any nonzero value counts as on; a missing setting
     * or a failure counts as off.
     */
    private static boolean globalOn(Context context, String key) {
        try {
            ContentResolver cr = context.getContentResolver();
            return Settings.Global.getInt(cr, key, 0) != 0;
        } catch (Throwable e) {
            HKLogger.printStackTrace(e);
            return false;
        }
    }

    public static boolean isUsbDebuggingEnabled(Context context) {
        return globalOn(context, Settings.Global.ADB_ENABLED);
    }

    public static boolean isDeveloperModeEnabled(Context context) {
        return globalOn(context, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
    }
}
