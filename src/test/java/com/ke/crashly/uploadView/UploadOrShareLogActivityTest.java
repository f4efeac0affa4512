package com.ke.crashly.uploadView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cydetec.ljlog.protocol.KeLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.crashly.globalinfo.R;
import com.ke.crashly.uploadView.utils.SharedPreferencesUtil;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.prirevio.servicer.AppStart;
import com.prirevio.servicer.ServicerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import collector.Collector;

/**
 * The log upload and share screen: a day is picked from the newest log file's day to today, and
 * that day's logs are shared as one zip through the app's FileProvider, or uploaded under a record
 * of the salvage gateway (the collector replacement, to which the setting points it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UploadOrShareLogActivityTest.App.class)
public class UploadOrShareLogActivityTest {
    static Collector sCollector;

    public static class App extends ServicerApplication {
        @Override
        public void onCreate() {
            if (sCollector == null) {
                sCollector = AppStart.gateway("{}");
            }
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDaysLogsAreUploadedUnderANewRecordAndTheUploadEndsInSuccess() throws Exception {
        KeLog.init(app, true, "");
        logAndWait("uploaded record");
        ActivityController<UploadOrShareLogActivity> screen = Robolectric.buildActivity(UploadOrShareLogActivity.class).setup();
        try {
            // the screen asks the gateway for a record of today as it opens; the user taps upload once it has one
            assertTrue(AppStart.runUntil(() -> record(screen.get()) != null, 30000));
            screen.get().findViewById(R.id.btn_upload).performClick();
            Intent[] result = new Intent[1];
            assertTrue(AppStart.runUntil(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null, 60000));
            assertEquals(UploadResultActivity.class.getName(), result[0].getComponent().getClassName());
            assertEquals(200, result[0].getIntExtra("success", -1));
            Activity shown = AppStart.open(result[0]).get();
            assertEquals("日志上传成功", ((TextView) shown.findViewById(R.id.tv_logupload_result)).getText().toString());
        } finally {
            screen.pause().stop().destroy();
        }
        JsonObject asked = JsonParser.parseString(sCollector.await("netstat/neteye/salvage/getRecordId", 0).text()).getAsJsonObject();
        assertEquals("custom", asked.get("logType").getAsString());
        JsonObject report = JsonParser.parseString(sCollector.await("netstat/neteye/salvage/getFinished", 0).text()).getAsJsonObject();
        assertTrue(report.toString(), report.get("recordId").getAsString().startsWith("N-"));
        JsonObject file = report.getAsJsonArray("logPaths").get(0).getAsJsonObject();
        assertEquals(file.get("size").getAsLong(), sCollector.file(file.get("url").getAsString()).length);
    }

    @Test
    public void aGatewayAnsweringWithoutARecordGivesTheScreenNone() throws Exception {
        KeLog.init(app, true, "");
        logAndWait("no record");
        // under another path the collector acknowledges the record request with {code 0} and no data
        System.setProperty(LJGatewayConstants.SERVER_SETTING, sCollector.getUrl() + "none/");
        ActivityController<UploadOrShareLogActivity> screen = Robolectric.buildActivity(UploadOrShareLogActivity.class).setup();
        try {
            assertTrue(AppStart.runUntil(() -> ShadowLog.getLogsForTag(UploadOrShareLogActivity.class.getName()).stream()
                    .anyMatch(log -> log.msg.equals("SalvageInfo为null")), 30000));
        } finally {
            System.setProperty(LJGatewayConstants.SERVER_SETTING, sCollector.getUrl());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aPickedDayOfLogsIsSharedAsOneZip() throws Exception {
        // the screen lists days by the phone's clock but cuts them at GMT+8 midnights: a phone in that zone
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
        try {
            KeLog.init(app, true, "");
            logAndWait("shared record");
            SharedPreferencesUtil.setPath(app, "path", "");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            ActivityController<UploadOrShareLogActivity> screen = Robolectric.buildActivity(UploadOrShareLogActivity.class).setup();
            try {
                pickAndShareToday(screen.get(), today);
            } finally {
                // other tests count the started pages
                screen.pause().stop().destroy();
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void pickAndShareToday(UploadOrShareLogActivity activity, String today) throws Exception {
        TextView date = activity.findViewById(R.id.tv_select_date);
        assertEquals(today, date.getText().toString());

        activity.findViewById(R.id.btn_select_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker days = find(picker.getWindow().getDecorView(), NumberPicker.class, null);
        assertEquals(today, days.getDisplayedValues()[days.getMaxValue()]);
        days.setValue(days.getMaxValue());
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals(today, date.getText().toString());

        String zip = awaitZipPath();
        activity.findViewById(R.id.image_share).performClick();
        // the click hooks block further clicks until the main looper has run once
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".fileProvider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith(zip.substring(zip.lastIndexOf('/'))));
        try (ZipInputStream entries = new ZipInputStream(new FileInputStream(zip))) {
            assertNotNull("the shared zip is empty", entries.getNextEntry());
        }
    }

    /** The record the screen got from the gateway, or null. */
    private static Object record(UploadOrShareLogActivity screen) {
        try {
            java.lang.reflect.Field field = UploadOrShareLogActivity.class.getDeclaredField("salvageInfo");
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void logAndWait(String msg) throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        KeLog.setKeLogListener(line -> {
            if (line.contains(msg)) {
                written.countDown();
            }
        });
        KeLog.release(1, 1, "share", msg);
        assertTrue(written.await(30, TimeUnit.SECONDS));
        KeLog.setKeLogListener(null);
    }

    /**
     * The screen zips the picked day's logs in the background and keeps the zip's path for sharing.
     */
    private String awaitZipPath() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        String path = "";
        // the picked day is zipped again under the same name: wait until a whole zip stands there
        while ((TextUtils.isEmpty(path) || !hasEntry(path)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            path = SharedPreferencesUtil.getPath(app, "path");
        }
        assertTrue("no zip of the day's logs", path.endsWith(".zip"));
        return path;
    }

    private static boolean hasEntry(String zip) {
        try (ZipInputStream entries = new ZipInputStream(new FileInputStream(zip))) {
            return entries.getNextEntry() != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
