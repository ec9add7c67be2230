/*
 * Parses the ad_info configuration string into a fresh JSONObject.
 */
package com.hk.zenvenix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.utils.HKLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {

    // 配置中 ad_info 的副本，没有则为空对象
    public static JSONObject getAdInfo(Context context) {
        String adInfo = Configs.get().getString("ad_info");
        // Empty or missing config skips parsing. Malformed JSON is logged and also falls through
        // to the empty object, so callers never get null.
        if (!TextUtils.isEmpty(adInfo)) {
            try {
                return new JSONObject(adInfo);
            } catch (JSONException e) {
                HKLogger.printStackTrace(e);
            }
        }
        return new JSONObject();
    }
}
