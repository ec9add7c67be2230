/*
 * Supplies the Huawei login and order-creation paths to BaseChannelNetwork and adds the purchase
 * verification request that HWConsumeOwnedPurchase calls before consuming a purchase.
 */
package com.hk.zenvenix.channel.huawei;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.channel.BaseChannelNetwork;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.network.NetworkCallbackWrapper;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HWNetwork extends BaseChannelNetwork {

    @Override
    public String getLoginVerifyPath() {
        return "/auth/login/huawei";
    }

    @Override
    public String getCreateOrderPath() {
        return "/order/create/huawei";
    }

    /**
     * Posts the raw purchase data and its signature together with the current user id and token,
     * so the server can check the purchase against that user.
     */
    public void payVerify(String in_app_purchase, String signature, NetworkCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("in_app_purchase", in_app_purchase);
            params.put("signature", signature);
            params.put("user_id", UserManager.getInstance().getUserId());
            params.put("token", UserManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Device parameters are appended after the fields above, and the callback is wrapped in
        // NetworkCallbackWrapper before posting.
        addDeviceParams(params);
        post(HKConfig.get().getRealUrl("/order/pay/huawei"), params, new NetworkCallbackWrapper(callback));
    }
}
