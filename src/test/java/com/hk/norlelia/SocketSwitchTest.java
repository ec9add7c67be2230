/*
 * Sets socket_switch to close in the JSON that Configs keeps in its config field, reached by
 * reflection before launch. It then logs in successfully and expects the server to have seen no
 * socket query after half a second.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hk.zenvenix.common.config.Configs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SocketSwitchTest extends GameTestBase {

    @Test
    public void closedSocketSwitchMakesNoSocket() throws Exception {
        ((JSONObject) ReflectionHelpers.getField(Configs.get(), "config")).put("socket_switch", "close");
        launchAndAgree();
        assertTrue(login("openid-5").startsWith("{\"code\":0"));
        Thread.sleep(500);
        assertEquals(0, server.socketQueries().size());
    }
}
