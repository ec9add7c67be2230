/*
 * Account operations an implementation supplies: initialization, login and logout, registration of
 * a logout listener, and role data submission.
 */
package com.hk.zenvenix.service.annotation;

import android.app.Activity;

import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;

/**
 * 描述：用户服务
 **/
public interface IUserService {

    void init(Activity activity, InitListener listener);

    void login(Activity activity, LoginListener listener);

    void logout(Activity activity);

    void setLogoutListener(LogoutListener listener);

    /**
     * DefaultUserService dispatches this on GameRoleInfo.getAction.
     */
    void submitExtraData(GameRoleInfo info);
}
