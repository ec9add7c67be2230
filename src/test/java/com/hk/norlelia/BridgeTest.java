/*
 * Drives the page bridge through callNative after the agreement is accepted. Each call is then
 * checked by the browser intent the activity started, the activity's finish and process kill, or
 * the hkCallback answer. Started intents are read one at a time from the queue, so each check sees
 * only what the call just before it started.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** show_protocol, openURL, exitGame, the rewarded ad and what the bridge drops. */
public class BridgeTest extends GameTestBase {

    /**
     * Pops the next started activity, requires it to be a VIEW intent if there is one, and returns
     * its URL or null. Because popping consumes the intent, null means the last call started
     * nothing.
     */
    private String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent == null || Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void protocolsAndUrlsOpenInTheBrowser() {
        launchAndAgree();
        callNative("show_protocol", "{\"type\":\"user\"}", "x");
        assertEquals("http://127.0.0.1:18765/protocol/user.html", opened());
        callNative("show_protocol", "{\"type\":\"privacy\"}", "x");
        assertEquals("http://127.0.0.1:18765/protocol/privacy.html", opened());
        // A protocol type other than user or privacy opens nothing.
        callNative("show_protocol", "{\"type\":\"other\"}", "x");
        assertNull(opened());

        callNative("openURL", "{\"url\":\"http://127.0.0.1:18765/event.html\"}", "x");
        assertEquals("http://127.0.0.1:18765/event.html", opened());
        // An empty url is not opened.
        callNative("openURL", "{\"url\":\"\"}", "x");
        assertNull(opened());
    }

    @Test
    public void exitGameEndsTheGame() {
        launchAndAgree();
        callNative("exitGame", "", "x");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rewardedAdLoadsForAnAdIdAndRewardsWhenShown() throws Exception {
        launchAndAgree();
        // Without ad_id the load fails. Showing before any successful load answers ad not loaded
        // instead of a reward.
        callNative("initAd", "{}", "a1");
        assertEquals("{\"code\":1,\"msg\":\"load ad fail:1\"}", answerTo("a1"));
        callNative("showVideoAd", "{}", "a2");
        assertEquals("{\"code\":1,\"msg\":\"ad not loaded\"}", answerTo("a2"));

        callNative("initAd", "{\"ad_id\":\"ad-1\"}", "a3");
        assertEquals("{\"code\":0}", answerTo("a3"));
        callNative("showVideoAd", "{\"ad_id\":\"ad-1\"}", "a4");
        assertEquals("{\"code\":0,\"data\":{\"name\":\"reward\",\"amount\":1}}", answerTo("a4"));
    }

    @Test
    public void unknownNamesAndParamsThatAreNotJsonAreDropped() {
        launchAndAgree();
        // Neither call evaluates any script, not even an error answer, so lastAnswer stays null.
        callNative("share", "{}", "s1");
        callNative("initAd", "{not json", "s2");
        assertNull(lastAnswer());
    }
}
