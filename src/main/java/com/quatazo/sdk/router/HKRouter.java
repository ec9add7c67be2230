/*
 * Opens the user agreement or privacy policy URL from HKConfig in an external viewer, chosen by
 * the tag "user" or "privacy".
 */
package com.quatazo.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.HKLogger;

/**
 * 描述：打开用户协议与隐私政策
 **/
public class HKRouter {

    public static void doProtocolEvent(Context context, Object tag) {
        String url = null;
        // These tags match the ones TextViewLinker attaches. Any other tag, or an empty configured
        // URL, only logs an error.
        if ("user".equals(tag)) {
            url = HKConfig.get().getUserProtocol();
        } else if ("privacy".equals(tag)) {
            url = HKConfig.get().getPrivacyProtocol();
        }
        if (TextUtils.isEmpty(url)) {
            HKLogger.e("unknown protocol:" + tag);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no installed app can view the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}
