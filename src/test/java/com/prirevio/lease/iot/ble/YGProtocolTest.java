package com.prirevio.lease.iot.ble;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import com.prirevio.lease.iot.ble.bean.AddFingerprintBean;
import com.prirevio.lease.iot.ble.bean.AddFingerprintCmdBean;
import com.prirevio.lease.iot.ble.bean.BaseCmdBean;
import com.prirevio.lease.iot.ble.bean.OpenDoorBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** YG (yaoguang) locks: open door and add a fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class YGProtocolTest {
    private static final String SERVICE = "0000fde6-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000fdc7-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000fdc8-0000-1000-8000-00805f9b34fb";
    private static final String VERSION = "protocol_yaoguang_nb_ble_01";

    @After
    public void closePages() {
        FakeLock.closePages();
    }

    private FakeLock openDoor(String answer) {
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, hex -> hex.equals("DD01") ? new String[]{answer} : null);
        OpenDoorBean bean = new OpenDoorBean(FakeLock.MAC, null, null, null, null, "d1", VERSION, null, null,
                new BaseCmdBean(singletonList("DD01"), "open", "3"));
        LeaseBleManager.openDoor(lock.activity, bean, (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        return lock.run(5);
    }

    @Test
    public void openDoorReadsTheStatusOfTheTwentyByteAnswer() {
        // byte 0: frame count, byte 3: status
        assertEquals(singletonList("OpenDoorDone 9000"), openDoor("01020300" + "11".repeat(16)).steps);
        assertEquals(singletonList("OpenDoorDone 9002"), openDoor("01020301" + "11".repeat(16)).steps);
        assertEquals(singletonList("OpenDoorDone 9002"), openDoor("01020300").steps);
    }

    @Test
    public void fingerprintSendsThePasswordIdAndAddCommandsThenPollsUntilDone() throws Exception {
        int[] polls = {0};
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, hex -> !hex.equals("F003") ? new String[]{"01000000"}
                : new String[]{polls[0]++ == 0 ? "0100009E" : "01000000"});
        AddFingerprintCmdBean cmd = new AddFingerprintCmdBean(singletonList("F002"), "finger", "4",
                singletonList("F003"), singletonList("F001"));
        LeaseBleManager.addFingerprint(lock.activity,
                new AddFingerprintBean(FakeLock.MAC, null, SERVICE, WRITE, NOTIFY, "d1", cmd, VERSION, "s1"),
                (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        lock.run(6);
        assertEquals(asList("F001", "F002", "F003", "F003"), lock.written);
        assertEquals(asList("ScanDeviceDone 9000", "ConnectDeviceDone 9000", "DiscoverServiceDone 9000",
                "AddFingerprintDoing 9000", "AddFingerprintDone 9000"), lock.steps);
    }
}
