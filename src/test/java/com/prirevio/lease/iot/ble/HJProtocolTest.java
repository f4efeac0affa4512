package com.prirevio.lease.iot.ble;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import com.prirevio.lease.iot.ble.bean.ActivateDeviceBean;
import com.prirevio.lease.iot.ble.bean.BaseCmdBean;
import com.prirevio.lease.iot.ble.bean.OTABean;
import com.prirevio.lease.iot.ble.bean.OpenDoorBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** HJ locks: open door (nb_ble_02), activation (jihuo_02) and firmware update (ota_02). */
@RunWith(RobolectricTestRunner.class)
public class HJProtocolTest {
    private static final String SERVICE = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String WRITE = "0000FFF2-0000-1000-8000-00805F9B34FB";
    private static final String NOTIFY = "0000FFF3-0000-1000-8000-00805F9B34FB";
    /** 9B (plain) reply of one frame: 4 header bytes, data whose result byte is 00 before the A5 tail, check byte. */
    private static final String OPENED = "9B0C0000" + "0102030405060708" + "110022A5" + "CC";

    @After
    public void closePages() {
        FakeLock.closePages();
    }

    private FakeLock openDoor(Map<String, String[]> answers) {
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, answers::get);
        OpenDoorBean bean = new OpenDoorBean(FakeLock.MAC, null, null, null, null, "d1", "protocol_hj_nb_ble_02",
                singletonList(new BaseCmdBean(singletonList("AA01"), "order", "1")),
                new BaseCmdBean(singletonList("BB02"), "time", "2"),
                new BaseCmdBean(asList("CC03", "CC04"), "open", "3"));
        LeaseBleManager.openDoor(lock.activity, bean, (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        return lock.run(5);
    }

    @Test
    public void opensTheDoorAfterTheOrderListAndTimeSync() {
        FakeLock lock = openDoor(Map.of("AA01", new String[]{"9B010000AACC"}, "BB02", new String[]{"9B010000BBCC"},
                "CC04", new String[]{OPENED}));
        assertEquals(asList("AA01", "BB02", "CC03", "CC04"), lock.written);
        assertEquals(asList("OrderListDone 9000", "VerifyTimeDone 9000", "OpenDoorDone 9000"), lock.steps);
    }

    @Test
    public void anEncryptedOrMissingAnswerFailsTheOpening() {
        String encrypted = "9A" + OPENED.substring(2);
        assertEquals("OpenDoorDone 9002", openDoor(Map.of("AA01", new String[]{"9B010000AACC"},
                "BB02", new String[]{"9B010000BBCC"}, "CC04", new String[]{encrypted})).steps.get(2));
        FakeLock silent = openDoor(Map.of("AA01", new String[]{"9B010000AACC"}, "BB02", new String[]{"9B010000BBCC"}));
        assertEquals(asList("OrderListDone 9000", "VerifyTimeDone 9000"), silent.steps);
        assertEquals("UnKnow 9999", silent.run(30).steps.get(2));
    }

    @Test
    public void activationSendsTheSignalQueryThenTheTimeCommand() throws Exception {
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, Map.of("41542B5349474E414C", new String[]{"9B0100001FCC"},
                "BB02", new String[]{"9B010000BBCC"})::get);
        ActivateDeviceBean bean = new ActivateDeviceBean(FakeLock.MAC, null, null, null, null, "d1",
                "protocol_hj_ble_jihuo_02", new BaseCmdBean(singletonList("BB02"), "time", "2"));
        LeaseBleManager.activateDevice(lock.activity, bean,
                (step, r) -> lock.steps.add(step + " " + r.getErrorCode() + " " + r.getResult().getFrames()));
        lock.run(5);
        assertEquals(asList("41542B5349474E414C", "BB02"), lock.written);
        assertEquals(asList("AtSIGNAL 9000 [9B0100001FCC]", "VerifyTimeDone 9000 [9B010000BBCC]",
                "ActivateDeviceDone 9000 [9B010000BBCC]"), lock.steps);
    }

    @Test
    public void activatingALockWithoutTheServiceFailsWithTheUnknownError() throws Exception {
        FakeLock lock = new FakeLock("0000FFF9-0000-1000-8000-00805F9B34FB", WRITE, NOTIFY, hex -> null);
        ActivateDeviceBean bean = new ActivateDeviceBean(FakeLock.MAC, null, null, null, null, "d1",
                "protocol_hj_ble_jihuo_02", new BaseCmdBean(singletonList("BB02"), "time", "2"));
        LeaseBleManager.activateDevice(lock.activity, bean, (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        lock.run(5);
        assertEquals(singletonList("UnKnow 9998"), lock.steps);
        assertEquals(0, lock.written.size());
    }

    /** OTA 02 against a lock that reports version 01 02 00 03 00 04 and answers newVersionAnswer to the new version. */
    private FakeLock ota(String newVersionAnswer) throws Exception {
        // header: code size 216 (LE), CRC, version block app 0x0102 dev 3 pro 4 (LE), then 200 image bytes
        File file = File.createTempFile("lock", ".bin");
        Files.write(file.toPath(), FakeLock.bytes("D8000000" + "11223344" + "0201030004000005" + "5A".repeat(200)));
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, hex -> hex.equals("0101") ? new String[]{"80010102000300040000"}
                : hex.startsWith("0201") ? new String[]{newVersionAnswer}
                : hex.length() == 364 ? new String[]{"800300"} : hex.length() > 40 ? new String[]{"800400"} : null);
        LeaseBleManager.ota(lock.activity, new OTABean(file.getPath(), FakeLock.MAC, null, "protocol_hj_ble_ota_02"),
                (step, r) -> lock.steps.add(step + " " + r.getErrorCode()));
        return lock.run(10);
    }

    @Test
    public void otaSendsVersionQueryNewVersionImagePacketsAndTheEndCommand() throws Exception {
        FakeLock lock = ota("800200");
        assertEquals(asList("0101", "0201D800000011223344010200030004", "0000" + "5A".repeat(180),
                "0100" + "5A".repeat(20), "0301"), lock.written);
        assertEquals(asList("CheckVersion 9000", "CheckVersion 9000", "OTAProgress 9000", "OTAProgress 9000",
                "OTADone 9000"), lock.steps);
    }

    @Test
    public void otaStopsWhenTheLockIsAlreadyUpToDate() throws Exception {
        FakeLock lock = ota("800201");
        assertEquals(2, lock.written.size());
        assertEquals(asList("CheckVersion 9000", "CheckVersion 9998"), lock.steps);
    }
}
