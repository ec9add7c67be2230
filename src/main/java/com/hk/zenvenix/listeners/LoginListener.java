/*
 * Login outcome callback: a UserInfo on success, cancellation, or an error code and message.
 */
package com.hk.zenvenix.listeners;

import com.hk.zenvenix.entity.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo user);
    void onCancel();
    void onFailed(int code, String msg);
}
