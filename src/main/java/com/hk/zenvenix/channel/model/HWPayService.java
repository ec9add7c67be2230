/*
 * Huawei payment runs in two steps. HWApi first creates an order asynchronously, and the
 * OrderEvent callback passes the resulting PayParams to the second pay overload, which hands them
 * to HWApi.pay. If the order fails, the listener gets the error and the loading indicator is
 * closed.
 */
package com.hk.zenvenix.channel.model;

import android.app.Activity;

import com.hk.zenvenix.channel.OrderEvent;
import com.hk.zenvenix.channel.huawei.HWApi;
import com.hk.zenvenix.entity.OrderInfo;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.listeners.PaymentListener;
import com.hk.zenvenix.service.impl.DefaultPayService;

/**
 * 描述：支付api
 */
public class HWPayService extends DefaultPayService {

    @Override
    public void pay(final Activity activity, OrderInfo orderInfo, final PaymentListener listener) {
        HWApi.getInstance().createOrder(new OrderEvent(orderInfo) {
            @Override
            public void onOrderResult(PayParams payParams) {
                HWPayService.this.pay(activity, payParams, listener);
            }

            @Override
            public void onFailure(int retCode, String msg) {
                // The listener is told before the loading indicator closes.
                listener.onFailed(retCode, msg);
                HWApi.getInstance().closeLoading();
            }
        });
    }

    @Override
    public void pay(Activity activity, PayParams payParams, PaymentListener listener) {
        HWApi.getInstance().pay(activity, payParams, listener);
    }


}
