package com.prirevio.m_servicer.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.HomeRig;
import com.prirevio.m_servicer.widgets.dialog.UpdateAlertDialog;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The home's update check against the backend replacement's offer (its data file's "upgrade"): the
 * dialog, the package downloaded from the replacement, the install prompt and the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class AppUpdateTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void anOfferedVersionIsDownloadedAndHandedToTheInstaller() {
        offer(rig, "0");
        rig.logIn("li");
        HomeRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update_cancel).getVisibility());
        dialog.findViewById(R.id.tv_update_confirm).performClick();

        Intent prompt = rig.waitForStarted(InstallDialog.class);
        String apk = prompt.getStringExtra("install_apk_path");
        assertEquals(400000, new File(apk).length());
        rig.open(InstallDialog.class, prompt);
        ShadowDialog.getLatestDialog().findViewById(com.cydetec.lib.network.R.id.btn_sure).performClick();
        Intent installer = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    /** The backend offers its version with this is_force, and the system binds the app's download service (same process here). */
    static void offer(HomeRig rig, String isForce) {
        synchronized (AppStart.server) {
            AppStart.server.state().getAsJsonObject("upgrade").addProperty("is_force", isForce);
        }
        // the app's start has given the downloader its context
        assertSame(rig.app, FileDownloadHelper.getAppContext());
        Intent bind = new Intent(rig.app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get();
        shadowOf(rig.app).setComponentNameAndServiceForBindService(new ComponentName(rig.app, FileDownloadService.SeparateProcessService.class), service.onBind(bind));
    }
}
