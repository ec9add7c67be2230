/*
 * Snapshot of the user fields from a login verification response, copied out of the JSON once at
 * construction.
 */
package com.hk.zenvenix.entity;

import org.json.JSONObject;

/**
 * 描述：登录验证返回的用户
 **/
public class UserInfo {

    private final long userId;
    private final String username;
    private final String token;

    public UserInfo(JSONObject data) {
        // Absent keys give 0 or empty strings; a null data object throws NullPointerException.
        userId = data.optLong("user_id");
        username = data.optString("username");
        token = data.optString("token");
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
