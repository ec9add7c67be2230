/*
 * Logs in with an open socket and registers the page's logout callback under bye, then ends the
 * session in different ways. Each test watches the server's open sockets and the frames it
 * received. Page logout, a KICK action and the anti-addiction exit each answer bye with code 0 and
 * clear the login. An ERROR frame closes the socket and keeps the user logged in. Backgrounding or
 * losing the network also closes it, and coming back reconnects with a new LOGIN frame.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hk.zenvenix.channel.huawei.HWApi;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.quatazo.sdk.core.manager.UserManager;

import org.junit.Test;

/** Logout from the page, from the server's socket frames and from anti-addiction; the socket's life. */
public class LogoutTest extends GameTestBase {

    /**
     * Counts received frames that contain the action in quotes anywhere in their text.
     */
    private long count(String action) {
        return server.socketFrames().stream().filter(f -> f.contains("\"" + action + "\"")).count();
    }

    private void loginWithSocket() throws Exception {
        launchAndAgree();
        login("openid-9");
        waitFor(() -> count("LOGIN") > 0 && server.openSockets() == 1);
        // From here on, every logout is answered through the bye callback id.
        callNative("logout_callback", "", "bye");
    }

    @Test
    public void pageLogoutSendsLogoutWhileLoggedInThenSignsOut() throws Exception {
        loginWithSocket();
        callNative("logout", "", "x");
        assertEquals("{\"code\":0}", answerTo("bye"));
        waitFor(() -> count("LOGOUT") == 1 && server.openSockets() == 0);
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(HWApi.getInstance().isLogin());
        assertNull(AccountAuthService.getSignedInAccount());

        // A second logout while logged out sends no further LOGOUT frame. waitFor with a true
        // condition just runs the looper once.
        callNative("logout", "", "x");
        waitFor(() -> true);
        assertEquals(1, count("LOGOUT"));
    }

    @Test
    public void kickLogsOutWhileErrorOnlyClosesAndOtherFramesChangeNothing() throws Exception {
        loginWithSocket();
        // KICK under type rather than action is ignored, and so is PING. ERROR closes the socket
        // but keeps the user logged in.
        server.sendToSockets("{\"type\":\"KICK\"}");
        server.sendToSockets("{\"action\":\"PING\"}");
        server.sendToSockets("{\"action\":\"ERROR\"}");
        waitFor(() -> server.openSockets() == 0);
        assertTrue(UserManager.getInstance().isLogin());

        login("openid-9");
        waitFor(() -> server.openSockets() == 1);
        // KICK as an action logs out: it answers bye and produces exactly one LOGOUT frame in this
        // test.
        server.sendToSockets("{\"action\":\"KICK\"}");
        assertEquals("{\"code\":0}", answerTo("bye"));
        assertFalse(UserManager.getInstance().isLogin());
        waitFor(() -> count("LOGOUT") == 1);
    }

    @Test
    public void backgroundAndConnectivityDisconnectAndForegroundReconnects() throws Exception {
        loginWithSocket();
        // Baseline LOGIN count; each reconnect below adds one.
        long logins = count("LOGIN");
        // Going to the background closes the socket; coming back reconnects and sends LOGIN again.
        controller.pause().stop();
        waitFor(() -> server.openSockets() == 0);
        controller.restart().resume();
        waitFor(() -> count("LOGIN") == logins + 1 && server.openSockets() == 1);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network and broadcasting the change closes the socket. Restoring it
        // reconnects with another LOGIN.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.openSockets() == 0);
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> count("LOGIN") == logins + 2 && server.openSockets() == 1);
    }

    @Test
    public void antiAddictionExitLogsOut() throws Exception {
        loginWithSocket();
        // Calls onExit on the anti-addiction callback passed to JosApps in the last app params.
        JosApps.getLastAppParams().getAntiAddictionCallback().onExit();
        assertEquals("{\"code\":0}", answerTo("bye"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(HWApi.getInstance().isLogin());
    }
}
