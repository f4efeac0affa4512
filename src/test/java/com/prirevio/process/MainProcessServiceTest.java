package com.prirevio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.prirevio.process.connect.BaseConnHolder;
import com.prirevio.process.connect.Connector;
import com.prirevio.process.connect.SubGetMainConnHolder;
import com.prirevio.process.provider.ProcessDataProvider;
import com.prirevio.process.service.MainProcessService;
import com.prirevio.process.service.ServiceConnManager;
import com.prirevio.process.utils.MessageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainProcessServiceTest {

    /** KeLogConstants.KE_LOG_SEND_LOG_TO_MAIN */
    private static final int SEND_LOG_TO_MAIN = 2001;

    @Before
    public void bindServicesFromTheManifest() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void restore() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void subProcessMessagesReachTheMainProcessProvider() {
        // The main process's log receiver, as LogCollectSDK.init registers it.
        List<String> printed = new ArrayList<>();
        ProcessDataProvider.INSTANCE.registerMainDataProvider(SEND_LOG_TO_MAIN, msg -> {
            printed.add(MessageUtils.getMsgVal(msg));
            return MessageUtils.fillMsg(SEND_LOG_TO_MAIN, true);
        });
        // A sub-process connects as KeLogCollectManager.startAIDL does and logs as AIDLManager.log does.
        SubGetMainConnHolder holder = SubGetMainConnHolder.Companion.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        holder.sendMsg(MessageUtils.fillMsg(SEND_LOG_TO_MAIN, "a log line"));

        assertTrue(holder.getMsgBoolean(MessageUtils.fillMsg(SEND_LOG_TO_MAIN, "a reply please")));
        assertEquals(Arrays.asList("a log line", "a reply please"), printed);
        // A type with no provider gets an empty reply.
        assertNull(holder.getMsgString(2999));
    }

    @Test
    public void aConnectOffTheMainThreadReturnsWhenTheServiceConnectedBeforeTheBindReturned() throws Exception {
        CountDownLatch bound = new CountDownLatch(1);
        CountDownLatch connected = new CountDownLatch(1);
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                boolean result = super.bindService(service, conn, flags);
                bound.countDown();
                try {
                    connected.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return result;
            }
        };
        Connector.ConnectListener listener = new BaseConnHolder<MainProcessService>(context) {
            @Override
            public void onConnected(boolean reConnect) {
                connected.countDown();
            }
        };
        Thread worker = new Thread(() -> new ServiceConnManager(context).connect(MainProcessService.class, listener));
        worker.setDaemon(true);
        worker.start();
        assertTrue(bound.await(5, TimeUnit.SECONDS));
        // The connection arrives on the main thread while the worker is still in bindService.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, connected.getCount());
        worker.join(5000);
        assertFalse("connect still waits", worker.isAlive());
    }
}
