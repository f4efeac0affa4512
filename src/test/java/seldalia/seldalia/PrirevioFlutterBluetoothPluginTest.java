package seldalia.seldalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.app.RunnerFlutterActivity;
import com.ke.flutterrunner.support.AbsRunnerDelegate;
import com.ke.flutterrunner.support.FlutterRunnerHelper;
import com.ke.flutterrunner.support.PlatformBuilder;
import com.homelink.ljpermission.LjPermissionUtil;
import com.prirevio.lease.iot.ble.FakeLock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * A Dart page opens a door lock over the "seldalia" channel: the plug-in runs the BLE library's open
 * sequence against a lock faked on Robolectric's GATT shadow and sends each result back as
 * "openDoorCallBack".
 */
@RunWith(RobolectricTestRunner.class)
public class PrirevioFlutterBluetoothPluginTest {
    private static final String SERVICE = "0000fde6-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000fdc7-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000fdc8-0000-1000-8000-00805f9b34fb";

    private final List<ActivityController<RunnerFlutterActivity>> pages = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<RunnerFlutterActivity> page : pages) {
            page.pause().stop().destroy();
        }
        FakeLock.closePages();
    }

    /** Opens a Flutter page and acts as its Dart side, which adds each door-opening report to reports. */
    private MethodChannel openPage(List<String> reports) {
        Application app = RuntimeEnvironment.getApplication();
        FlutterRunnerHelper.init(PlatformBuilder.newBuilder(app).initWithEngine(false).delegate(new AbsRunnerDelegate() {
            @Override
            public void execStartActivity(Context context, String url, Map<String, Object> params, int requestCode) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void execStartActivity(Fragment fragment, String url, Map<String, Object> params, int requestCode) {
                throw new UnsupportedOperationException();
            }
        }));
        ActivityController<RunnerFlutterActivity> page = Robolectric.buildActivity(RunnerFlutterActivity.class,
                new Intent(app, RunnerFlutterActivity.class)).setup();
        pages.add(page);
        MethodChannel dart = new MethodChannel(page.get().getFlutterEngine().getDartExecutor().getDartMessenger(), "seldalia");
        dart.setMethodCallHandler((call, result) -> {
            if ("openDoorCallBack".equals(call.method)) {
                reports.add((String) call.arguments);
            }
        });
        return dart;
    }

    /** Opens a Flutter page, acts as its Dart side and returns the door-opening reports it got. */
    private List<JSONObject> openDoor(String lockAnswer) throws Exception {
        FakeLock lock = new FakeLock(SERVICE, WRITE, NOTIFY, hex -> hex.equals("DD01") ? new String[]{lockAnswer} : null);
        List<String> reports = new ArrayList<>();
        MethodChannel dart = openPage(reports);
        Map<String, Object> openCmd = new HashMap<>();
        openCmd.put("bldCmd", Collections.singletonList("DD01"));
        openCmd.put("cmd", "open");
        openCmd.put("commandId", "3");
        Map<String, Object> data = new HashMap<>();
        data.put("bleMac", FakeLock.MAC);
        data.put("deviceId", "d1");
        data.put("versionCode", "protocol_yaoguang_nb_ble_01");
        data.put("openDoorCmd", openCmd);
        Map<String, Object> args = new HashMap<>();
        args.put("data", data);

        dart.invokeMethod("openDoor", args);
        lock.run(5);

        assertEquals(Collections.singletonList("DD01"), lock.written);
        List<JSONObject> parsed = new ArrayList<>();
        for (String report : reports) {
            parsed.add(new JSONObject(report));
        }
        return parsed;
    }

    @Test
    public void aDeniedLocationPermissionIsReportedAsConnectFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        List<String> reports = new ArrayList<>();
        MethodChannel dart = openPage(reports);
        Map<String, Object> data = new HashMap<>();
        data.put("bleMac", FakeLock.MAC);
        data.put("deviceId", "d1");
        Map<String, Object> args = new HashMap<>();
        args.put("data", data);

        dart.invokeMethod("openDoor", args);
        shadowOf(Looper.getMainLooper()).idle();
        // the user answers Android's permission dialog with "deny"
        LjPermissionUtil.RequestFragment asked = (LjPermissionUtil.RequestFragment) pages.get(0).get().getFragmentManager()
                .findFragmentByTag("ljpermission.request");
        asked.onRequestPermissionsResult(ReflectionHelpers.getStaticField(LjPermissionUtil.RequestFragment.class, "REQUEST_CODE"),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals(2, report.getInt("code"));
        assertEquals(2, report.getInt("type"));
    }

    @Test
    public void openDoorOpensTheLockAndReportsTheAnswer() throws Exception {
        String opened = "01020300" + "11".repeat(16);
        List<JSONObject> reports = openDoor(opened);

        assertEquals(1, reports.size());
        assertEquals(0, reports.get(0).getInt("code"));
        assertEquals(2, reports.get(0).getInt("type"));
        assertEquals(opened, reports.get(0).getJSONArray("frames").getString(0));
    }

    @Test
    public void aRefusedOpenIsReportedAsParseFailureAndAnOtaWithoutVersionIsRefused() throws Exception {
        List<JSONObject> reports = openDoor("01020301" + "11".repeat(16));

        assertEquals(1, reports.size());
        assertEquals(3, reports.get(0).getInt("code"));
        assertEquals(2, reports.get(0).getInt("type"));

        MethodChannel dart = new MethodChannel(pages.get(0).get().getFlutterEngine().getDartExecutor().getDartMessenger(), "seldalia");
        List<String> answers = new ArrayList<>();
        Map<String, Object> ota = new HashMap<>();
        ota.put("path", "/sdcard/lock.bin");
        dart.invokeMethod("startOTA", ota, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add("success");
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add(code);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        assertEquals(Collections.singletonList("参数错误"), answers);
    }
}
