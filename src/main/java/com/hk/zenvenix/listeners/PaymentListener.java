/*
 * Payment outcome callback: success, user cancellation, or failure with a code and message.
 */
package com.hk.zenvenix.listeners;

public interface PaymentListener {
    void onSuccess();
    void onCancel();
    void onFailed(int code, String msg);
}
