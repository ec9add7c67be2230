/*
 * Payment entry point with two overloads: a full OrderInfo from the page, or a PayParams pair.
 * Both report through a PaymentListener.
 */
package com.hk.zenvenix.service.annotation;

import android.app.Activity;

import com.hk.zenvenix.entity.OrderInfo;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.listeners.PaymentListener;

/**
 * 描述：支付服务
 **/
public interface IPayService {

    void pay(Activity activity, OrderInfo orderInfo, PaymentListener listener);

    void pay(Activity activity, PayParams payParams, PaymentListener listener);
}
