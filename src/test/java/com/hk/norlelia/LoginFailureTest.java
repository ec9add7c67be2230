/*
 * Feeds failing results into the HMS sign-in activity that the page's login starts, and exercises
 * the login dialog's privacy checkbox and protocol links. Each failure here reaches the page as
 * code 1 with a message, and the loading dialog closes.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hk.zenvenix.channel.huawei.HWApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginFailureTest extends GameTestBase {

    /**
     * Expects login to show a loading dialog and start the sign-in activity for result. It answers
     * that activity with the given intent and returns the page's answer once the loading dialog
     * has closed.
     */
    private String signInAnswer(String callbackId, Intent result) throws Exception {
        callNative("login", "", callbackId);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        String answer = answerTo(callbackId);
        assertFalse(loading.isShowing());
        return answer;
    }

    @Test
    public void signInFailuresAnswerThePageAndCloseTheLoading() throws Exception {
        launchAndAgree();
        // A non-zero status is reported with its number in the message.
        assertEquals("{\"code\":1,\"msg\":\"Sign in failed: 2012\"}",
                signInAnswer("f1", new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":2012}")));
        // A result intent without the sign-in extra gives the empty-result message.
        assertEquals("{\"code\":1,\"msg\":\"SignIn result is empty\"}", signInAnswer("f2", new Intent()));
        // the server refuses an account without an openid
        assertEquals("{\"code\":1,\"msg\":\"huawei_openid empty\"}", signInAnswer("f3", new Intent().putExtra("HUAWEIID_SIGNIN_RESULT",
                "{\"status\":0,\"authorizationCode\":\"c\",\"openId\":\"\",\"unionId\":\"u\"}")));
    }

    @Test
    public void loginDialogNeedsThePrivacyBoxAndLinksTheProtocols() {
        launchAndAgree();
        HWApi.getInstance().showLoginUi();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the box unchecked, login only shows a toast; the dialog stays open and no sign-in
        // starts.
        click(dialog, R.id.hw_btn_login);
        assertEquals(activity.getString(R.string.hk_tips_agree_privacy), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        CheckBox box = dialog.findViewById(R.id.hk_iv_privacy_select);
        // Clicking the row checks the box, and clicking the tips text toggles it back off.
        click(dialog, R.id.hk_ll_privacy);
        assertTrue(box.isChecked());
        click(dialog, R.id.hk_tv_privacy_tips);
        assertFalse(box.isChecked());

        TextView tips = dialog.findViewById(R.id.hk_tv_privacy_tips);
        StringBuilder opened = new StringBuilder();
        // The tips text holds clickable spans in order, user protocol then privacy protocol, and
        // each one opens its URL as a new activity.
        for (ClickableSpan link : ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)) {
            link.onClick(tips);
            opened.append(shadowOf(activity).getNextStartedActivity().getDataString()).append(' ');
        }
        assertEquals("http://127.0.0.1:18765/protocol/user.html http://127.0.0.1:18765/protocol/privacy.html ", opened.toString());

        click(dialog, R.id.hk_ll_privacy);
        // With the box checked again, login closes the dialog and starts sign-in with request code
        // 2184.
        click(dialog, R.id.hw_btn_login);
        assertFalse(dialog.isShowing());
        assertEquals(2184, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
