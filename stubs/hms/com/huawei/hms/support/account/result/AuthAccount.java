// Stand-in for Huawei Mobile Services (HMS): account AuthAccount
package com.huawei.hms.support.account.result;

/**
 * Keeps three fields; the HMS class also has display name and email.
 */
public class AuthAccount {
    private final String authorizationCode;
    private final String openId;
    private final String unionId;

    public AuthAccount(String authorizationCode, String openId, String unionId) {
        this.authorizationCode = authorizationCode;
        this.openId = openId;
        this.unionId = unionId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
