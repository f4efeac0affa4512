package com.prirevio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirevio.process.connect.SubGetMainConnHolder;
import com.prirevio.process.provider.ProcessDataProvider;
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
}
