/*
 * Reads SDK settings from the app's manifest meta-data and from the keys of hk_config.json loaded
 * by Configs. Every string getter goes through getString, so a missing key gives "" rather than
 * null. getUserInfo merges these app settings with the logged-in user held by UserManager.
 */
package com.hk.zenvenix.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.Utils;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：SDK配置，meta-data 与 hk_config.json
 **/
public class HKConfig {

    private HKConfig() {
    }

    private static class SingleHolder {
        public static final HKConfig INSTANCE = new HKConfig();
    }

    public static HKConfig get() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Never returns null: missing meta-data or a failed lookup yields an empty Bundle.
     */
    public Bundle getMetaData() {
        try {
            Bundle metaData = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            HKLogger.printStackTrace(e);
            return new Bundle();
        }
    }

    public String getString(String key) {
        return Configs.get().getString(key);
    }

    public String getWSHost() {
        return getString("ws_host");
    }

    /**
     * Plain concatenation with no separator added. A base_url of "a/" and a path of "b" give
     * "a/b", and a missing base_url leaves just the path.
     */
    public String getRealUrl(String path) {
        return getString("base_url") + path;
    }

    public JSONObject getUserInfo() throws JSONException {
        JSONObject userInfo = new JSONObject();
        userInfo.put("app_id", getString("app_id"));
        userInfo.put("app_secret", getString("app_secret"));
        userInfo.put("user_id", UserManager.getInstance().getUserId());
        userInfo.put("username", UserManager.getInstance().getUserName());
        userInfo.put("token", UserManager.getInstance().getToken());
        return userInfo;
    }

    /**
     * Only the exact lowercase string "true" enables debug; values such as "TRUE" or "1" do not.
     */
    public boolean isDebug() {
        return "true".equals(getString("debug"));
    }

    public String getPrivacyProtocol() {
        return getString("privacy_protocol");
    }

    public String getUserProtocol() {
        return getString("user_protocol");
    }
}
