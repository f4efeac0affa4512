package com.prirevio.m_servicer.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.prirevio.m_servicer.activity.MainActivity;
import com.prirevio.m_servicer.widgets.dialog.UpdateAlertDialog;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * The home's update check against the backend replacement's offer (its data file's "upgrade"): an offer
 * of the app's own version (its manifest's) is not shown, a higher one is; the dialog, the package
 * downloaded from the replacement (the file the data names), the install prompt and the installer.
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
    public void anOfferedVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        offer(rig, "0");
        rig.logIn("li");
        HomeRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update_cancel).getVisibility());
        dialog.findViewById(R.id.tv_update_confirm).performClick();

        Intent prompt = rig.waitForStarted(InstallDialog.class);
        assertDownloaded(prompt.getStringExtra("install_apk_path"));
        rig.open(InstallDialog.class, prompt);
        ShadowDialog.getLatestDialog().findViewById(com.cydetec.lib.network.R.id.btn_sure).performClick();
        Intent installer = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void anOfferOfTheAppsOwnVersionIsNotShownAndAHigherOneIs() throws Exception {
        int own = rig.app.getPackageManager().getPackageInfo(rig.app.getPackageName(), 0).versionCode;
        synchronized (AppStart.server) {
            AppStart.server.state().getAsJsonObject("upgrade").addProperty("inner_version", own);
        }
        ActivityController<MainActivity> home = rig.logIn("li");
        // the answer (no offer) comes from the local replacement well within this time
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAlertDialog);

        synchronized (AppStart.server) {
            AppStart.server.state().getAsJsonObject("upgrade").addProperty("inner_version", own + 1);
        }
        home.newIntent(new Intent(rig.app, MainActivity.class));
        HomeRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAlertDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateAlertDialog).count());
    }

    /** The package downloaded is the file that the backend's data names. */
    static void assertDownloaded(String path) throws Exception {
        File named = AppStart.server.dataFile(AppStart.server.state().getAsJsonObject("upgrade").get("apk").getAsString());
        assertArrayEquals(Files.readAllBytes(named.toPath()), Files.readAllBytes(new File(path).toPath()));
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
