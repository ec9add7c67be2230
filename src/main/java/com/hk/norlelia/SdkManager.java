/*
 * Bridges calls from the web page to the SDK services and turns each outcome into a JSON reply for
 * a CallBackFunction: code 0 for success, 1 for failure and 2 for cancel. One shared instance
 * keeps the init outcome, so a page that asks for it late still gets an answer. It also keeps the
 * loaded reward ad between initAd and showVideoAd. Calls that need an activity use the one HKApi
 * currently holds. onDestroy drops the waiting init callback and the ad but keeps the init
 * outcome.
 */
package com.hk.norlelia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.manager.ActivityManager;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.entity.OrderInfo;
import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.launch.AuthHandler;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.listeners.PaymentListener;
import com.hk.zenvenix.service.annotation.IPayService;
import com.hk.zenvenix.user.HKUser;
import com.hk.zenvenix.web.CallBackFunction;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.data.bean.Character;
import com.quatazo.sdk.router.HKRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：把页面的调用转给SDK，把SDK的结果回调给页面
 * 回调格式：{"code":0,"data":{}} 成功，{"code":1,"msg":""} 失败，{"code":2,"msg":"cancel"} 取消
 **/
public class SdkManager {

    // null 表示初始化结果未知
    private JSONObject initResult;
    /**
     * Page callback waiting for an init outcome that has not arrived yet. Only the latest one is
     * kept, and it is cleared after one reply.
     */
    private CallBackFunction initCallback;
    /**
     * Set by initAd and read by showVideoAd. Each new initAd replaces any earlier ad.
     */
    private RewardAd rewardAd;

    private SdkManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE under its class-initialization lock on the first
     * getInstance call, so only one instance is ever built.
     */
    private static class SingleHolder {
        public static final SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Builds the reply envelope. org.json removes a key whose value is null, so success(null)
     * yields {"code":0} and fail("x") yields {"code":1,"msg":"x"}, with no data key in either.
     */
    private static JSONObject result(int code, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException e) {
            HKLogger.printStackTrace(e);
        }
        return json;
    }

    private static JSONObject success(JSONObject data) {
        return result(0, null, data);
    }

    private static JSONObject fail(String msg) {
        return result(1, msg, null);
    }

    /**
     * May be null before any activity has been registered with HKApi, or after that activity has
     * been collected, because HKApi holds it weakly.
     */
    private static Activity getActivity() {
        return HKApi.getInstance().getContext();
    }

    public void callUserAgreement(Activity activity, AuthHandler.AuthCallback callback) {
        AuthHandler.handle(activity, callback);
    }

    /**
     * Starts SDK init. Either outcome goes through onInitResult, which stores it and answers a
     * page that is already waiting.
     */
    public void init(Activity activity) {
        HKUser.getInstance().init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                onInitResult(success(null));
            }

