// Stand-in for Huawei Mobile Services (HMS): sign-in result, JSON {"status":0,"authorizationCode":"...","openId":"...","unionId":"..."} (the three strings are required when status is 0)
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    // status 0 的结果成为当前登录账号
    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        status = new Status(o.getInt("status"));
        if (status.getStatusCode() == 0) {
            account = new AuthAccount(o.getString("authorizationCode"), o.getString("openId"), o.getString("unionId"));
            AccountAuthService.setSignedInAccount(account);
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}
