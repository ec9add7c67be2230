/*
 * Checks what DeviceManager reports by seeding platform state through Robolectric: a secure
 * setting, a sticky battery broadcast, a light sensor, a content provider row, the default time
 * zone and the Wi-Fi MAC. The light reading stays empty until a sensor event arrives after
 * launchAndAgree. The provider's static columns are set before the launch that should see them.
 * The time zone, MAC and atid rules are checked through static or singleton calls without a
 * launch.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.hk.zenvenix.common.device.DeviceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Device and app info, the OAID, AppGallery attribution and DeviceManager's rules. */
public class DeviceTest extends GameTestBase {

    /**
     * Every key the device JSON must carry; the first test checks that each one is present,
     * whatever its value.
     */
    private static final String[] KEYS = {"brand", "model", "os", "os_version", "cpu", "wifi_mac", "screen_width", "screen_height",
            "memory", "storage", "android_id", "oaid", "udid", "open_udid", "vpn", "network", "isp1", "isp2", "wifi_ssid",
            "bluetooth_name", "bluetooth_mac", "simulated", "rooted", "battery_level", "battery_state", "brightness", "light_sensor",
            "gravity_sensor", "orientation_sensor", "gyroscope_sensor", "usb_debug", "developer_mode", "tz", "lang", "area", "ua",
            "longitude", "latitude", "idfa", "idfv", "imei1", "imei2", "imsi1", "imsi2", "meid1", "meid2"};

    /** AppGallery's attribution row; a test sets its columns. */
    public static class AppGalleryProvider extends ContentProvider {
        /**
         * Column names for the next query, shared statically between the test and the provider.
         * Each cell is the column name, a dash and the first selection argument, so the test can
         * tell which column fed which ad_info field.
         */
        static String[] columns;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(columns);
            List<Object> row = new ArrayList<>();
            for (String column : columns) {
                // For example, column track with argument com.hk.norlelia gives
                // track-com.hk.norlelia, the value later asserted for index_trackid.
                row.add(column + "-" + args[0]);
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deviceAndAppInfoComeFromThePlatform() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Battery values come from this sticky broadcast: level 30 on scale 60 becomes
        // battery_level 50, and the charging status becomes battery_state 1.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 60).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        // Before launch no reading has arrived, so the field is present as an empty string rather
        // than absent.
        assertEquals("", DeviceManager.getInstance().getCommonDeviceInfo().getString("light_sensor"));

        launchAndAgree();
        // Sent after launch; its first value, 12.5, is reported as the string 12.5.
        shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(light, 3, 0, new float[]{12.5f}));
        JSONObject device = DeviceManager.getInstance().getCommonDeviceInfo();
        for (String key : KEYS) {
            assertTrue(key, device.has(key));
        }
        assertFalse(device.has("extra"));
        assertEquals(Build.BRAND, device.getString("brand"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals("a1b2c3", device.getString("android_id"));
        assertEquals(50, device.getInt("battery_level"));
        assertEquals(1, device.getInt("battery_state"));
        assertEquals("12.5", device.getString("light_sensor"));
        assertEquals("", device.getString("imei1"));
        assertEquals(DeviceManager.getInstance().getOaid(), device.getString("oaid"));

        JSONObject appInfo = DeviceManager.getInstance().getAppInfo();
        assertEquals("norleLia", appInfo.getString("appName"));
        assertEquals(8, appInfo.getInt("versionCode"));
        assertEquals("1.3.5", appInfo.getString("versionName"));
        assertEquals("http://127.0.0.1:18765/protocol/privacy.html", appInfo.getString("privacyProtocol"));
        // isNew is 1 here, where each test starts from a fresh Robolectric environment.
        assertEquals(1, appInfo.getInt("isNew"));
    }

    @Test
    public void appGalleryAttributionNeedsFiveColumnsAndReachesLoginVerify() throws Exception {
        // The provider is registered at this authority before any launch so the attribution query
        // can reach it.
        Robolectric.setupContentProvider(AppGalleryProvider.class, "com.huawei.appmarket.commondata");
        AppGalleryProvider.columns = new String[]{"a", "b", "c", "d"};
        launchAndAgree();
        // With only four columns, fewer than the five the test requires, no index_trackid is added
        // to ad info.
        assertFalse(DeviceManager.getInstance().getAdInfo().has("index_trackid"));

        AppGalleryProvider.columns = new String[]{"id", "enter", "installed", "download", "track", "referrer"};
        // The second launch reads the row with full columns. The ad info then travels in the login
        // verify request, where each index_ field holds the matching column's cell.
        launch();
        login("openid-2");
        JSONObject adInfo = server.requests("/auth/login/huawei").get(0).getJSONObject("ad_info");
        assertEquals("track-com.hk.norlelia", adInfo.getString("index_trackid"));
        assertEquals("referrer-com.hk.norlelia", adInfo.getString("index_referrer_ex"));
        assertEquals("enter-com.hk.norlelia", adInfo.getString("index_enter_ag_time"));
        assertEquals("installed-com.hk.norlelia", adInfo.getString("index_installed_finish_time"));
        assertEquals("download-com.hk.norlelia", adInfo.getString("index_start_download_time"));
    }

    @Test
    public void timeZoneMacAndAtIdFollowTheirRules() {
        TimeZone saved = TimeZone.getDefault();
        // Offsets keep whole hours with their sign and are clamped: +05:30 gives +5, -03:30 gives
        // -3, +14:00 is capped at +12, -12:00 becomes -11, and GMT gives +0.
        String[][] zones = {{"GMT+05:30", "+5"}, {"GMT-03:30", "-3"}, {"GMT+14:00", "+12"}, {"GMT-12:00", "-11"}, {"GMT", "+0"}};
        for (String[] zone : zones) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone[0]));
            assertEquals(zone[0], zone[1], DeviceManager.getTimeZone());
        }
        // Restores the saved default so later tests do not run in the last zone set.
        TimeZone.setDefault(saved);

        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // A well-formed MAC comes back uppercased. All zeros, sixteen digits without colons, or
        // only three octets each give an empty string.
        String[][] macs = {{"aa:bb:cc:dd:ee:0f", "AA:BB:CC:DD:EE:0F"}, {"00:00:00:00:00:00", ""}, {"aabbccddeeff0011", ""}, {"aa:bb:cc", ""}};
        for (String[] mac : macs) {
            shadowOf(wifi.getConnectionInfo()).setMacAddress(mac[0]);
            assertEquals(mac[0], mac[1], DeviceManager.getMacAddress());
        }

        DeviceManager.getInstance().addAdInfoValue("atid", "42");
        assertEquals(42, DeviceManager.getInstance().getAtId());
        // A value that is not a whole number, such as 12a, makes getAtId return 0.
        DeviceManager.getInstance().addAdInfoValue("atid", "12a");
        assertEquals(0, DeviceManager.getInstance().getAtId());
    }
}
