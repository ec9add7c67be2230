/*
 * Drives the page's pay call through the test server and the IAP stub. payToCashier logs in and
 * waits for the cashier to be started for result, and cashierAnswers feeds a result intent back
 * and reads the callback's answer. The stub counts a result as paid only when returnCode 0 is put
 * on it, so paid results are built by copying the cashier intent, which keeps productId and
 * developerPayload. Owned purchases sit in a static map that outlives a test, so the last test
 * consumes the purchase it leaves behind.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.hk.zenvenix.channel.huawei.HWNetwork;
import com.hk.zenvenix.common.network.NetworkResponseCallback;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's pay: server order, HMS cashier, verify and consume. */
public class PayTest extends GameTestBase {

    /**
     * The order uses the page's field names, and the create request renames them: notify_url
     * becomes delivery_url, ext becomes ext_info, and role.role_id becomes character.character_id,
     * as the first test checks.
     */
    private static final String ORDER = "{\"cp_order_id\":\"cp-1\",\"amount\":600,\"product_id\":\"gem_60\",\"product_name\":\"60 gems\","
            + "\"notify_url\":\"http://127.0.0.1:18765/notify\",\"ext\":\"x\",\"role\":{\"role_id\":\"r1\",\"server_id\":\"s1\"}}";

    /** Logs in, pays, and gives the cashier the app started. */
    private Intent payToCashier(String callbackId) throws Exception {
        launchAndAgree();
        login("openid-7");
        callNative("pay", ORDER, callbackId);
        // The one-slot array lets the wait condition both store the started intent and test it for
        // null.
        ShadowActivity.IntentForResult[] cashier = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (cashier[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(2457, cashier[0].requestCode);
        return cashier[0].intent;
    }

    private String cashierAnswers(Intent cashier, Intent result, String callbackId) throws Exception {
        // Robolectric hands the result to the activity as the answer to the request that started
        // this intent; answerTo then reads what the page's callback got.
        shadowOf(activity).receiveResult(cashier, Activity.RESULT_OK, result);
        return answerTo(callbackId);
    }

    @Test
    public void orderIsCreatedAndAnUnpaidCashierAnswersCancel() throws Exception {
        Intent cashier = payToCashier("p1");
        JSONObject order = server.requests("/order/create/huawei").get(0);
        assertEquals("cp-1", order.getString("cp_order_id"));
        assertEquals(600, order.getInt("amount"));
        assertEquals("http://127.0.0.1:18765/notify", order.getString("delivery_url"));
        assertEquals("x", order.getString("ext_info"));
        assertEquals("r1", order.getJSONObject("character").getString("character_id"));
        assertTrue(order.has("device") && order.has("app") && order.has("token"));
        assertEquals("gem_60", cashier.getStringExtra("productId"));
        // The payload must round-trip through the cashier, because checkPayResult later looks the
        // order up by it and the verify request carries it back.
        assertTrue(cashier.getStringExtra("developerPayload").startsWith("HW"));

        // An empty result intent has no returnCode, which the IAP stub's parse reads as 60000, so
        // the page gets cancel and no verify request is sent.
        assertEquals("{\"code\":2,\"msg\":\"cancel\"}", cashierAnswers(cashier, new Intent(), "p1"));
        assertEquals(0, server.requests("/order/pay/huawei").size());
    }

    @Test
    public void paidResultIsVerifiedConsumedAndTheOrderIsPaid() throws Exception {
        Intent cashier = payToCashier("p2");
        // Copying the cashier intent keeps productId and developerPayload, so the stub's parse
        // records an owned purchase carrying that payload; code 0 back means the purchase was
        // verified and consumed.
        assertEquals("{\"code\":0}", cashierAnswers(cashier, new Intent(cashier).putExtra("returnCode", 0), "p2"));
        JSONObject verify = server.requests("/order/pay/huawei").get(0);
        assertTrue(verify.has("signature") && verify.has("device") && verify.has("app"));
        // Zero owned purchases proves the app consumed the one the parse added.
        assertEquals(0, Iap.IapClient.getOwnedCount());

        // Asks the server by payload whether the verify left the order paid; on failure the
        // message lands in the slot, so the assert below shows it.
        String[] status = new String[1];
        new HWNetwork().checkPayResult(cashier.getStringExtra("developerPayload"), new NetworkResponseCallback() {
            @Override
            public void onResponse(JSONObject body) {
                status[0] = body.optJSONObject("data").optString("status");
            }

            @Override
            public void onFailure(int code, String msg, JSONObject body) {
                status[0] = msg;
            }
        });
        waitFor(() -> status[0] != null);
        assertEquals("paid", status[0]);
    }

    @Test
    public void cashierFailuresAnswerFailure() throws Exception {
        Intent cashier = payToCashier("p3");
        // Return code 60051 makes the page answer ORDER_PRODUCT_OWNED and show a toast saying
        // undelivered goods exist and to buy later; another code, 60003 here, answers pay fail
        // with the code appended.
        assertEquals("{\"code\":1,\"msg\":\"ORDER_PRODUCT_OWNED\"}", cashierAnswers(cashier, new Intent().putExtra("returnCode", 60051), "p3"));
        assertEquals("存在未发货商品，请稍后再进行购买~", ShadowToast.getTextOfLatestToast());
        // Paying again after the failure must still reach a new cashier.
        callNative("pay", ORDER, "p4");
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals("{\"code\":1,\"msg\":\"pay fail:60003\"}", cashierAnswers(next[0].intent, new Intent().putExtra("returnCode", 60003), "p4"));
    }

    @Test
    public void refusedOrderAnswersFailureAndClosesLoading() throws Exception {
        launchAndAgree();
        login("openid-7");
        // Only the amount contains 600, so the replace gives amount 0, which the order step
        // refuses.
        callNative("pay", ORDER.replace("600", "0"), "p5");
        // Taken right after the call, so this is the loading dialog, which must be closed once the
        // refusal is answered.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("{\"code\":1,\"msg\":\"amount or product_id invalid\"}", answerTo("p5"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void anUnconsumedPurchaseIsVerifiedAndConsumedBeforeTheNextOrder() throws Exception {
        Intent cashier = payToCashier("p6");
        // paid at the cashier, but the app never got the result
        Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(new Intent(cashier).putExtra("returnCode", 0));
        // A cancelled result with no data leaves that purchase owned and never verified.
        shadowOf(activity).receiveResult(cashier, Activity.RESULT_CANCELED, null);
        // The next pay must first verify the leftover under its own payload and consume it, and
        // then go on to start a cashier.
        callNative("pay", ORDER, "p7");
        waitFor(() -> shadowOf(activity).getNextStartedActivityForResult() != null);
        assertEquals(cashier.getStringExtra("developerPayload"),
                new JSONObject(server.requests("/order/pay/huawei").get(0).getString("in_app_purchase")).getString("developerPayload"));
        assertEquals(0, Iap.IapClient.getOwnedCount());

        // one that the server cannot verify stops the next order
        String stale = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(
                new Intent(cashier).putExtra("developerPayload", "unknown").putExtra("returnCode", 0)).getInAppPurchaseData();
        // Verifying this leftover fails, so the page answers order failed without creating a new
        // order.
        callNative("pay", ORDER, "p8");
        assertEquals("{\"code\":1,\"msg\":\"下单失败\"}", answerTo("p8"));
        // Only p6 and p7 created orders; p8 stopped before creating one.
        assertEquals(2, server.requests("/order/create/huawei").size());
        // Consumes the leftover so the static owned map is empty for later tests.
        ConsumeOwnedPurchaseReq consume = new ConsumeOwnedPurchaseReq();
        consume.setPurchaseToken(new InAppPurchaseData(stale).getPurchaseToken());
        Iap.getIapClient(activity).consumeOwnedPurchase(consume);
    }
}
