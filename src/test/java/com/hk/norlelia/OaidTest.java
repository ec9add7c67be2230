/*
 * Checks that an OAID listener registered before launch gets no answer until the agreement
 * dialog's positive button is clicked. It then gets a non-empty OAID equal to the one
 * DeviceManager keeps, and a listener added afterwards gets the same value.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.device.ids.IdSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OaidTest extends GameTestBase {

    @Test
    public void oaidIsReadAfterAgreementAndAnswersQueuedListeners() throws Exception {
        // Lambdas cannot assign local variables, so each listener writes its answer into its own
        // array slot.
        String[] answers = new String[2];
        DeviceManager.getInstance().obtainIdentifier((IdSupplier id) -> answers[0] = id.getOAID(), System.currentTimeMillis());
        launch();
        assertNull(answers[0]);
        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_positive);
        waitFor(() -> answers[0] != null);
        assertFalse(answers[0].isEmpty());
        assertEquals(answers[0], DeviceManager.getInstance().getOaid());
        DeviceManager.getInstance().obtainIdentifier(id -> answers[1] = id.getOAID());
        assertEquals(answers[0], answers[1]);
    }
}
