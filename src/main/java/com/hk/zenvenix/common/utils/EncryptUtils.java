/*
 * Builds a key-sorted string of k=v pairs from a JSON object, with optional URL encoding, and an
 * MD5 hex signature over that string.
 */
package com.hk.zenvenix.common.utils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 参数排序与签名
 **/
public class EncryptUtils {

    // 按key排序后拼接为 k=v，以separator分隔
    public static String generateUrlSortedParamString(JSONObject json, String separator, boolean urlEncode) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Natural String order: uppercase keys sort before lowercase ones, and "a10" sorts before
        // "a2".
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = json.optString(key);
            if (urlEncode) {
                try {
                    // If encoding fails, the raw value is kept.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    HKLogger.printStackTrace(e);
                }
            }
            // The separator goes only between pairs; {b:2,a:1} with "&" gives a=1&b=2.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(key).append('=').append(value);
        }
        return builder.toString();
    }

    public static String md5Sign(JSONObject json) {
        try {
            // The signature covers the unencoded, "&"-joined string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(generateUrlSortedParamString(json, "&", false).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, giving 32 characters; any failure
                // returns an empty string.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            HKLogger.printStackTrace(e);
            return "";
        }
    }
}
