// Stand-in for Huawei Mobile Services (HMS): AccountAuthService; keeps one process-wide signed-in account
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private static volatile AuthAccount account;

    public static AuthAccount getSignedInAccount() {
        return account;
    }

    // 登录结果或测试写入
    public static void setSignedInAccount(AuthAccount signedIn) {
        account = signedIn;
    }

    // 只有之前登录过才成功，否则 2002
    public Task<AuthAccount> silentSignIn() {
        AuthAccount a = account;
        return a != null ? Task.success(a) : Task.<AuthAccount>failure(new ApiException(new Status(2002)));
    }

    // 宿主回传 extra "HUAWEIID_SIGNIN_RESULT"（格式见 AccountAuthResult）
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }

    public Task<Void> signOut() {
        // Clears the shared account at once and returns a completed task, unlike HMS, whose
        // sign-out task completes later.
        account = null;
        return Task.success(null);
    }
}
