/*
 * Gates game start on the user agreeing to the terms. A stored flag skips the prompt. Otherwise a
 * non-cancelable dialog either exits the game or saves the flag and continues. Both continuing
 * paths end in onAgree, which notifies HKUnionSDK before invoking the caller's callback.
 */
package com.hk.zenvenix.launch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.hk.zenvenix.HKUnionSDK;
import com.hk.zenvenix.common.dialog.NoticeDialog;
import com.hk.zenvenix.common.manager.ActivityManager;

/**
 * 描述：用户协议与隐私政策授权，同意后才进入游戏
 **/
public class AuthHandler {

    /**
     * The preference file and key under which agreement persists. KEY_AGREE also serves as the
     * phase name passed to onLifecycle.
     */
    private static final String SP_NAME = "hk_sdk";
    private static final String KEY_AGREE = "privacy_agree";

    public interface AuthCallback {
        void onAuth();
    }

    public static void handle(final Activity activity, final AuthCallback callback) {
        final SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Once agreed, later launches go straight to onAgree without showing any UI.
        if (sp.getBoolean(KEY_AGREE, false)) {
            onAgree(activity, callback);
            return;
        }
        new NoticeDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请您阅读并同意《用户协议》和《隐私政策》后开始游戏。")
                .setNegativeButton("不同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityManager.getInstance().exitGame();
                    }
                })
                .setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // apply writes to disk asynchronously but updates the in-memory value at
                        // once, so a later handle call in this process already reads true.
                        sp.edit().putBoolean(KEY_AGREE, true).apply();
                        onAgree(activity, callback);
                    }
                })
                .setCancelable(false)
                .builder()
                .show();
    }

    private static void onAgree(Activity activity, AuthCallback callback) {
        // The SDK is notified first, so its lifecycle handling happens before the game's callback.
        HKUnionSDK.getInstance().onLifecycle(activity, KEY_AGREE);
        callback.onAuth();
    }
}
