/*
 * Common base for a login and payment channel. Subclasses call the base initSdk, login and pay to
 * store their listeners, do the channel-specific work, then report back through the getters,
 * loginVerify, onLogout and onPaySuccess. loginVerify checks the login with the server through the
 * subclass's network object and, on success, saves the user before notifying the login listener.
 * showLoading and closeLoading share a single non-cancelable loading dialog.
 */
package com.hk.zenvenix.channel;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.listeners.PaymentListener;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.SocketManager;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONObject;

/**
 * 描述：渠道父类，保存回调并完成登录验证与下单
 **/
public abstract class BaseChannel {

    /**
     * Built in the constructor from initNetwork. That call runs before the subclass's own field
     * initializers, so initNetwork must not depend on them.
     */
    private final BaseChannelNetwork network;
    private InitListener initListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private PaymentListener paymentListener;
    private Dialog loadingDialog;

    public BaseChannel() {
        network = initNetwork();
    }

    @NonNull
    public abstract BaseChannelNetwork initNetwork();

    /**
     * Only stores the listener; subclasses call this and then finish init themselves.
     */
    public void initSdk(Activity activity, @NonNull InitListener initListener) {
        this.initListener = initListener;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public void login(Activity activity, LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public abstract void logout(Activity activity);

    public abstract boolean isLogin();

    public void onLogout() {
        // User and character state are cleared before the listener runs, so code reacting to
        // logout already sees no user.
        UserManager.getInstance().clear();
        CharacterManager.getInstance().clear();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * On success the user is stored and the login event posted before the listener is told, so the
     * listener can read the user from UserManager. A failure passes the server's code and message
     * through unchanged.
     */
    public void loginVerify(JSONObject params) {
        network.loginVerify(params, new NetworkCallback() {
            @Override
            public void onResponse(JSONObject data) {
                UserInfo userInfo = new UserInfo(data);
                UserManager.getInstance().setUserInfo(userInfo);
                SocketManager.getInstance().postLoginEvent();
                getLoginListener().onSuccess(userInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                getLoginListener().onFailed(code, msg);
            }
        });
    }

    /**
     * The order event carries the OrderInfo and, as a NetworkCallback, can also take the server's
     * reply.
     */
    public void createOrder(OrderEvent orderEvent) {
        network.createOrder(orderEvent);
    }

    /**
     * Only stores the listener that onPaySuccess and getPaymentListener use later.
     */
    public void pay(Activity activity, PayParams payParams, PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public PaymentListener getPaymentListener() {
        return paymentListener;
    }

    public void onPaySuccess() {
        paymentListener.onSuccess();
    }

    public void showLoading() {
        Activity activity = HKApi.getInstance().getContext();
        // Does nothing without a live activity or while a dialog is already showing, so repeated
        // calls do not stack dialogs.
        if (activity == null || activity.isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = new Dialog(activity);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void closeLoading() {
        if (loadingDialog != null) {
            // Dismiss failures are logged and ignored. The field is cleared either way, so the
            // next showLoading builds a new dialog.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                HKLogger.printStackTrace(e);
            }
            loadingDialog = null;
        }
    }
}
