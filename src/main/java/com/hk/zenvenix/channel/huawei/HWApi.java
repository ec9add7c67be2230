/*
 * Drives the Huawei game services as a singleton channel: initialization, account sign-in, role
 * reporting and in-app purchase. Init calls JosAppsClient.init, and on success shows the floating
 * buoy and starts the update check, whose callback reports init success to the listener. Login
 * tries a silent sign-in, falls back to the sign-in activity, then fetches the game player and
 * sends the authorization code and openId to the backend through loginVerify. Payment requires a
 * ready IAP environment and a successful pass over owned purchases before the backend order is
 * created, then opens the Huawei checkout and consumes the purchase after verification. The host
 * must forward activity results to onActivityResult, which routes them by request code.
 */
package com.hk.zenvenix.channel.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.channel.BaseChannel;
import com.hk.zenvenix.channel.BaseChannelNetwork;
import com.hk.zenvenix.channel.OrderEvent;
import com.hk.zenvenix.common.dialog.NoticeDialog;
import com.hk.zenvenix.common.manager.ActivityManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ToastUtils;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.PaymentListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：华为SDK接口
 **/
public class HWApi extends BaseChannel {

    /**
     * Authorization code from the latest sign-in; it is sent to the backend as huawei_code and
     * cleared on logout.
     */
    private String authorizationCode;
    /**
     * Player openId from getGamePlayer; an empty value is what isLogin treats as logged out.
     */
    private String openId;

    /**
     * Assigned in initNetwork; each HWConsumeOwnedPurchase created here is given this instance.
     */
    private HWNetwork hwNetwork;

    /**
     * Set true only when JosAppsClient init succeeds; isInit exposes it.
     */
    private boolean hasInit;

    /**
     * Request codes that onActivityResult uses to tell the sign-in, IAP environment and checkout
     * results apart, so the three values must stay distinct.
     */
    private final int SIGN_IN_INTENT = 2184;
    private final int IAP_ENV_INTENT = 2185;
    private final int IAP_PAY_INTENT = 2457;
    /**
     * Written in SDK task listeners and in onActivityResult and read before each order; volatile
     * so every read sees the latest write.
     */
    private volatile boolean isEnvReady;

    private HWApi() {

    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches SingleHolder, with
     * class loading making construction lazy and thread-safe.
     */
    private static class SingleHolder {
        public static final HWApi INSTANCE = new HWApi();
    }

    public static HWApi getInstance() {
        return SingleHolder.INSTANCE;
    }

    @NonNull
    @Override
    public BaseChannelNetwork initNetwork() {
        // Keeps the network object in hwNetwork as well as returning it, so the purchase helpers
        // reuse the same instance.
        return hwNetwork = new HWNetwork();
    }

    @Override
    public void initSdk(Activity activity, @NonNull InitListener initListener) {
        // super runs before the Huawei init starts; the Huawei callbacks later report through
        // getInitListener.
        super.initSdk(activity, initListener);
        initSdk(activity);
    }

    private void initSdk(final Activity activity) {
        JosAppsClient josAppsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        // The anti-addiction exit callback logs the user out of this channel through onLogout.
        josAppsClient.init(new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                HWApi.getInstance().onLogout();
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                HKLogger.e("hw init success");
                // hasInit becomes true only here; every failure path leaves it false.
                hasInit = true;

                HKLogger.e("hw showFloatWindow");
                Games.getBuoyClient(activity).showFloatWindow();

                // Init success is not reported here; the update check callback notifies the init
                // listener once the check finishes.
                checkUpdate(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The status code selects recovery: 7401 (logged as a rejected protocol) exits the
                // game, 7002 (logged as a network error) shows a retry dialog, 907135003 repeats
                // init, and any other code is reported to the init listener.
                if (e instanceof ApiException) {
                    final int status = ((ApiException) e).getStatusCode();
                    if (status == 7401) {
                        HKLogger.e("you has reject the protocol");
                        //请退出
                        ActivityManager.getInstance().exitGame();
                    } else if (status == 7002) {
                        HKLogger.e("Network error");
                        showNetErrorTips(activity);
                    } else if (status == 907135003) {
                        //重新初始化
                        initSdk(activity);
                    } else {
                        String msg = "init fail " + status;
                        HKLogger.e(msg);
                        getInitListener().onFailed(status, msg);
                    }
                }
            }
        });
    }

