/*
 * Calls the page's pay right after launch and agreement, with no login, and expects failure code 1
 * with the message that Huawei IAP payment is not supported, and no order-create request.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayBeforeLoginTest extends GameTestBase {

    @Test
    public void payBeforeIapIsReadyIsRefusedAndSendsNothing() throws Exception {
        launchAndAgree();
        callNative("pay", "{\"product_id\":\"gem_60\",\"amount\":600}", "p1");
        assertEquals("{\"code\":1,\"msg\":\"不支持华为IAP支付\"}", answerTo("p1"));
        assertEquals(0, server.requests("/order/create/huawei").size());
    }
}
