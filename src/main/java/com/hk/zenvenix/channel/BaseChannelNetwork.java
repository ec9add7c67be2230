/*
 * Builds and posts the JSON requests a payment channel sends to the backend: login verification,
 * order creation and payment-status checks. Subclasses supply the login and order endpoint paths,
 * which HKConfig turns into full URLs before each post. User id and token are read from
 * UserManager at call time, so login must have stored them before createOrder or checkPayResult
 * run. loginVerify and createOrder wrap their callbacks in NetworkCallbackWrapper, while
 * checkPayResult passes its response callback straight to post.
 */
package com.hk.zenvenix.channel;

import androidx.annotation.NonNull;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.network.BaseNetwork;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.network.NetworkCallbackWrapper;
import com.hk.zenvenix.common.network.NetworkResponseCallback;
import com.hk.zenvenix.entity.OrderInfo;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：信道网络请求抽象父类
 **/
public abstract class BaseChannelNetwork extends BaseNetwork {

    /**
     * Relative path of the order-creation endpoint; createOrder passes it through
     * HKConfig.getRealUrl to form the request URL.
     */
    public abstract String getCreateOrderPath();

    /**
     * Relative path of the login-verification endpoint, resolved the same way by loginVerify.
     */
    public abstract String getLoginVerifyPath();

    /**
     * 信道登录验证
     *
     * @param params 各个渠道自己补充的参数
     * @param callback
     */
    public void loginVerify(@NonNull JSONObject params,final NetworkCallback callback) {

        // An empty object means the channel added nothing of its own, so the call fails with -200
        // before any shared fields are added; the check must come first, since those additions
        // would make the object non-empty.
        if (params.length() == 0) {
            callback.onFailure(-200, "参数为空");
            return;
        }

        // The same params object goes to both helpers and is then posted, so any fields they put
        // into it travel with the request.
        addDeviceParams(params);
        addADInfoParams(params);

        post(HKConfig.get().getRealUrl(getLoginVerifyPath()), params, new NetworkCallbackWrapper(callback));
    }

    /**
     * 信道下单
     *
     * @param orderEvent
     */
    public void createOrder(final OrderEvent orderEvent) {
        OrderInfo orderInfo = orderEvent.getOrderInfo();
        // Without OrderInfo there is nothing to bill, so the event fails with code 11 and no
        // request is sent.
        if (orderInfo == null) {
            orderEvent.onFailure(11, "can not find OrderInfo in createOrder!");
            return;
        }
        JSONObject object = new JSONObject();

        try {
            object.put("user_id", UserManager.getInstance().getUserId());
            object.put("token", UserManager.getInstance().getToken());
            object.put("cp_order_id", orderInfo.getGameOrderId());
            object.put("amount", orderInfo.getMoney());
            object.put("product_id", orderInfo.getProductId());
            object.put("product_name", orderInfo.getProductName());
            object.put("delivery_url", orderInfo.getPayNotifyUrl());
            object.put("ext_info", orderInfo.getGameExtension());
            // The role info on the order is looked up as a character by CharacterManager and then
            // serialized, so the backend sees which role the purchase is for.
            object.put("character", CharacterManager.getInstance().getCharacterJson(CharacterManager.getInstance().getCharacter(orderInfo.getGameRoleInfo())));
        } catch (JSONException e) {
            // 一般不会异常
            e.printStackTrace();
            return;
        }
        // Only device fields are added here; unlike loginVerify, no ad fields go into the order
        // request.
        addDeviceParams(object);

        post(HKConfig.get().getRealUrl(getCreateOrderPath()), object, new NetworkCallbackWrapper(orderEvent));
    }

    /**
     * 信道支付结果确认验证
     * @param orderId
     * @param callback
     */
    public void checkPayResult(String orderId,final NetworkResponseCallback callback) {

        JSONObject object = new JSONObject();

        try {
            object.put("user_id", UserManager.getInstance().getUserId());
            object.put("username", UserManager.getInstance().getUserName());
            object.put("token", UserManager.getInstance().getToken());
            object.put("order_id",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike createOrder, a JSON error here is reported to the caller as -200 with a null
            // third argument.
            callback.onFailure(-200,"参数异常",null);
            return;
        }

        // The status path is fixed here rather than supplied by the subclass, so every channel
        // checks payment through the same route.
        post(HKConfig.get().getRealUrl("/order/check/status"), object, callback);

    }

}
