/*
 * Default IUserService that routes role submissions to CharacterManager by action code: create,
 * enter game or update. It keeps the logout listener in a field. Its init, login and logout write
 * an info log line.
 */
package com.hk.zenvenix.service.impl;

import android.app.Activity;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.service.annotation.IUserService;
import com.quatazo.sdk.core.manager.CharacterManager;

/**
 * 描述：用户服务默认实现
 **/
public class DefaultUserService implements IUserService {

    /**
     * Set through setLogoutListener; each call replaces the previous value, including with null.
     */
    private LogoutListener logoutListener;

    @Override
    public void init(Activity activity, InitListener listener) {
        HKLogger.i("user service init");
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        HKLogger.i("user service login");
    }

    @Override
    public void logout(Activity activity) {
        HKLogger.i("user service logout");
    }

    @Override
    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    @Override
    public void submitExtraData(GameRoleInfo info) {
        // A missing action reads as 0, falls to the default branch and is only logged. For
        // example, action 4 logs "submitExtraData unknown action:4".
        switch (info.getAction()) {
            case 1:
                CharacterManager.getInstance().create(info);
                break;
            case 2:
                CharacterManager.getInstance().enterGame(info);
                break;
            case 3:
                CharacterManager.getInstance().update(info);
                break;
            default:
                HKLogger.e("submitExtraData unknown action:" + info.getAction());
                break;
        }
    }
}
