package com.prirevio.lease.iot.ble;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import com.prirevio.lease.iot.ble.bean.BaseCmdBean;
import com.prirevio.lease.iot.ble.bean.OpenDoorBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MarsTech locks: open door (matai_nb_ble_01 and 02). */
@RunWith(RobolectricTestRunner.class)
public class MarsTechProtocolTest {
    private static final String SERVICE = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String WRITE = "0000FFF2-0000-1000-8000-00805F9B34FB";
    private static final String NOTIFY = "0000FFF3-0000-1000-8000-00805F9B34FB";

    @After
    public void closePages() {
        FakeLock.closePages();
    }

    /** Opens with the given protocol; the lock answers the open command DD01 with frames. */
    private FakeLock openDoor(String versionCode, String serviceId, String... frames) {
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, hex -> hex.equals("DD01") ? frames : null);
        OpenDoorBean bean = new OpenDoorBean(FakeLock.MAC, null, serviceId, serviceId == null ? null : WRITE,
                serviceId == null ? null : NOTIFY, "d1", versionCode, null, null,
                new BaseCmdBean(singletonList("DD01"), "open", "3"));
        LeaseBleManager.openDoor(lock.activity, bean, (step, r) ->
                lock.steps.add(step + " " + r.getErrorCode() + " " + r.getResult().getFrames().size()));
        return lock.run(5);
    }

    @Test
    public void matai01JoinsItsFramesBySequenceAndReadsTheResultByte() {
        // 18 data bytes in two frames (byte 1), sequence at byte 2, delivered out of order; result byte 00 then A5
        FakeLock opened = openDoor("protocol_matai_nb_ble_01", null, "9B120100110022A5CC", "9B1200000102030405060708CC");
        assertEquals(singletonList("DD01"), opened.written);
        assertEquals(singletonList("OpenDoorDone 9000 2"), opened.steps);
        FakeLock refused = openDoor("protocol_matai_nb_ble_01", null, "9B120100110122A5CC", "9B1200000102030405060708CC");
        assertEquals(singletonList("OpenDoorDone 9002 2"), refused.steps);
    }

    @Test
    public void matai02TakesItsUuidsFromTheLockAndWaitsForEveryFrame() {
        FakeLock lock = openDoor("protocol_matai_nb_ble_02", SERVICE, "9A10000001CC", "9A10010002CC");
        assertEquals(asList("OpenDoorDone 9000 2"), lock.steps);
    }
}
