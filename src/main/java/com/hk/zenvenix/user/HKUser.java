/*
 * Singleton facade the game calls for account actions. Every method looks up the IUserService
 * registered with ServiceManager and forwards the call to it, passing arguments unchanged. logout
 * first notifies SocketManager, then the service.
 */
package com.hk.zenvenix.user;

import android.app.Activity;

import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.service.annotation.IUserService;
import com.quatazo.sdk.core.manager.SocketManager;

/**
 * 描述：用户接口，转发给配置的用户服务
 **/
public class HKUser {

    private HKUser() {
    }

    private static class SingleHolder {
        public static final HKUser INSTANCE = new HKUser();
    }

    public static HKUser getInstance() {
        return SingleHolder.INSTANCE;
    }

    private IUserService getService() {
        // Looked up on every call rather than cached in a field.
        return ServiceManager.getService(IUserService.class);
    }

    public void init(Activity activity, InitListener listener) {
        getService().init(activity, listener);
    }

    public void login(Activity activity, LoginListener listener) {
        getService().login(activity, listener);
    }

    public void logout(Activity activity) {
        // 先在登录状态下通知socket登出，再退出渠道账号
        SocketManager.logout();
        // Runs only after SocketManager.logout has returned.
        getService().logout(activity);
    }

    public void setLogoutListener(LogoutListener listener) {
        getService().setLogoutListener(listener);
    }

    public void submitExtraData(GameRoleInfo info) {
        getService().submitExtraData(info);
    }
}
