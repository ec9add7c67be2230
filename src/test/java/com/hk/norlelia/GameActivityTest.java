/*
 * Drives GameActivity through Robolectric's activity controller and main looper. It checks the
 * agreement gate, the WebViewClient callbacks, the dialogs for SSL errors and exit, the HMS buoy
 * across resume and pause, and keyboard insets. Dialogs are answered by clicking their
 * hk_btn_positive or hk_btn_negative views on the latest dialog, so each step must show its dialog
 * before that click.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hk.zenvenix.channel.huawei.HWApi;
import com.hk.zenvenix.common.device.DeviceManager;
import com.huawei.hms.jos.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** GameActivity's start, loading view, SSL prompt, back key and lifecycle. */
public class GameActivityTest extends GameTestBase {

    /**
     * The page loaded once the agreement is accepted; the loading-view test also uses it as the
     * first page.
     */
    private static final String GAME_URL = "http://127.0.0.1:18765/game/index.html";

    @Test
    public void agreementIsAskedOnceAndRunsPrivacyPhaseBeforeLoading() throws Exception {
        launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // No page is loaded while the agreement is pending.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        click(agreement, R.id.hk_btn_positive);
        assertEquals(GAME_URL, shadowOf(webView).getLastLoadedUrl());
        // privacy_agree reached DeviceManager.onPrivacyAuth: the OAID is read from the HMS identifier
        waitFor(() -> !DeviceManager.getInstance().getOaid().isEmpty());

        controller.pause().stop().destroy();
        // The reset makes getLatestDialog report only dialogs from the relaunch. That relaunch
        // shows none because the acceptance is remembered, and it loads the game directly.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GAME_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void decliningTheAgreementEndsTheGame() {
        launch();
        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_negative);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void onlyTheFirstPageShowsAndHidesTheLoadingView() {
        launchAndAgree();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client callbacks are invoked directly. The first page start shows the ProgressBar
        // and hides the WebView until that page finishes.
        client.onPageStarted(webView, GAME_URL, null);
        ProgressBar loading = findLoadingView();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        client.onPageFinished(webView, GAME_URL);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // A later page start, here the same URL with a fragment, leaves the loading view gone.
        client.onPageStarted(webView, GAME_URL + "#2", null);
        assertEquals(View.GONE, loading.getVisibility());
    }

    /**
     * Looks only at direct children of the content view, and fails the test if none is a
     * ProgressBar.
     */
    private ProgressBar findLoadingView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ProgressBar) {
                return (ProgressBar) content.getChildAt(i);
            }
        }
        throw new AssertionError("no loading view");
    }

    @Test
    public void sslErrorAsksAndCancelClosesTheGame() {
        launchAndAgree();
        final StringBuilder chosen = new StringBuilder();
        // Records each call in order, so the test can see which choice each dialog made and that
        // it made it once.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                chosen.append("proceed;");
            }

            @Override
            public void cancel() {
                chosen.append("cancel;");
            }
        };
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The null certificate is cast so that the SslCertificate constructor is the one chosen.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, GAME_URL);
        client.onReceivedSslError(webView, handler, error);
        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_positive);
        assertEquals("proceed;", chosen.toString());
        assertFalse(activity.isFinishing());

        client.onReceivedSslError(webView, handler, error);
        // A second error shows a fresh dialog. Cancelling it cancels the load and finishes the
        // activity, while proceeding above left the activity running.
        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_negative);
        assertEquals("proceed;cancel;", chosen.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExiting() {
        launchAndAgree();
        // onKeyDown returns true for the back key, so the key is consumed and the exit prompt
        // appears instead.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = ShadowDialog.getLatestDialog();
        click(exit, R.id.hk_btn_negative);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // onBackPressed shows the same prompt; confirming it finishes the activity and kills the
        // process.
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_positive);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void resumeShowsAndPauseHidesTheBuoyAndDestroyClosesLoading() {
        launchAndAgree();
        assertTrue(Games.BuoyClient.isFloatWindowShown());
        controller.pause();
        assertFalse(Games.BuoyClient.isFloatWindowShown());
        controller.resume();
        assertTrue(Games.BuoyClient.isFloatWindowShown());

        // A loading dialog left open by HWApi is dismissed when the activity is destroyed.
        HWApi.getInstance().showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void keyboardShrinksTheWebViewAfterADelayAndRestoresItAtOnce() {
        launchAndAgree();
        View root = activity.findViewById(R.id.game_root);
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        // The first dispatch reports the keyboard hidden at full display height.
        ViewCompat.dispatchApplyWindowInsets(root, ime(false));

        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight / 2);
        // With the display at half height and the keyboard shown, the WebView still fills its
        // parent. It takes half of fullHeight only once the looper is advanced 200 ms.
        ViewCompat.dispatchApplyWindowInsets(root, ime(true));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(fullHeight / 2, webView.getLayoutParams().height);

        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight);
        ViewCompat.dispatchApplyWindowInsets(root, ime(false));
        // idle runs only tasks already due, so the return to MATCH_PARENT happens with no delay.
        idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
    }

    /**
     * Insets with only the IME visibility set, which is all the activity's inset listener receives
     * in these tests.
     */
    private static WindowInsetsCompat ime(boolean visible) {
        return new WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), visible).build();
    }
}
