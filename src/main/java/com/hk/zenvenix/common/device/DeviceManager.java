/*
 * Singleton that gathers app, device and attribution data into JSON. The constructor registers a
 * devices lifecycle service and an app foreground/background observer that drives the sensor and
 * battery sampler, which exists only after onPrivacyAuth. init must run first: it sets the
 * application returned by getApp and loads the ad info. getCommonDeviceInfo merges a cached map of
 * static fields with values read on each call, and several getters keep their first result in
 * fields.
 */
package com.hk.zenvenix.common.device;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.device.annotation.DevicesLifecycleService;
import com.hk.zenvenix.common.device.annotation.IDevicesService;
import com.hk.zenvenix.common.device.ids.IdSupplier;
import com.hk.zenvenix.common.device.ids.IdentifierCompat;
import com.hk.zenvenix.common.device.ids.IdentifierTimerObserver;
import com.hk.zenvenix.common.device.listeners.IIdentifierListener;
import com.hk.zenvenix.common.lifecycle.AppLifecycleOwner;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.common.utils.AppUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.PermissionUtils;
import com.hk.zenvenix.common.utils.Utils;
import com.hk.zenvenix.utils.ChannelUtils;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {

    /**
     * Static ad-attribution data, set from the channel in init or created empty by addAdInfoValue.
     */
    private static JSONObject mAdInfo;
    //记录root状态
    private final AtomicInteger rootState = new AtomicInteger();
    //广告id
    private static String mCacheIdFa = "";
    //屏幕宽度
    private static int widthPixels;
    //屏幕高度
    private static int heightPixels;
    //UserAgent
    private String mWebUserAgent;

    /**
     * Cache for isEmulator: -1 means not yet checked, then 1 or 0. It is volatile, so every thread
     * sees the stored result.
     */
    private volatile int emulatorState = -1;
    /**
     * Null until onPrivacyAuth. Every getter that reads it falls back to an empty string or 0
     * while it is null.
     */
    private DynamicInfo dynamicInfo;
    //缓存设备非动态信息
    private Map<String, Object> cacheCommonDeviceMap;

    private DeviceManager() {
        // -1 means not yet checked; isRoot replaces it with 1 or 0 on its first call.
        this.rootState.set(-1);

        //注册生命周期
        ServiceManager.registerLifecycleService(IDevicesService.class, new DevicesLifecycleService());

        // Before privacy authorisation these callbacks do nothing, because dynamicInfo is still
        // null.
        AppLifecycleOwner.get().addObserver(new AppLifecycleOwner.LifecycleAdapter() {
            @Override
            public void onAppForeground() {
                super.onAppForeground();
                if (dynamicInfo != null) {
                    dynamicInfo.onResume();
                }
            }

            @Override
            public void onAppBackground() {
                super.onAppBackground();
                if (dynamicInfo != null) {
                    dynamicInfo.onPause();
                }
            }
        });
    }

    public static Application getApp() {
        return Utils.getApp();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE thread-safely on the first getInstance call, so the
     * constructor's registrations happen once.
     */
    public static DeviceManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        public static final DeviceManager INSTANCE = new DeviceManager();
    }

    /**
     * Must run before the other getters, because Utils.init supplies the Application that getApp
     * returns. The ad info loads only while mAdInfo is null, so an earlier addAdInfoValue call
     * stops it from loading.
     */
    public void init(Application context) {
        Utils.init(context);
        if (mAdInfo == null) {
            mAdInfo = ChannelUtils.getAdInfo(context);
            HKLogger.e("getAdInfo:" + mAdInfo);
        }
        IdentifierCompat.getInstance().loadLibrary();
    }

    //隐私授权后调用
    public void onPrivacyAuth(Context context) {
        HKLogger.i("onPrivacyAuth");
        // Creating dynamicInfo here enables the sensor, battery and foreground/background hooks; a
        // second call replaces the earlier instance.
        this.dynamicInfo = new DynamicInfo();
        IdentifierCompat.getInstance().init(context, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier identifier) {
                HKLogger.e("DeviceManager init identifier finish ");
                if (HKConfig.get().isDebug()) {
                    HKLogger.e(identifier.toString());
                }
            }
        });
    }

    public void requestIdentifierPermission(@NonNull Context context, @NonNull IIdentifierListener callbackListener) {
        IdentifierCompat.getInstance().requestIdentifierPermission(context, callbackListener);
    }

    public void obtainIdentifier(IIdentifierListener callbackListener) {
        IdentifierCompat.getInstance().obtainIdentifier(callbackListener);
    }

    public void obtainIdentifier(IIdentifierListener callbackListener, long startTime) {
        IdentifierCompat.getInstance().obtainIdentifier(new IdentifierTimerObserver(callbackListener, startTime));
    }

    /**
     * 应用信息
     *
     * @return json
     */
    public JSONObject getAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("appName", AppUtils.getAppName());
            appInfo.put("pkg", getApp().getPackageName());
            appInfo.put("sdkVersion", "1.5.6");
            // A negative version code is clamped to 0.
            appInfo.put("versionCode", Math.max(AppUtils.getAppVersionCode(), 0));
            appInfo.put("versionName", AppUtils.getAppVersionName());
            appInfo.put("privacyProtocol", HKConfig.get().getPrivacyProtocol());
            appInfo.put("userProtocol", HKConfig.get().getUserProtocol());
            // is_new is read from the persisted Configs store, not computed here.
            appInfo.put("isNew", Configs.get().getInt("is_new"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Built on the first call and then reused, so brand, model, MAC and screen size are read once
     * per process.
     */
    private Map<String, Object> getCacheCommonDeviceMap() {
        if (this.cacheCommonDeviceMap == null) {
            this.cacheCommonDeviceMap = new HashMap<>();
            this.cacheCommonDeviceMap.put("brand", DeviceUtils.getPhoneBrand());
            this.cacheCommonDeviceMap.put("model", DeviceUtils.getModel());
            this.cacheCommonDeviceMap.put("os", "Android");
            this.cacheCommonDeviceMap.put("os_version", DeviceUtils.getOSVersion());
            this.cacheCommonDeviceMap.put("cpu", DeviceUtils.getCpuApi());
            this.cacheCommonDeviceMap.put("wifi_mac", getMacAddress());
            this.cacheCommonDeviceMap.put("screen_width", getWidth(getApp()));
            this.cacheCommonDeviceMap.put("screen_height", getHeight(getApp()));
        }
        return this.cacheCommonDeviceMap;
    }

    public JSONObject getCommonDeviceInfo() {
        //非动态数据
        JSONObject jsonObject = new JSONObject(getCacheCommonDeviceMap());
        try {
            jsonObject.put("memory", DeviceUtils.getTotalMemory());
            jsonObject.put("storage", DeviceUtils.getTotalInternalMemorySize());

            jsonObject.put("android_id", DeviceUtils.getAndroidID());
            jsonObject.put("oaid", getOaid());
            // udid, open_udid, imsi2, longitude, latitude, idfa and idfv are always empty strings,
            // which keeps the key set fixed.
            jsonObject.put("udid", "");
            jsonObject.put("open_udid", "");


            jsonObject.put("vpn", DeviceUtils.isVpnEnabled(getApp()) ? 1 : 0);
            jsonObject.put("network", DeviceUtils.getNetworkType());
            jsonObject.put("isp1", DeviceUtils.getNetworkOperator());
            jsonObject.put("isp2", DeviceUtils.getNetworkOperator2());
            jsonObject.put("wifi_ssid", DeviceUtils.getWifiName());
            //蓝牙设备名称
            jsonObject.put("bluetooth_name", BluetoothHelper.getInstance().getName(getApp()));
            jsonObject.put("bluetooth_mac", DeviceUtils.getBlueToothAddress());

            // Checked again on every call, unlike isEmulator(), which caches its result.
            jsonObject.put("simulated", EmulatorUtil.isEmulator(getApp()) ? 1 : 0);
            jsonObject.put("rooted", isRoot());

            jsonObject.put("battery_level", getBatteryLevel());
            jsonObject.put("battery_state", getChargeState());
            jsonObject.put("brightness", DeviceUtils.getSystemBrightness(getApp()));
            jsonObject.put("light_sensor", getLightSensorData());

            jsonObject.put("gravity_sensor", getGravitySensorData());
            jsonObject.put("orientation_sensor", getOrientationData());
            jsonObject.put("gyroscope_sensor", getGyroscopeData());

            jsonObject.put("usb_debug", DeviceUtils.isUsbDebuggingEnabled(getApp()) ? 1 : 0);
            jsonObject.put("developer_mode", DeviceUtils.isDeveloperModeEnabled(getApp()) ? 1 : 0);

            jsonObject.put("tz", getTimeZone());
            jsonObject.put("lang", getLanguage());
            jsonObject.put("area", Locale.getDefault().getCountry());
            jsonObject.put("ua", getUserAgent());
            jsonObject.put("longitude", "");
            jsonObject.put("latitude", "");

            jsonObject.put("idfa", "");
            jsonObject.put("idfv", "");
            // getExtraStr returns null, and JSONObject.put with null removes the key, so extra is
            // absent from the output.
            jsonObject.put("extra", getExtraStr());

            jsonObject.put("imei1", TelephonyHelper.getInstance().getImei0());
            jsonObject.put("imei2", TelephonyHelper.getInstance().getImei1());
            jsonObject.put("imsi1", TelephonyHelper.getInstance().getImsi0());
            jsonObject.put("imsi2", "");
            jsonObject.put("meid1", TelephonyHelper.getInstance().getMeid0());
            jsonObject.put("meid2", TelephonyHelper.getInstance().getMeid1());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private String getExtraStr() {
        //可以传自定义数据
        return null;
    }

    public JSONObject getAdInfo() {
        return mAdInfo;
    }

    /**
     * Parses the atid string from the ad info. It returns 0 when the info is null or empty, the
     * key is absent, or the value is not an integer; for example "123" gives 123 and "abc" gives
     * 0.
     */
    public int getAtId() {
        int atid = 0;
        if (mAdInfo != null && mAdInfo.length() != 0) {
            String value = mAdInfo.optString("atid", "0");
            try {
                atid = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return atid;
    }

    /**
     * Creates the ad info object on first use, so values can be added before or without channel
     * data; put overwrites an existing key.
     */
    public void addAdInfoValue(String k, Object v) {
        if (mAdInfo == null) {
            mAdInfo = new JSONObject();
        }
        try {
            mAdInfo.put(k, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These sensor getters return empty strings, and the battery getters 0, until onPrivacyAuth
     * creates dynamicInfo.
     */
    private String getGravitySensorData() {
        return dynamicInfo != null ? dynamicInfo.getGravitySensorData() : "";
    }

    private String getOrientationData() {
        return dynamicInfo != null ? dynamicInfo.getOrientationData() : "";
    }

    private String getGyroscopeData() {
        return dynamicInfo != null ? dynamicInfo.getGyroscopeData() : "";
    }

    private String getLightSensorData() {
        return dynamicInfo != null ? dynamicInfo.getLightSensorData() : "";
    }


    private int getBatteryLevel() {
        return dynamicInfo != null ? dynamicInfo.getBatteryLevel() : 0;
    }

    private int getChargeState() {
        return dynamicInfo != null ? dynamicInfo.getChargingStatus() : 0;
    }

    /**
     * 获得mac地址
     *
     * @return mac
     */
    public static String getMacAddress() {
        String mac = DeviceUtils.getMacAddress();
        // Empty, all-zero, colon-less or shorter-than-17-character values become "". 17 is six hex
        // pairs plus five colons, so "aa:bb:cc:dd:ee:ff" passes and comes back as
        // "AA:BB:CC:DD:EE:FF".
        if (TextUtils.isEmpty(mac) || "00:00:00:00:00:00".equals(mac) || !mac.contains(":") || mac.length() < 17) {
            return "";
        }
        return mac.toUpperCase();
    }

    /**
     * 判断root状态
     *
     * @return 1是 0否
     */
    public int isRoot() {
        // After the first call the stored 1 or 0 is returned without checking again.
        if (this.rootState.get() != -1) {
            return this.rootState.get();
        }
        this.rootState.set(DeviceUtils.isRoot() ? 1 : 0);
        return this.rootState.get();
    }

    /**
     * 获得屏幕宽度
     *
     * @param context context
     * @return 屏幕宽度
     */
    public static int getWidth(Context context) {
        // 0 also means "not yet read", so the display metrics are queried once and the width stays
        // fixed after that, even if the display changes.
        if (widthPixels == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            widthPixels = dm.widthPixels;
        }
        return widthPixels;
    }

    /**
     * 获得屏幕高度
     *
     * @param context context
     * @return 屏幕高度
     */
    public static int getHeight(Context context) {
        // Same one-time caching as getWidth.
        if (heightPixels == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            heightPixels = dm.heightPixels;
        }
        return heightPixels;
    }

    public static String getTimeZone() {
        //获取手机时区
        TimeZone defaultTz = new GregorianCalendar().getTimeZone();
        int offset = defaultTz.getOffset(System.currentTimeMillis());
        // Integer division truncates toward zero, so +5:30 gives 5 and -3:30 gives -3. The result
        // is clamped to +0..+12 or -11..-1, so a +13:00 zone yields "+12".
        int tz = offset / (60 * 60 * 1000);
        return tz >= 0 ? "+" + Math.min(tz, 12) : "" + Math.max(tz, -11);
    }

    public static String getLanguage() {
        //语言
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return TextUtils.isEmpty(language) ? "" : language;
    }

    public String getUserAgent() {
        // A WebView is built only while the cached user agent is empty; after that the string is
        // reused.
        if (TextUtils.isEmpty(mWebUserAgent)) {
            WebView webView = new WebView(getApp());
            WebSettings webSettings = webView.getSettings();
            mWebUserAgent = webSettings.getUserAgentString();
        }
        return mWebUserAgent;
    }

    public String getOaid() {
        return IdentifierCompat.getInstance().getOAID();
    }

    /**
     * 获得手机通讯录联系人个数
     *
     * @param context 上下文
     * @return 个数
     */
    public int getContactsCount(Context context) {
        int count = 0;
        // Without contacts permission the method returns 0 and runs no query.
        if (!PermissionUtils.hasContactsPermission(context)) {
            return count;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // A null or empty cursor leaves the count at 0. An exception is printed and also
            // yields 0, and finally closes the cursor on every path.
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 是否模拟器
     *
     * @return true 模拟器
     */
    public boolean isEmulator() {
        // Below 0 means unchecked; the first call stores 1 or 0 and later calls reuse it.
        if (emulatorState < 0) {
            emulatorState = EmulatorUtil.isEmulator(getApp()) ? 1 : 0;
        }
        return emulatorState == 1;
    }
}
