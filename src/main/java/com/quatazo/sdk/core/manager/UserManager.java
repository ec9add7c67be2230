/*
 * Process-wide holder of the logged-in UserInfo. A non-null value means logged in. The getters
 * fall back to 0 or an empty string before login and after clear.
 */
package com.quatazo.sdk.core.manager;

import com.hk.zenvenix.entity.UserInfo;

/**
 * 描述：当前登录用户
 **/
public class UserManager {

    private UserInfo userInfo;

    private UserManager() {
    }

    private static class SingleHolder {
        public static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Passing null has the same effect as clear.
        this.userInfo = userInfo;
    }

    public void clear() {
        userInfo = null;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    public long getUserId() {
        // The fallback values let callers read the id, token and name without checking isLogin
        // first.
        return userInfo == null ? 0 : userInfo.getUserId();
    }

    public String getToken() {
        return userInfo == null ? "" : userInfo.getToken();
    }

    public String getUserName() {
        return userInfo == null ? "" : userInfo.getUsername();
    }
}
