/*
 * Carries the order the game asked for and, as the network callback for order creation, turns the
 * server's reply into PayParams for the subclass.
 */
package com.hk.zenvenix.channel;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.entity.OrderInfo;
import com.hk.zenvenix.entity.PayParams;

import org.json.JSONObject;

/**
 * 描述：下单请求，服务端订单转为支付参数
 **/
public abstract class OrderEvent implements NetworkCallback {

    private final OrderInfo orderInfo;

    public OrderEvent(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    @Override
    public void onResponse(JSONObject data) {
        // A missing order_id or product_id becomes "" through optString.
        onOrderResult(new PayParams(data.optString("order_id"), data.optString("product_id")));
    }

    public abstract void onOrderResult(PayParams payParams);
}
