package com.prirevio.lease.iot.ble;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.prirevio.lease.iot.ble.bean.AddFingerprintBean;
import com.prirevio.lease.iot.ble.bean.AddFingerprintCmdBean;
import com.prirevio.lease.iot.ble.bean.BaseCmdBean;
import com.prirevio.lease.iot.ble.bean.OpenDoorBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** HaoLiShi locks: open door and add a fingerprint, on the service and characteristics the lock's data names. */
@RunWith(RobolectricTestRunner.class)
public class HaoLiShiProtocolTest {
    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000ffe2-0000-1000-8000-00805f9b34fb";
    private static final String VERSION = "protocol_haolishi_nb_ble_01";

    @After
    public void closePages() {
        FakeLock.closePages();
    }

    @Test
    public void openDoorTakesTheFirstAnswerAsDone() {
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, hex -> hex.equals("DD01") ? new String[]{"5501"} : null);
        OpenDoorBean bean = new OpenDoorBean(FakeLock.MAC, null, SERVICE, WRITE, NOTIFY, "d1", VERSION, null, null,
                new BaseCmdBean(singletonList("DD01"), "open", "3"));
        LeaseBleManager.openDoor(lock.activity, bean, (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        lock.run(5);
        assertEquals(singletonList("DD01"), lock.written);
        assertEquals(singletonList("OpenDoorDone 9000"), lock.steps);
    }

    private FakeLock addFingerprint(String... answer) throws Exception {
        return addFingerprint(new FakeLock(SERVICE, WRITE, NOTIFY, hex -> hex.equals("E001") ? answer : null));
    }

    private FakeLock addFingerprint(FakeLock lock) throws Exception {
        AddFingerprintCmdBean cmd = new AddFingerprintCmdBean(singletonList("E001"), "finger", "4",
                singletonList("E002"), singletonList("E003"));
        LeaseBleManager.addFingerprint(lock.activity,
                new AddFingerprintBean(FakeLock.MAC, null, SERVICE, WRITE, NOTIFY, "d1", cmd, VERSION, "s1"),
                (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        return lock.run(5);
    }

    @Test
    public void fingerprintIsDoingUntilAFinalStatusAndTimesOutWithoutOne() throws Exception {
        // the fifth byte is the status: FC adding, FF success
        FakeLock lock = addFingerprint("A1A2A3A4FC00", "A1A2A3A4FF00");
        assertEquals(singletonList("E001"), lock.written);
        assertEquals(asList("ScanDeviceDone 9000", "ConnectDeviceDone 9000", "DiscoverServiceDone 9000",
                "AddFingerprintDoing 9000", "AddFingerprintDone 9000"), lock.steps);
        FakeLock idle = addFingerprint("A1A2A3A4FC00").run(40);
        assertEquals("UnKnow 9005", idle.steps.get(idle.steps.size() - 1));
    }

    @Test
    public void aLockWithoutTheServiceEndsTheFingerprintInUnKnow() throws Exception {
        FakeLock lock = addFingerprint(new FakeLock("0000ffe9-0000-1000-8000-00805f9b34fb", WRITE, NOTIFY, hex -> null));
        assertEquals(asList("ScanDeviceDone 9000", "ConnectDeviceDone 9000", "UnKnow 9998"), lock.steps);
    }

    @Test
    public void aFailedConnectionEndsTheFingerprintInUnKnowAndClosesItsGatt() throws Exception {
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, hex -> null);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6");
        List<BluetoothGatt> gatts = new ArrayList<>();
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            gatts.add(gatt);
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        });
        addFingerprint(lock);
        assertEquals(asList("ScanDeviceDone 9000", "UnKnow 9998"), lock.steps);
        assertTrue(shadowOf(gatts.get(0)).isClosed());
    }
}
