/*
 * Huawei user service that layers HWApi calls over the default user service, with each override
 * running the parent method first. Login shows a loading indicator and wraps the caller's
 * listener, so every outcome closes the indicator before it reports. Role data reaches Huawei only
 * for one action value.
 */
package com.hk.zenvenix.channel.model;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.hk.zenvenix.channel.huawei.HWApi;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.service.impl.DefaultUserService;

/**
 * 描述：用户api
 */
public class HWUserService extends DefaultUserService {

    @Override
    public void init(Activity activity, @NonNull InitListener listener) {
        super.init(activity, listener);
        // The parent init runs before the Huawei SDK init, and both receive the same listener.
        HWApi.getInstance().initSdk(activity, listener);
    }

    @Override
    public void login(Activity activity, @NonNull final LoginListener listener) {
        super.login(activity, listener);

        // Shown before the asynchronous login; success, cancel and failure below each call
        // closeLoading, so every outcome dismisses it.
        HWApi.getInstance().showLoading();
        HWApi.getInstance().login(activity, new LoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                HWApi.getInstance().closeLoading();
                listener.onSuccess(user);
                // Runs after the caller's onSuccess, so the game already holds the user when the
                // environment check starts.
                HWApi.getInstance().checkEnvReady();
            }

            @Override
            public void onCancel() {
                HKLogger.e("login cancel");
                HWApi.getInstance().closeLoading();
                listener.onCancel();
            }

            @Override
            public void onFailed(int retCode, String message) {
                HWApi.getInstance().closeLoading();
                listener.onFailed(retCode, message);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        HWApi.getInstance().logout(activity);
    }

    @Override
    public void setLogoutListener(@NonNull LogoutListener listener) {
        super.setLogoutListener(listener);
        // The listener is stored by the parent and also registered with HWApi.
        HWApi.getInstance().setLogoutListener(listener);
    }

    @Override
    public void submitExtraData(GameRoleInfo info) {
        super.submitExtraData(info);

        // Only submissions whose action equals 2 are saved as a Huawei player role; other actions
        // go to the parent only.
        if (info.getAction() == 2) {
            HWApi.getInstance().savePlayerRole(info);
        }
    }
}
