package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.hk.norlelia.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Launches GameActivity as the app joins it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected GameServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected WebView webView;
    private int logins;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected GameActivity launch() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_client);
        idle();
        return activity;
    }

    /** Launches and accepts the user agreement, as a new user does. */
    protected GameActivity launchAndAgree() {
        launch();
        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_positive);
        return activity;
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The page calls the bridge; the answer is what hkCallback receives. */
    protected void callNative(String name, String params, String callbackId) {
        ((GameActivity.HKBridge) shadowOf(webView).getJavascriptInterface("HKBridge")).callNative(name, params, callbackId);
        idle();
    }

    protected String lastAnswer() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Waits for the page's answer to callbackId and gives its JSON. */
    protected String answerTo(String callbackId) throws Exception {
        String prefix = "hkCallback('" + callbackId + "', ";
        waitFor(() -> String.valueOf(lastAnswer()).startsWith(prefix));
        return lastAnswer().substring(prefix.length(), lastAnswer().length() - 1);
    }

    /** The page's login; a first sign-in is answered on the HMS sign-in screen with this account. */
    protected String login(String openId) throws Exception {
        String callbackId = "login" + (++logins);
        callNative("login", "", callbackId);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        if (signIn != null) {
            assertEquals(2184, signIn.requestCode);
            shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT",
                    "{\"status\":0,\"authorizationCode\":\"code-" + openId + "\",\"openId\":\"" + openId + "\",\"unionId\":\"u-" + openId + "\"}"));
        }
        return answerTo(callbackId);
    }
}
