/*
 * Loads assets/hk_config.json into a JSONObject the first time get() is called and serves every
 * lookup from it afterwards.
 */
package com.hk.zenvenix.common.config;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 描述：assets/hk_config.json 配置，只读取一次
 **/
public class Configs {

    private final JSONObject config;

    /**
     * Any failure, such as a missing asset or malformed JSON, leaves an empty object. getString
     * then returns "" and getInt returns 0 for every key.
     */
    private Configs() {
        JSONObject json = new JSONObject();
        try (InputStream in = Utils.getApp().getAssets().open("hk_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens only after all chunks are collected, so a UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            HKLogger.printStackTrace(e);
        }
        config = json;
    }

    private static class SingleHolder {
        public static final Configs INSTANCE = new Configs();
    }

    public static Configs get() {
        return SingleHolder.INSTANCE;
    }

    public String getString(String key) {
        return config.optString(key);
    }

    public int getInt(String key) {
        return config.optInt(key);
    }
}
