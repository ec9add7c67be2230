// Stand-in for Huawei Mobile Services (HMS): JOS init AppParams
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    private final AntiAddictionCallback callback;

    public AppParams(AccountAuthParams params, AntiAddictionCallback callback) {
        this.callback = callback;
    }

    public AntiAddictionCallback getAntiAddictionCallback() {
        return callback;
    }
}
