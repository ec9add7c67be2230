/*
 * Queues an update with version name 1.4.0 before launch. Accepting the agreement then leads to an
 * AlertDialog whose message is that version name. The page's init call made before accepting gets
 * no answer while this dialog is up.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InitUpdateTest extends GameTestBase {

    @Test
    public void anUpdateFoundShowsTheUpdateDialogAndLeavesInitUnfinished() {
        ApkUpgradeInfo update = new ApkUpgradeInfo();
        update.setVersionName("1.4.0");
        JosApps.setPendingUpdate(update);
        launch();
        callNative("init", "", "c1");
        click(ShadowDialog.getLatestDialog(), R.id.hk_btn_positive);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.4.0", shadowOf(dialog).getMessage().toString());
        assertNull(lastAnswer());
    }
}
