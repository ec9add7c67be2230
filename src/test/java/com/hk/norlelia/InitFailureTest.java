/*
 * Makes JosApps fail init with a chosen code before launch, so the failure is hit when init runs
 * after the agreement. Each test then checks the dialog, finish or page answer that follows.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.huawei.hms.jos.JosApps;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** JOS init failures follow HWApi: 7002 asks to retry, 7401 ends the game, others answer the page. */
public class InitFailureTest extends GameTestBase {

    @Test
    public void networkErrorAsksAndRetryInitsAgain() {
        JosApps.setInitFailure(7002);
        launchAndAgree();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("网络异常", ((TextView) tips.findViewById(R.id.hk_tv_title)).getText().toString());
        click(tips, R.id.hk_btn_positive);
        // After the retry, the page's init is answered at once with code 0.
        callNative("init", "", "c1");
        assertEquals("hkCallback('c1', {\"code\":0})", lastAnswer());
    }

    @Test
    public void rejectedProtocolEndsTheGame() {
        JosApps.setInitFailure(7401);
        launchAndAgree();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherFailureAnswersThePage() {
        // Any other code is passed to the page in the message text.
        JosApps.setInitFailure(1234);
        launchAndAgree();
        callNative("init", "", "c1");
        assertEquals("hkCallback('c1', {\"code\":1,\"msg\":\"init fail 1234\"})", lastAnswer());
    }
}
