/*
 * Result callback for user-service initialization: success, or failure with a code and message.
 */
package com.hk.zenvenix.listeners;

public interface InitListener {
    void onSuccess();
    void onFailed(int code, String msg);
}
