package com.cydetec.ljlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydetec.ljlog.bean.FileBean;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.ljlog.util.Press;
import com.ke.control.LJCloudConfigManager;
import com.ke.shadow.common.http.SdkShadowApi;
import com.ke.shadow.common.http.bean.HttpHeader;
import com.ke.shadow.common.http.bean.HttpParam;
import com.ke.shadow.common.http.bean.SdkHttpHeader;
import com.ke.shadow.common.http.bean.SdkHttpParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * App logs as KeLog writes them (a debug app: UploadLogManager passes an empty build type):
 * written through the mmap buffer into the log folder, rolled at 10 MB, compressed, and found by
 * time range for upload or sharing; the cloud switches (KE_LOG_SDK) filter what is written.
 */
@RunWith(RobolectricTestRunner.class)
public class KeLogFileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logIsWrittenRolledAt10MbAndFoundCompressedByTime() throws Exception {
        KeLog.init(app, true, "");
        log(1, "order", "warm-up record");
        long start = System.currentTimeMillis();
        char[] bulk = new char[100000];
        Arrays.fill(bulk, 'x');

        KeLog.release(1, 1, "order", "first record");
        for (int i = 0; i < 110; i++) {
            KeLog.release(1, 1, "bulk", new String(bulk));
        }
        log(1, "order", "last record");

        List<FileBean> files = query(start);
        assertEquals(2, files.size());
        files.sort((a, b) -> Long.compare(a.mStartTime, b.mStartTime));
        String rolled = read(files.get(0));
        String current = read(files.get(1));
        assertTrue(rolled.length() >= 10 * 1024 * 1024);
        assertTrue(rolled.contains("kelog://online?level=1&type=1&subType=order&value="));
        assertTrue(rolled.contains("first record"));
        assertFalse(rolled.contains("last record"));
        assertTrue(current.contains("last record"));
        assertFalse(current.contains("first record"));
        assertEquals(files.get(0).mEndTime, files.get(1).mStartTime, 1000);
    }

    @Test
    public void cloudConfigDropsBlacklistedSubTypes() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"features\":{\"KE_LOG_SDK\":"
                + "{\"keLogSwitch\":true,\"customerNoLogSubType\":[\"noisy\"]}}}}"));
        server.start();
        SdkShadowApi.Companion.customShadowUrl(server.url("/").toString());
        HttpHeader header = new SdkHttpHeader(app);
        HttpParam param = new SdkHttpParam();
        CountDownLatch checked = new CountDownLatch(1);
        LJCloudConfigManager.Companion.getMInstance().checkControl(header, param, checked::countDown, app);
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        server.shutdown();

        KeLog.init(app, true, "");
        log(1, "kept", "warm-up record");
        long start = System.currentTimeMillis();
        KeLog.release(1, 1, "noisy", "dropped record");
        log(1, "kept", "kept record");

        StringBuilder logs = new StringBuilder();
        for (FileBean file : query(start)) {
            logs.append(read(file));
        }
        assertTrue(logs.toString().contains("kept record"));
        assertFalse(logs.toString().contains("dropped record"));
    }

    @Test
    public void aQueryAfterTheLogsWereClearedFindsNoFiles() throws Exception {
        KeLog.init(app, true, "");
        log(1, "order", "cleared record");
        long start = System.currentTimeMillis();
        LogCollectSDK.clearLogFiles();

        assertEquals(0, query(start).size());
    }

    /**
     * Logs one record and waits until KeLog has written it (a printer left over from an earlier
     * test, whose folder is gone, drops that record and starts anew in this app's folder).
     */
    private static void log(int level, String subType, String msg) throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        KeLog.setKeLogListener(line -> {
            if (line.contains(msg)) {
                written.countDown();
            }
        });
        KeLog.release(level, 1, subType, msg);
        assertTrue(written.await(30, TimeUnit.SECONDS));
        KeLog.setKeLogListener(null);
    }

    /** The compressed log files from start until now, as the salvage upload asks for them. */
    private static List<FileBean> query(long start) throws InterruptedException {
        AtomicReference<List<FileBean>> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        LogCollectSDK.getFilesPath(start, System.currentTimeMillis(), list -> {
            result.set(list);
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertNotNull(result.get());
        return result.get();
    }

    private String read(FileBean file) throws Exception {
        String name = new File(file.mNativePath).getName();
        assertTrue(name.endsWith(".press"));
        Press.deCompress(app, new File(file.mNativePath), name);
        File text = new File(app.getExternalFilesDir(""), name + ".txt");
        return new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8);
    }
}
