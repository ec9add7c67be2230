/*
 * Hosts a game page in a WebView and forwards the activity's lifecycle, permission, intent and
 * result events to HKUnionSDK. onCreate sets up the views and posts the user agreement check, and
 * its onAuth callback loads the configured game URL and then initialises SdkManager. Calls from
 * the page arrive through onHandle, are moved to the main thread and dispatched by name to
 * SdkManager. The web view is resized when the soft keyboard shows or hides: window insets drive
 * this on API 30 and up, global layout callbacks drive it below that, and both go through
 * updateWindowVisibleDisplayFrame, which shares mKeyboardState and webHeight with the lifecycle
 * methods.
 */
package com.hk.norlelia;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hk.norlelia.base.BaseWebViewActivity;
import com.hk.zenvenix.HKUnionSDK;
import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.common.web.client.HKWebChromeClient;
import com.hk.zenvenix.common.web.client.HKWebViewClient;
import com.hk.zenvenix.launch.AuthHandler;
import com.hk.zenvenix.web.CallBackFunction;
import com.quatazo.sdk.core.widget.FloatWindow;

import org.json.JSONObject;

public class GameActivity extends BaseWebViewActivity implements AuthHandler.AuthCallback, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set on the first onPageFinished and never cleared, so the loading view and the web view
     * reveal happen only for the first page load.
     */
    private boolean isAddWebView;
    private String TAG = "GameActivity";
    private WebView mWebView;
    private View gameRootView;
    /**
     * Bottom of the visible window frame from the last keyboard change, in pixels; 0 means no
     * baseline has been recorded yet.
     */
    private int webHeight = 0;
    /**
     * -1 while the activity is not resumed (initially, and after onPause, onStop or onDestroy), 0
     * while the keyboard is hidden and 1 while it is shown; onResume sets it to 0.
     */
    private int mKeyboardState = -1;
    /**
     * Holds the last scheduled resize so the next call can cancel it before it runs.
     */
    private Runnable mKeyboardTask;

    private void checkUserAgreement() {
        // This activity is passed as the AuthHandler.AuthCallback, so its onAuth is the method
        // that goes on to load the game.
        SdkManager.getInstance().callUserAgreement(this, this);
    }

    private void disableScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void enableScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Below API 30 the keyboard is tracked through global layout callbacks instead of window insets
    private void handleKeyboardEvent(boolean register) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        if (register) {
            // Each attach adds this activity to the observer of the new window, and each detach
            // removes it, so the listener follows the view across attaches.
            gameRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ViewTreeObserver observer = v.getViewTreeObserver();
                    HKLogger.i(TAG, "onViewAttachedToWindow：" + observer.getClass().hashCode());
                    observer.addOnGlobalLayoutListener(GameActivity.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    ViewTreeObserver observer = v.getViewTreeObserver();
                    HKLogger.i(TAG, "onViewDetachedFromWindow：" + observer.getClass().hashCode());
                    observer.removeOnGlobalLayoutListener(GameActivity.this);
                }
            });
        } else {
            HKLogger.e(TAG, "removeGlobalLayoutListener");
            gameRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * On any other channel this always reports false, so keyboard resizing is never skipped for
     * the floating window there.
     */
    private static boolean isFloatViewShow() {
        String channel = HKConfig.get().getMetaData().getString("hk_channel");
        if (TextUtils.isEmpty(channel) || "hkhy".equals(channel)) {
            return FloatWindow.getInstance().isShowing();
        }
        return false;
    }

    private void loadGame() {
        String norleLiaUrl = Configs.get().getString("norleLia_url");
        // With no URL there is nothing to show, so startup fails loudly instead of leaving an
        // empty web view.
        if (TextUtils.isEmpty(norleLiaUrl)) {
            throw new RuntimeException("can not find norleLia_url!!");
        }
        HKLogger.i(TAG, "norleLiaUrl:" + norleLiaUrl);
        mWebView.loadUrl(norleLiaUrl);
        // Runs after loadUrl has been started, so SdkManager is initialised only once the user
        // agreement has passed.
        SdkManager.getInstance().init(this);
    }

    /**
     * Names not in the switch fall through and do nothing. Any exception from SdkManager is logged
     * and swallowed, so one failing call from the page cannot crash the activity.
     */
    private static void onHandleH5Function(final String functionName, JSONObject jsonObject, CallBackFunction callBackFunction) {
        HKLogger.e("functionName " + functionName);
        try {
            switch (functionName) {
                case "init":
                    SdkManager.getInstance().initSDK(callBackFunction);
                    break;
                case "login":
                    SdkManager.getInstance().login(callBackFunction);
                    break;
                case "logout":
                    SdkManager.getInstance().logout();
                    break;
                case "logout_callback":
                    SdkManager.getInstance().setLogoutListener(callBackFunction);
                    break;
                case "pay":
                    SdkManager.getInstance().pay(jsonObject, callBackFunction);
                    break;
                case "reportRoleInfo":
                    SdkManager.getInstance().reportRoleInfo(jsonObject);
                    break;
                case "reportChatContent":
                    SdkManager.getInstance().reportChat(jsonObject);
                    break;
                case "show_protocol":
                    SdkManager.getInstance().showProtocolView(jsonObject);
                    break;
                case "initAd":
                    SdkManager.getInstance().initAd(jsonObject, callBackFunction);
                    break;
                case "showVideoAd":
                    SdkManager.getInstance().showVideoAd(jsonObject, callBackFunction);
                    break;
                case "openURL":
                    SdkManager.getInstance().openURL(jsonObject);
                    break;
                case "exitGame":
                    SdkManager.getInstance().exitGame(jsonObject);
                    break;
            }
        } catch (Exception e) {
            HKLogger.e("onHandleH5Function error!!!");
            HKLogger.printStackTrace(e);
        }
    }

    private void showWebView() {
        if (isAddWebView) {
            return;
        }
        isAddWebView = true;
        // The visibility check keeps the view from being set visible again when it already is.
        if (mWebView.getVisibility() != View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view and the height are captured when the task is scheduled. A later call cancels a task
     * that has not run yet, so the latest keyboard change sets the final height.
     */
    private void startKeyboardDelay(final int height, long delay) {
        mWebView.removeCallbacks(mKeyboardTask);
        mKeyboardTask = new DelayRunnable(mWebView, height) {
            @Override
            public void run(View view, int height) {
                // A height of -1 is ViewGroup.LayoutParams.MATCH_PARENT, which returns the web
                // view to its full height when the keyboard is hidden.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = height;
                HKLogger.e(TAG, "startKeyboard:" + height);
                view.setLayoutParams(lp);
            }
        };
        mWebView.postDelayed(mKeyboardTask, delay);
    }

    // Resizes the web view when the soft keyboard is shown or hidden
    private void updateWindowVisibleDisplayFrame(WindowInsetsCompat rootWindowInsets) {
        // Does nothing while the floating window is showing, while the activity is not resumed, or
        // when no insets are available.
        if (isFloatViewShow() || mKeyboardState == -1 || rootWindowInsets == null) {
            return;
        }
        boolean isKeyboardShow = rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime());
        // Repeated layouts or insets with the same keyboard state are ignored, so only a real show
        // or hide is handled.
        if (mKeyboardState == (isKeyboardShow ? 1 : 0)) {
            return;
        }
        mKeyboardState = (isKeyboardShow ? 1 : 0);
        HKLogger.i(TAG, "isKeyboardShow:" + mKeyboardState);
        final Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        HKLogger.i(TAG, "updateWindowVisibleDisplayFrame " + frame.bottom);

        // The first change after the baseline was lost only records the frame bottom; resizing
        // starts with the next change.
        if (webHeight == 0) {
            webHeight = frame.bottom;
            HKLogger.i(TAG, "updateWindowVisibleDisplayFrame return 1");
            return;
        }
        HKLogger.i(TAG, "updateWindowVisibleDisplayFrame1:" + webHeight);

        // Example: with webHeight 2400, the keyboard opens and the frame bottom becomes 1500, so
        // the height is set to 1500 after 200 ms. When the keyboard closes and the bottom returns
        // to 2400, which is larger than 1500, the height goes back to MATCH_PARENT at once.
        if (webHeight != frame.bottom) {
            if (webHeight < frame.bottom) {
                startKeyboardDelay(-1, 0);
            } else {
                startKeyboardDelay(frame.bottom, 200);
            }
            // The new bottom becomes the baseline, so each later change is measured against the
            // frame of the previous change.
            webHeight = frame.bottom;
            HKLogger.i(TAG, "updateWindowVisibleDisplayFrame return 2");
        }
    }

    @Override
    protected String getLayoutName() {
        return "activity_game";
    }

    @Override
    public String[] getName() {
        // These are the same twelve names that onHandleH5Function switches on; the two lists must
        // be kept in step.
        return new String[]{
                "init",
                "login",
                "logout",
                "logout_callback",
                "pay",
                "reportRoleInfo",
                "reportChatContent",
                "show_protocol",
                "initAd",
                "showVideoAd",
                "openURL",
                "exitGame",
        };
    }

    protected void initEvent() {

        // Focus is requested in a posted task so it runs after the view has been laid out.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.requestFocus();
            }
        });

        mWebView.setWebChromeClient(new HKWebChromeClient());

        mWebView.setWebViewClient(new HKWebViewClient() {

            @Override
            public void onCancelWithSslError() {
                // Cancelling after an SSL error closes the activity instead of leaving it on a
                // page that did not load.
                GameActivity.this.finish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isAddWebView) {
                    return;
                }
                showWebView();
                closeLoadingView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Later navigations do not bring the loading view back once the first page has
                // finished.
                if (isAddWebView) {
                    return;
                }
                showLoadingView();
            }
        });
    }

    protected void initView() {
        // The view ids are looked up by name through ResourceUtil, so the "web_client" and
        // "game_root" entries must exist in the activity_game layout.
        mWebView = findViewById(ResourceUtil.getComponentId(this, "web_client"));
        initWebView(mWebView);
        gameRootView = findViewById(ResourceUtil.getComponentId(this, "game_root"));
        // Posting delays the agreement check, and with it the game load, until after onCreate has
        // returned.
        gameRootView.post(new Runnable() {
            @Override
            public void run() {
                checkUserAgreement();
            }
        });
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // Lets the game start audio and video without the user first tapping the page.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        String userAgentString = webView.getSettings().getUserAgentString();
        // The word Mobile is appended only when it is missing, so the page is served as on a
        // mobile browser and repeated calls do not add it twice.
        if (!userAgentString.contains("Mobile")) {
            userAgentString = userAgentString + " Mobile ";
            webView.getSettings().setUserAgentString(userAgentString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HKUnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAuth() {
        loadGame();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it always opens the SDK exit dialog.
        HKUnionSDK.getInstance().showExitDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HKUnionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HKLogger.e("norleLia:" + BuildConfig.VERSION_NAME);
        // initView must run before initEvent and before handleKeyboardEvent, because both use the
        // views that it looks up.
        initView();
        initEvent();
        HKUnionSDK.getInstance().onCreate(this);
        ViewCompat.setOnApplyWindowInsetsListener(gameRootView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Records a baseline frame bottom on the first inset pass, so the first keyboard
                // change can be compared against it.
                if (webHeight == 0) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    webHeight = frame.bottom;
                    HKLogger.i(TAG, "updateWindowVisibleDisplayFrame:" + webHeight);
                }
                // Below API 30 the insets listener only records the baseline, and onGlobalLayout
                // does the keyboard handling instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    updateWindowVisibleDisplayFrame(insets);
                }
                // The insets are returned unchanged, so child views still receive them.
                return insets;
            }
        });
        handleKeyboardEvent(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the game as not showing, so any layout callback that still arrives is ignored.
        mKeyboardState = -1;
        HKLogger.e(TAG, "GlobalLayout onDestroy");
        handleKeyboardEvent(false);
        HKUnionSDK.getInstance().onDestroy(this);
        SdkManager.getInstance().onDestroy();
        // Removes the keep-screen-on flag that onResume added.
        disableScreenOn();
    }

    @Override
    public void onGlobalLayout() {
        HKLogger.i(TAG, "onGlobalLayout");
        if (mKeyboardState == -1) {
            HKLogger.e(TAG, "Game is not showing!");
            return;
        }
        // Reads the current insets from the decor view, because a global layout callback does not
        // carry any.
        updateWindowVisibleDisplayFrame(ViewCompat.getRootWindowInsets(getWindow().getDecorView()));
    }

    @Override
    public void onHandle(final String functionName, final JSONObject jsonObject, final CallBackFunction callBackFunction) {
        // The base class sees every call first; only non-empty names are dispatched here.
        super.onHandle(functionName, jsonObject, callBackFunction);
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        // Calls from the page may arrive off the main thread, and SdkManager is always called on
        // the main thread.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onHandleH5Function(functionName, jsonObject, callBackFunction);
                }
            });
        } else {
            onHandleH5Function(functionName, jsonObject, callBackFunction);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not finished by the default
        // back handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HKUnionSDK.getInstance().showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HKUnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKeyboardState = -1;
        HKUnionSDK.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HKUnionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resumed activity starts in the keyboard-hidden state; this is the only place where
        // keyboard handling is switched back on.
        mKeyboardState = 0;
        HKLogger.e(TAG, "GlobalLayout onResume");
        HKUnionSDK.getInstance().onResume(this);
        enableScreenOn();
    }

    @Override
    protected void onStart() {
        super.onStart();
        HKUnionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HKLogger.e(TAG, "GlobalLayout onStop");
        // Together with onPause, this stops keyboard resizing while the game is not in the
        // foreground.
        mKeyboardState = -1;
        HKUnionSDK.getInstance().onStop(this);
        disableScreenOn();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HKUnionSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Keeps the view and the height fixed when the task is created, so the subclass runs with
     * those values even if the fields change before the delay ends.
     */
    private abstract static class DelayRunnable implements Runnable {

        private final int height;
        private final View view;

        public DelayRunnable(View view, int height) {
            this.height = height;
            this.view = view;
        }

        @Override
        public void run() {
            run(view, height);
        }

        public abstract void run(View view, int height);
    }
}
