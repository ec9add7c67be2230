/*
 * Hosts the H5 game in a WebView and exposes an HKBridge object to its JavaScript. The page calls
 * callNative with a function name, a JSON string and a callback id. Names not in getName() are
 * dropped; otherwise the parsed params go to onHandle with a callback that later runs
 * hkCallback(id, json) on the main thread. Subclasses supply the layout and the allowed names,
 * must call initWebView before the page uses the bridge, and override onHandle to do the work.
 */
package com.hk.norlelia.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.web.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 描述：承载H5游戏的Activity，页面通过 HKBridge.callNative 调用原生
 **/
public abstract class BaseWebViewActivity extends Activity {

    private WebView webView;
    private ProgressBar loadingView;

    /**
     * Layout resource name, resolved through ResourceUtil in onCreate.
     */
    protected abstract String getLayoutName();

    /**
     * Whitelist of function names that callNative will accept.
     */
    public abstract String[] getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getLayoutName()));
    }

    /**
     * Must run before any reply reaches callbackToPage, which uses the stored WebView.
     */
    protected void initWebView(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new HKBridge(), "HKBridge");
    }

    /**
     * Default only logs. Subclasses override it to dispatch by name and answer through the
     * callback.
     */
    public void onHandle(String functionName, JSONObject jsonObject, CallBackFunction callBackFunction) {
        HKLogger.i("onHandle " + functionName + " " + jsonObject);
    }

    protected void showLoadingView() {
        // The spinner is created and added, centered over the content view, only once. Later calls
        // just show it again.
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView, lp);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void closeLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // 回调页面 hkCallback(callbackId, json)
    private void callbackToPage(final String callbackId, final JSONObject data) {
        // JavascriptInterface methods run off the main thread, but evaluateJavascript must run on
        // it. For id "7" and {"code":0} the script is hkCallback('7', {"code":0}).
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("hkCallback('" + callbackId + "', " + data + ")", null);
            }
        });
    }

    /**
     * 页面调用的桥对象
     */
    public class HKBridge {

        @JavascriptInterface
        public void callNative(String functionName, String paramsJson, final String callbackId) {
            // Unknown names get no reply, so the page's callback for that id never fires.
            if (!Arrays.asList(getName()).contains(functionName)) {
                HKLogger.e("unknown function:" + functionName);
                return;
            }
            JSONObject params;
            try {
                // A null or blank string becomes an empty object. Text that is not JSON is logged
                // and gets no reply.
                params = paramsJson == null || paramsJson.trim().isEmpty() ? new JSONObject() : new JSONObject(paramsJson);
            } catch (JSONException e) {
                HKLogger.e("params is not json:" + paramsJson);
                return;
            }
            onHandle(functionName, params, new CallBackFunction() {
                @Override
                public void onCallBack(JSONObject data) {
                    callbackToPage(callbackId, data);
                }
            });
        }
    }
}