    private void checkUpdate(Activity activity) {
        HKLogger.e("hw checkUpdate");
        // The callback holds the activity weakly and receives the init listener, which it notifies
        // when the check ends without a pending update.
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new HWCheckUpdateCallBack(activity, getInitListener()));
    }

    private void showNetErrorTips(final Activity activity) {
        // The dialog cannot be cancelled, so the user must choose exit or retry; retry calls the
        // private initSdk again, which still reports through the listener set by the public
        // initSdk.
        new NoticeDialog.Builder(activity)
                .setTitle("网络异常")
                .setMessage("网络链接异常，请检查网络后再重试")
                .setNegativeButton("退出游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityManager.getInstance().exitGame();
                    }
                })
                .setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initSdk(activity);
                    }
                })
                .setCancelable(false)
                .builder()
                .show();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Clearing openId is what makes isLogin return false afterwards.
        openId = "";
        authorizationCode = "";
    }

    public void showLoginUi() {
        // Closes any loading indicator before showing the Huawei login dialog on the current
        // context activity.
        closeLoading();
        new HWLoginDialog(HKApi.getInstance().getContext()).show();
    }

    @Override
    public void login(final Activity activity, LoginListener loginListener) {
        super.login(activity, loginListener);
        HKLogger.e("hw login start");

        // Silent sign-in is tried first; on success the authorization code is saved and the flow
        // continues in getGamePlayer.
        Task<AuthAccount> task = AccountAuthManager.getService(activity, getHuaweiIdParams()).silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount account) {
                authorizationCode = account.getAuthorizationCode();
                getGamePlayer(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    HKLogger.e("signIn failed:" + ((ApiException) e).getStatusCode());
                    HKLogger.e("start getSignInIntent");
                    //当静默登录失败时,使用单步调用方式弹出登录界面
                    startAuthAccountTask();
                }
            }
        });
    }

    public void startAuthAccountTask() {
        Activity activity = HKApi.getInstance().getContext();
        AccountAuthService mAuthService = AccountAuthManager.getService(activity, getHuaweiIdParams());
        // The result returns to onActivityResult under SIGN_IN_INTENT, which parses the account
        // and calls getGamePlayer, rejoining the silent path.
        activity.startActivityForResult(mAuthService.getSignInIntent(), SIGN_IN_INTENT);
    }

    private AccountAuthParams getHuaweiIdParams() {
        // Silent and interactive sign-in share these params; setAuthorizationCode requests the
        // code that is later sent as huawei_code.
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setAuthorizationCode().createParams();
    }

    public void getGamePlayer(final Activity activity) {

        Games.getPlayersClient(activity).getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // openId is stored before the backend request, so isLogin already returns true
                // while verification is still pending.
                openId = player.getOpenId();
                JSONObject param = new JSONObject();
                try {
                    param.put("huawei_code", authorizationCode);
                    param.put("huawei_openid", openId);
                    param.put("huawei_unionid", player.getUnionId());
                } catch (JSONException e) {
                    // 一般不会异常
                    onHWLoginFail("JSONException");
                    return;
                }

                // Resolves to the override below, which calls the base loginVerify and then closes
                // the loading indicator.
                loginVerify(param);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    final int result = ((ApiException) e).getStatusCode();

                    // For codes 7400 and 7018 the SDK is re-initialized first, but login is still
                    // reported as failed whichever way that init ends.
                    if (7400 == result || 7018 == result) {

                        initSdk(activity, new InitListener() {
                            @Override
                            public void onSuccess() {
                                onHWLoginFail("login fail:" + result);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                onHWLoginFail("login fail:" + result);
                            }
                        });
                    } else {
                        onHWLoginFail("login fail:" + result);
                    }
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // onLogout runs on completion whether sign-out succeeded or failed, so local state is
        // cleared either way.
        Task<Void> signOutTask = AccountAuthManager.getService(activity, getHuaweiIdParams()).signOut();
        signOutTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onLogout();
            }
        });
    }

    @Override
    public void loginVerify(JSONObject params) {
        super.loginVerify(params);
        closeLoading();
    }

    @Override
    public boolean isLogin() {

        // Login state rests only on openId; authorizationCode is not checked.
        if (TextUtils.isEmpty(openId)) {
            HKLogger.e("the openId is empty");
            return false;
        }

        return true;
    }

    private void onHWLoginFail(String msg) {
        HKLogger.e("onHWLoginFail:" + msg);
        // Every Huawei login failure reaches the listener with code 0; the reason is carried only
        // in the message.
        getLoginListener().onFailed(0, msg);
    }

    //上报角色信息
    public void savePlayerRole(GameRoleInfo roleInfo) {
        // Reporting needs openId, so it is skipped until getGamePlayer has succeeded.
        if (!isLogin()) {
            HKLogger.e("savePlayerRole failed: no login");
            return;
        }

        PlayerRoleInfo playerRoleInfo = new PlayerRoleInfo();
        playerRoleInfo.setRoleId(roleInfo.getRoleId());
        playerRoleInfo.setRoleName(roleInfo.getRoleName());
        playerRoleInfo.setServerName(roleInfo.getServerName());
        playerRoleInfo.setServerId(roleInfo.getServerId());
        playerRoleInfo.setOpenId(openId);
        Task<Void> task = Games.getPlayersClient(HKApi.getInstance().getContext()).savePlayerRole(playerRoleInfo);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                HKLogger.e("savePlayerRole succeeded.");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    HKLogger.e("savePlayerRole failed: " + ((ApiException) e).getStatusCode());
                }
            }
        });
    }


    @Override
    public void createOrder(final OrderEvent orderEvent) {

        // isEnvReady is set by checkEnvReady or by the IAP_ENV_INTENT result; if neither has
        // marked it ready, the order fails with 21 at once.
        if (!isEnvReady()) {
            orderEvent.onFailure(21, "不支持华为IAP支付");
            return;
        }

        showLoading();

        // obtainOwnedPurchases must report success before the backend order is created; on its
        // failure the event fails with 21.
        HWConsumeOwnedPurchase hwConsumeOwnedPurchase = new HWConsumeOwnedPurchase(hwNetwork);
        hwConsumeOwnedPurchase.obtainOwnedPurchases(HKApi.getInstance().getContext(), new HWConsumeOwnedPurchase.ConsumeCallback() {
            @Override
            public void onFail(int code, String msg) {

                orderEvent.onFailure(21, "下单失败");
            }

            @Override
            public void onSuccess() {
                HKLogger.e("checkOrderState onSuccess");

                // HWApi.super is needed because a plain super inside the anonymous class would
                // refer to the callback's own superclass rather than BaseChannel.
                HWApi.super.createOrder(orderEvent);
            }
        });
    }

    //拉起支付页面
    @Override
    public void pay(Activity activity, PayParams payParams, PaymentListener paymentListener) {
        super.pay(activity, payParams, paymentListener);

        // The request is kept in a field so doPay can build the checkout from it.
        purchaseIntentReq = new PurchaseIntentReq();
        purchaseIntentReq.setProductId(payParams.getProductId());// 商品ID为开发者终端定义的商品ID
        purchaseIntentReq.setPriceType(0); // 0为消耗型商品
        // The backend order id travels as developer payload, tying the Huawei purchase to the
        // server order.
        purchaseIntentReq.setDeveloperPayload(payParams.getOrderID());
        doPay();
    }

    private void doPay() {

        if (purchaseIntentReq == null) {
            onHWPayFail(21, "PurchaseIntentReq is null");
            return;
        }

        Task<PurchaseIntentResult> task = Iap.getIapClient(HKApi.getInstance().getContext()).createPurchaseIntent(purchaseIntentReq);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();

                // Checkout opens only when the status carries a resolution; its result returns
                // under IAP_PAY_INTENT to onActivityResult.
                if (status.hasResolution()) {
                    try {
                        // 开发者拉起华为IAP支付收银台界面
                        status.startResolutionForResult(HKApi.getInstance().getContext(), IAP_PAY_INTENT);
                    } catch (IntentSender.SendIntentException exp) {
                        onHWPayFail(11, "startResolutionForResult fail");
                    }

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                if (e instanceof IapApiException) {

                    Status status = ((IapApiException) e).getStatus();
                    HKLogger.e("createPurchaseIntent onFailure " + status.getStatusCode());
                }

                onHWPayFail(11, "createPurchaseIntent fail");
            }
        });
    }

    /**
     * Last request built by pay; doPay fails with 21 while it is null.
     */
    private PurchaseIntentReq purchaseIntentReq;

    private void parsePurchaseResultInfoFromIntent(Intent data) {

        if (data == null) {
            onHWPayFail(21, "parsePurchaseResultInfoFromIntent error:data is null");
            return;
        }

        Activity activity = HKApi.getInstance().getContext();

        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);

        int rtnCode = purchaseResultInfo.getReturnCode();
        // Return codes map to outcomes: 60000 (marked as a cancel) calls the cancel listener,
        // 60051 (logged as ORDER_PRODUCT_OWNED) fails the payment and then re-checks owned
        // purchases, 0 passes purchase data and signature on for verification, and any other code
        // fails with 21.
        switch (rtnCode) {
            case 60000:
                // 支付取消
                onHWPayCancel();
                break;
            case 60051:
                ToastUtils.show("存在未发货商品，请稍后再进行购买~");
                onHWPayFail(21, "ORDER_PRODUCT_OWNED");
                checkOrderState();
                break;
            case 0:

                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                HKLogger.e("ORDER_STATE_SUCCESS");

                // Success is not reported yet; it waits until startPayResultVerify has verified
                // and consumed the purchase.
                startPayResultVerify(inAppPurchaseData, inAppDataSignature);
                break;
            default:

                HKLogger.e("parsePurchaseResultInfoFromIntent error:" + rtnCode);
                if (rtnCode == 60003) {
                    HKLogger.e("商品信息错误");
                }
                onHWPayFail(21, "pay fail:" + rtnCode);

                break;
        }

    }

    private void startPayResultVerify(String inAppPurchaseData, String inAppPurchaseDataSignature) {

        HWConsumeOwnedPurchase hwConsumeOwnedPurchase = new HWConsumeOwnedPurchase(hwNetwork);

        // Code and message from the consume step go to the payment listener unchanged.
        hwConsumeOwnedPurchase.doConsume(inAppPurchaseData, inAppPurchaseDataSignature, new HWConsumeOwnedPurchase.ConsumeCallback() {
            @Override
            public void onFail(int code, String msg) {
                onHWPayFail(code, msg);
            }

            @Override
            public void onSuccess() {
                onHWPaySuccess();
            }
        });
    }

    /**
     * Runs once IAP is ready and after an already-owned result; its outcome is only logged and no
     * listener is called.
     */
    private void checkOrderState() {

        Activity activity = HKApi.getInstance().getContext();
        HWConsumeOwnedPurchase hwConsumeOwnedPurchase = new HWConsumeOwnedPurchase(hwNetwork);
        hwConsumeOwnedPurchase.obtainOwnedPurchases(activity, new HWConsumeOwnedPurchase.ConsumeCallback() {
            @Override
            public void onFail(int code, String msg) {
                HKLogger.e("checkOrderState onFail ", msg);
            }

            @Override
            public void onSuccess() {
                HKLogger.e("checkOrderState onSuccess");
            }
        });
    }

    /**
     * Each payment outcome closes the loading indicator that createOrder opened before notifying
     * the listener.
     */
    public void onHWPaySuccess() {
        closeLoading();
        onPaySuccess();
    }

    public void onHWPayCancel() {
        closeLoading();
        getPaymentListener().onCancel();
    }

    public void onHWPayFail(final int code, final String msg) {
        closeLoading();
        getPaymentListener().onFailed(code, msg);
    }

    public void checkEnvReady() {
        // Once ready, later calls return at once without asking the IAP client again.
        if (isEnvReady) return;

        final Activity activity = HKApi.getInstance().getContext();

        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                HKLogger.e("isEnvReady");
                // Readiness also starts a pass over owned purchases, so they are checked as soon
                // as IAP becomes available.
                isEnvReady = true;
                checkOrderState();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {

                    Status status = ((IapApiException) e).getStatus();
                    HKLogger.e("checkEnvReady onFailure " + status.getStatusCode());
                    // Only status 60050 with a resolution starts a user-facing flow; its result
                    // returns under IAP_ENV_INTENT, where onActivityResult sets isEnvReady.
                    if (status.getStatusCode() == 60050) {
                        // 由用户处理后在onActivityResult中重新判断
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, IAP_ENV_INTENT);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    }
                }

            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Results are routed by request code; codes other than the three defined here are ignored.
        if (SIGN_IN_INTENT == requestCode) {

            //1.处理用户授权请求的返回结果
            if (data == null) {
                onHWLoginFail("signIn intent is null");
                return;
            }
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                onHWLoginFail("SignIn result is empty");
                return;
            }
            try {
                //2.将json格式的授权结果转为AuthAccount对象
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                // A status code of 0 counts as success; the code is then saved and getGamePlayer
                // continues just as after silent sign-in.
                if (0 == signInResult.getStatus().getStatusCode()) {

                    AuthAccount result = signInResult.getAccount();
                    authorizationCode = result.getAuthorizationCode();
                    getGamePlayer(activity);

                } else {
                    //3.授权失败处理
                    onHWLoginFail("Sign in failed: " + signInResult.getStatus().getStatusCode());
                    return;
                }
            } catch (JSONException jsonException) {
                onHWLoginFail("Failed to convert json from signInResult.");
                return;
            }
        } else if (requestCode == IAP_ENV_INTENT) {

            if (data != null) {

                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                // A return code of 0 marks IAP ready and any other value marks it not ready; with
                // null data isEnvReady is left unchanged.
                isEnvReady = returnCode == 0;
            }
        } else if (requestCode == IAP_PAY_INTENT) {
            // A null intent is handled inside, failing the payment with 21.
            parsePurchaseResultInfoFromIntent(data);
        }


    }

    public boolean isInit() {
        return hasInit;
    }

    public boolean isEnvReady() {
        return isEnvReady;
    }
}
