package com.prirevio.lease.iot.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.prirevio.lease.iot.ble.bean.BaseCmdBean;
import com.prirevio.lease.iot.ble.bean.OTABean;
import com.prirevio.lease.iot.ble.bean.OpenDoorBean;
import com.prirevio.lease.iot.ble.lease.protocol.ProtocolFactory;
import com.prirevio.lease.iot.ble.lease.protocol.base.AddFingerprintProtocol;
import com.prirevio.lease.iot.ble.lease.protocol.base.LockProtocol;
import com.prirevio.lease.iot.ble.lease.protocol.base.OTAProtocol;
import com.prirevio.lease.iot.ble.lease.protocol.base.OpenDoorProtocol;
import com.prirevio.lease.iot.ble.lease.protocol.haolishi.HaoLisShiAddFingerprintProtocolImpl;
import com.prirevio.lease.iot.ble.lease.protocol.hj.ota.HJOTA03ProtocolImpl;
import com.prirevio.lease.iot.ble.lease.protocol.marstech.MarsTechProtocolImpl01;
import com.prirevio.lease.iot.ble.lease.protocol.yg.YGAddFingerprintProtocolImpl;
import com.prirevio.lease.iot.ble.lease.protocol.yg.YGProtocolImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The protocol a lock's versionCode selects, and the runs that never reach the lock. */
@RunWith(RobolectricTestRunner.class)
public class LeaseBleManagerTest {

    private static Class<?> pick(String versionCode, Class<? extends LockProtocol> type) {
        return ProtocolFactory.INSTANCE.getProtocolMap().get(versionCode).invoke(type);
    }

    @Test
    public void theFactoryPicksTheProtocolForTheLockAndOperation() {
        assertEquals(YGProtocolImpl.class, pick("protocol_yaoguang_nb_ble_01", OpenDoorProtocol.class));
        assertEquals(YGAddFingerprintProtocolImpl.class, pick("protocol_yaoguang_nb_ble_01", AddFingerprintProtocol.class));
        assertNull(pick("protocol_yaoguang_nb_ble_01", OTAProtocol.class));
        assertEquals(HaoLisShiAddFingerprintProtocolImpl.class, pick("protocol_haolishi_nb_ble_01", AddFingerprintProtocol.class));
        assertEquals(MarsTechProtocolImpl01.class, pick("protocol_matai_nb_ble_01", OTAProtocol.class));
        assertEquals(HJOTA03ProtocolImpl.class, pick("protocol_hj_ble_ota_03", OTAProtocol.class));
    }

    @Test
    public void unsupportedLocksAndAMissingLocationPermissionEndInUnKnow() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        List<String> steps = new ArrayList<>();
        BaseCmdBean open = new BaseCmdBean(Collections.singletonList("DD01"), "open", "3");
        for (String versionCode : new String[]{"protocol_unknown", "protocol_hj_ble_ota_02", "protocol_hj_nb_ble_02"}) {
            OpenDoorBean bean = new OpenDoorBean(FakeLock.MAC, null, null, null, null, "d1", versionCode, null, null, open);
            LeaseBleManager.openDoor(activity, bean, (step, r) -> steps.add(step + " " + r.getErrorCode()));
        }
        LeaseBleManager.ota(activity, new OTABean("/none", FakeLock.MAC, null, "protocol_yaoguang_nb_ble_01"),
                (step, r) -> steps.add(step + " " + r.getErrorCode()));
        ShadowLooper.idleMainLooper();
        // an unknown code, a class of another kind (OTA) and a lock with no OTA at once; the HJ run then lacks
        // the fine-location grant
        assertEquals(List.of("UnKnow 9003", "UnKnow 9003", "UnKnow 9003", "UnKnow 9995"), steps);
        page.pause().stop().destroy();
    }

    @Test
    public void aLockOutOfRangeTimesOutAndItsScanStops() {
        FakeLock lock = new FakeLock("0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF2-0000-1000-8000-00805F9B34FB",
                "0000FFF3-0000-1000-8000-00805F9B34FB", hex -> null);
        OpenDoorBean bean = new OpenDoorBean("0A0B0C0D0E0F", null, null, null, null, "d1", "protocol_hj_nb_ble_02",
                null, null, new BaseCmdBean(Collections.singletonList("DD01"), "open", "3"));
        LeaseBleManager.openDoor(lock.activity, bean, (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        lock.run(35);
        assertEquals(List.of("UnKnow 9999"), lock.steps);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        FakeLock.closePages();
    }
}
