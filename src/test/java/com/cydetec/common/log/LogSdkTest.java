package com.cydetec.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.log.upload.UploadCallback;
import com.cydetec.common.log.upload.UploadDependency;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The log package runs on Robolectric's clock here (instrumented), so a test can move to the next day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cydetec.common.log")
public class LogSdkTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private File logDir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without the storage permission the log goes under the app's external cache dir.
        logDir = new File(app.getExternalCacheDir(), "cydetec/com.prirevio.servicer/log/servicer");
    }

    /** What the Application does, after clearing the statics an earlier test's Application left. */
    private void initLogSdk() throws Exception {
        for (String name : new String[]{"hasInited", "sDependency"}) {
            Field field = LogSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("hasInited") ? (Object) false : null);
        }
        LogSdk.init(app, new LogDependency() {
            @Override
            public boolean isDebug() {
                return false;
            }
        });
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(time);
    }

    @Test
    public void writesADayFileInTheProcessFolderAndStartsANewOneTheNextDay() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofDays(30));
        long now = ShadowSystem.currentTimeMillis();
        assertTrue(logDir.mkdirs());
        File old = new File(logDir, "old.txt");
        File recent = new File(logDir, "recent.txt");
        assertTrue(old.createNewFile() && old.setLastModified(now - 8 * DAY));
        assertTrue(recent.createNewFile() && recent.setLastModified(now - 6 * DAY));

        initLogSdk();
        Logg.i("Order", "accepted %d of %s", 3, "u1");
        Logg.w("Order", "no placeholder:", "tail");
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        Logg.e("Order", "failed", new IllegalStateException("boom"));

        assertFalse("older than 7 days: deleted at init", old.exists());
        assertTrue(recent.exists());
        String[] firstDay = read(new File(logDir, format("yyyyMMdd", now) + ".txt")).split("\n");
        assertEquals(2, firstDay.length);
        assertTrue(firstDay[0], firstDay[0].matches(format("yyyy-MM-dd HH:mm:ss.SSS", now)
                + " \\d+-\\d+ I/Order: accepted 3 of u1"));
        assertTrue(firstDay[1], firstDay[1].endsWith(" W/Order: no placeholder: tail"));
        String nextDay = read(new File(logDir, format("yyyyMMdd", now + DAY) + ".txt"));
        assertTrue(nextDay, nextDay.contains(" E/Order: failed\njava.lang.IllegalStateException: boom\n"));
    }

    @Test
    public void uploadSendsTheZippedLogsAndKeepsAFailedOneForTheNextUpload() throws Exception {
        initLogSdk();
        LogSdk.setUcId("u1");
        Logg.i("Order", "accepted %d", 7);
        File pushDir = new File(app.getExternalCacheDir(), "cydetec/com.prirevio.servicer/crash_push");

        final List<File> sent = new ArrayList<>();
        LogSdk.setUploadDependency(new UploadDependency() {
            @Override
            public void uploadLog(File logFile, UploadCallback callback) {
                sent.add(logFile);
                callback.onUploadFinished(new Exception("offline"));
            }
        });
        assertEquals("offline", upload().getMessage());
        assertEquals(1, sent.size());
        File kept = sent.get(0);
        assertTrue(kept.getName(), kept.getName().startsWith("com.prirevio.servicer_0_u1_"));
        assertEquals(pushDir, kept.getParentFile());
        assertTrue(kept.exists());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        final List<String> entries = new ArrayList<>();
        LogSdk.setUploadDependency(new UploadDependency() {
            @Override
            public void uploadLog(File logFile, UploadCallback callback) {
                entries.addAll(unzip(logFile));
                callback.onUploadFinished(null);
            }
        });
        assertNull(upload());
        // the kept zip and a new one, each holding the process folder's day file
        String entry = "servicer/" + format("yyyyMMdd", ShadowSystem.currentTimeMillis()) + ".txt: ";
        assertEquals(2, entries.size());
        for (String text : entries) {
            assertTrue(text, text.startsWith(entry) && text.contains(" I/Order: accepted 7\n"));
        }
        assertEquals(0, pushDir.listFiles().length);
    }

    private static Exception upload() throws InterruptedException {
        final Exception[] result = new Exception[1];
        final CountDownLatch done = new CountDownLatch(1);
        LogSdk.uploadLogFiles(new UploadCallback() {
            @Override
            public void onUploadFinished(Exception e) {
                result[0] = e;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    /** Each entry as "name: text". */
    private static List<String> unzip(File file) {
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                entries.add(entry.getName() + ": " + out.toString("UTF-8"));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return entries;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
