/*
 * After launch and agreement, the web view must have last loaded the game page index.html from the
 * local test server.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void launchAgreeLoadsGamePage() {
        launchAndAgree();
        assertEquals("http://127.0.0.1:18765/game/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
