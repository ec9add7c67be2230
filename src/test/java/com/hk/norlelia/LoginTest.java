/*
 * Runs a full first login against the local GameServer, then logs in again. It checks the verify
 * request the server records, the answer the page receives and the LOGIN frame on the socket.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hk.zenvenix.channel.huawei.HWApi;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends GameTestBase {

    @Test
    public void firstLoginSignsInVerifiesAndConnectsTheSocketThenLoginIsSilent() throws Exception {
        launchAndAgree();
        String answer = login("openid-1");
        JSONObject verify = server.requests("/auth/login/huawei").get(0);
        // The login helper signs in as openid-1, so the verify request carries code-openid-1 and
        // u-openid-1.
        assertEquals("code-openid-1", verify.getString("huawei_code"));
        assertEquals("u-openid-1", verify.getString("huawei_unionid"));
        assertTrue(verify.has("device") && verify.has("app") && verify.has("ad_info"));
        long userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        assertEquals("{\"code\":0,\"data\":{\"user_id\":" + userId + ",\"username\":\"hw_" + userId
                + "\",\"token\":\"" + token + "\"}}", answer);
        assertTrue(HWApi.getInstance().isEnvReady());

        waitFor(() -> server.socketFrames().size() == 1);
        String query = server.socketQueries().get(0);
        // The socket query carries the token and a sign, but not app_secret.
        assertTrue(query.contains("token=" + token) && query.contains("sign=") && !query.contains("app_secret"));
        JSONObject device = new JSONObject(server.socketFrames().get(0)).getJSONObject("data").getJSONObject("device");
        assertEquals("LOGIN", new JSONObject(server.socketFrames().get(0)).getString("action"));
        // The device object in the LOGIN frame has exactly 8 fields, far fewer than the full
        // device info.
        assertEquals(8, device.length());

        // The second login is silent: no sign-in screen opens. The server is still asked to verify
        // again, and the page gets the same answer.
        assertEquals(answer, login("openid-1"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, server.requests("/auth/login/huawei").size());
    }
}
