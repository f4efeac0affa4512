package com.prirevio.m_servicer.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.HomeRig;
import com.prirevio.m_servicer.widgets.dialog.ForceUpdateDialog;
import com.prirevio.m_servicer.widgets.dialog.UpdateAlertDialog;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A forced update (AppUpdateTest's offer with is_force 1): no way to leave it, the download in its own
 * dialog, then the installer. A class of its own: FileDownloader keeps its service binding per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class ForceUpdateDialogTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aForcedUpdateCannotBeLeftAndInstallsWhenDownloaded() throws Exception {
        AppUpdateTest.offer(rig, "1");
        rig.logIn("li");
        HomeRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_update_cancel).getVisibility());
        dialog.findViewById(R.id.tv_update_confirm).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
        Intent[] installer = new Intent[1];
        HomeRig.waitFor(() -> (installer[0] = shadowOf(rig.app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        AppUpdateTest.assertDownloaded(ApkDownloader.getInstance(rig.app).getFilePath());
    }
}
