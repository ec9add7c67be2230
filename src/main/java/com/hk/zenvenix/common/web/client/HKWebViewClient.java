/*
 * On an SSL certificate error, the WebView waits while a non-cancelable NoticeDialog asks the user
 * whether to continue, and the choice settles the SslErrorHandler. Refusing also runs the
 * onCancelWithSslError hook for subclasses.
 */
package com.hk.zenvenix.common.web.client;

import android.app.Activity;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hk.zenvenix.common.dialog.NoticeDialog;

/**
 * 描述：游戏页面的WebViewClient，证书错误时询问用户
 **/
public class HKWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The cast requires the WebView to have been created with an Activity context; any other
        // context throws ClassCastException here.
        new NoticeDialog.Builder((Activity) view.getContext())
                .setTitle("提示")
                .setMessage("网页证书验证失败，是否继续访问？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler is settled before the hook runs, so subclass code sees the
                        // load already refused.
                        handler.cancel();
                        onCancelWithSslError();
                    }
                })
                .setPositiveButton("继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this branch lets the page load despite the certificate error.
                        handler.proceed();
                    }
                })
                .setCancelable(false)
                .builder()
                .show();
    }

    // 用户拒绝证书错误后调用，子类处理
    public void onCancelWithSslError() {
    }
}