            @Override
            public void onFailed(int code, String msg) {
                onInitResult(fail(msg));
            }
        });
    }

    /**
     * The outcome is stored before replying so a later initSDK sees it. Clearing the callback
     * after use keeps the same page from being answered twice.
     */
    private void onInitResult(JSONObject result) {
        initResult = result;
        if (initCallback != null) {
            initCallback.onCallBack(result);
            initCallback = null;
        }
    }

    // 页面的init：结果已知则立即回调，否则等待结果
    public void initSDK(CallBackFunction callback) {
        if (initResult != null) {
            callback.onCallBack(initResult);
        } else {
            // A second call made before the outcome arrives replaces this one, so only the latest
            // page callback gets answered.
            initCallback = callback;
        }
    }

    /**
     * On success the reply data carries user_id, username and token from the UserInfo. A cancel
     * gives code 2 with "cancel", and a failure gives code 1 with the listener's message.
     */
    public void login(final CallBackFunction callback) {
        HKUser.getInstance().login(getActivity(), new LoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", user.getUserId());
                    data.put("username", user.getUsername());
                    data.put("token", user.getToken());
                } catch (JSONException e) {
                    HKLogger.printStackTrace(e);
                }
                callback.onCallBack(success(data));
            }

            @Override
            public void onCancel() {
                callback.onCallBack(result(2, "cancel", null));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onCallBack(fail(msg));
            }
        });
    }

    public void logout() {
        HKUser.getInstance().logout(getActivity());
    }

    /**
     * Registers a listener that forwards each logout to the page as a success reply with no data.
     */
    public void setLogoutListener(final CallBackFunction callback) {
        HKUser.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                callback.onCallBack(success(null));
            }
        });
    }

    /**
     * Builds the order from the page's JSON and hands it to the pay service found through
     * ServiceManager. Outcomes map to codes 0, 2 and 1 as in login.
     */
    public void pay(JSONObject json, final CallBackFunction callback) {
        ServiceManager.getService(IPayService.class).pay(getActivity(), new OrderInfo(json), new PaymentListener() {
            @Override
            public void onSuccess() {
                callback.onCallBack(success(null));
            }

            @Override
            public void onCancel() {
                callback.onCallBack(result(2, "cancel", null));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onCallBack(fail(msg));
            }
        });
    }

    public void reportRoleInfo(JSONObject json) {
        HKUser.getInstance().submitExtraData(new GameRoleInfo(json));
    }

    /**
     * The optional target object is resolved to a Character, or null when absent. Missing fields
     * fall back to org.json defaults: "" for strings, 0 for channel_id, and the current time in
     * milliseconds for time.
     */
    public void reportChat(JSONObject json) {
        JSONObject target = json.optJSONObject("target");
        Character targetCharacter = target == null ? null : CharacterManager.getInstance().getCharacter(new GameRoleInfo(target));
        CharacterManager.getInstance().reportChat(targetCharacter, json.optString("message"),
                json.optInt("channel_id"), json.optString("channel_name"), json.optString("scene_id"),
                json.optString("scene_name"), json.optLong("time", System.currentTimeMillis()));
    }

    public void showProtocolView(JSONObject json) {
        HKRouter.doProtocolEvent(getActivity(), json.optString("type"));
    }

    /**
     * Creates a fresh reward ad for ad_id and loads it. The reply comes when loading ends; a
     * failure message carries the error code, for example "load ad fail:3".
     */
    public void initAd(JSONObject json, final CallBackFunction callback) {
        rewardAd = new RewardAd(getActivity(), json.optString("ad_id"));
        rewardAd.loadAd(new AdParam.Builder().build(), new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                callback.onCallBack(success(null));
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                callback.onCallBack(fail("load ad fail:" + errorCode));
            }
        });
    }

    public void showVideoAd(JSONObject json, final CallBackFunction callback) {
        // Replies at once if initAd was never called, onDestroy has cleared the ad, or the load
        // has not finished.
        if (rewardAd == null || !rewardAd.isLoaded()) {
            callback.onCallBack(fail("ad not loaded"));
            return;
        }
        rewardAd.show(getActivity(), new RewardAdStatusListener() {

            // Per-show flag. Closing after a reward sends no second reply, while closing before
            // one reports a cancel.
            private boolean rewarded;

            @Override
            public void onRewarded(Reward reward) {
                rewarded = true;
                JSONObject data = new JSONObject();
                try {
                    data.put("name", reward.getName());
                    data.put("amount", reward.getAmount());
                } catch (JSONException e) {
                    HKLogger.printStackTrace(e);
                }
                callback.onCallBack(success(data));
            }

            @Override
            public void onRewardAdClosed() {
                if (!rewarded) {
                    callback.onCallBack(result(2, "cancel", null));
                }
            }

            @Override
            public void onRewardAdFailedToShow(int errorCode) {
                callback.onCallBack(fail("show ad fail:" + errorCode));
            }
        });
    }

    public void openURL(JSONObject json) {
        String url = json.optString("url");
        // An empty or missing url is logged and dropped with no reply. Otherwise the system picks
        // an app that can view the URI.
        if (TextUtils.isEmpty(url)) {
            HKLogger.e("openURL: url is empty");
            return;
        }
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void exitGame(JSONObject json) {
        ActivityManager.getInstance().exitGame();
    }

    /**
     * initResult is left in place, so a page that calls initSDK after this still gets the stored
     * outcome at once.
     */
    public void onDestroy() {
        initCallback = null;
        rewardAd = null;
    }
}
