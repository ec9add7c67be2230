/*
 * Sets init to fail with 907135003, then calls the page's init before the agreement is accepted.
 * The pending c1 is answered with code 0 only once accepting starts init. A later call is answered
 * at once.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.hms.jos.JosApps;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends GameTestBase {

    @Test
    public void pageInitWaitsForHmsInitWhichRetriesOnItsRetryCode() {
        JosApps.setInitFailure(907135003);
        launch();
        callNative("init", "", "c1");
        assertNull(lastAnswer());

        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_positive);
        assertEquals("hkCallback('c1', {\"code\":0})", lastAnswer());
        callNative("init", "", "c2");
        assertEquals("hkCallback('c2', {\"code\":0})", lastAnswer());
    }
}
