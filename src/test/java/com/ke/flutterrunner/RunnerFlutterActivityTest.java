package com.ke.flutterrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.app.RunnerFlutterActivity;
import com.ke.flutterrunner.core.RunnerMethodChannel;
import com.ke.flutterrunner.support.AbsRunnerDelegate;
import com.ke.flutterrunner.support.FlutterRunnerHelper;
import com.ke.flutterrunner.support.FlutterRunnerUtils;
import com.ke.flutterrunner.support.PlatformBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * A Flutter page in its container asks, over the runner's method channel, to open another page:
 * the app's delegate (given to PlatformBuilder, as FlutterPortal.init does) opens it, and the
 * opened page's result comes back to the asking page's call. The "Dart page" is the Dart side of
 * the engine stand-in's messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class RunnerFlutterActivityTest {

    /** Opens a page URL in the runner's container, as the app's router would. */
    private static final AbsRunnerDelegate OPEN_IN_CONTAINER = new AbsRunnerDelegate() {
        @Override
        public void execStartActivity(Context context, String url, Map<String, Object> params, int requestCode) {
            Intent intent = new Intent(context, RunnerFlutterActivity.class)
                    .putExtras(FlutterRunnerUtils.map2Bundle(params))
                    .putExtra(RunnerFlutterActivity.EXTRA_FLUTTER_URL, url);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }

        @Override
        public void execStartActivity(Fragment fragment, String url, Map<String, Object> params, int requestCode) {
            throw new UnsupportedOperationException();
        }
    };

    private final List<ActivityController<RunnerFlutterActivity>> pages = new ArrayList<>();

    private RunnerFlutterActivity openPage(Intent intent) {
        ActivityController<RunnerFlutterActivity> page = Robolectric.buildActivity(RunnerFlutterActivity.class, intent).setup();
        pages.add(page);
        return page.get();
    }

    @After
    public void closePages() {
        for (ActivityController<RunnerFlutterActivity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    private static MethodChannel dartSide(RunnerFlutterActivity page) {
        return new MethodChannel(page.getFlutterEngine().getDartExecutor().getDartMessenger(), RunnerMethodChannel.CHANNEL_NAME);
    }

    private static Map<String, Object> openPageArgs(String url, Object requestCode) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("_requestCode_", requestCode);
        urlParams.put("serviceOrderCode", "S1");
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("urlParams", urlParams);
        return args;
    }

    @Test
    public void pageOpensAnotherPageThroughTheDelegateAndGetsItsResult() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterRunnerHelper.init(PlatformBuilder.newBuilder(app).initWithEngine(false).delegate(OPEN_IN_CONTAINER));
        RunnerFlutterActivity list = openPage(new Intent(app, RunnerFlutterActivity.class)
                .putExtra(RunnerFlutterActivity.EXTRA_FLUTTER_URL, "bjservicer://order_list"));
        Reply reply = new Reply();

        dartSide(list).invokeMethod("openPage", openPageArgs("bjservicer://order_signin", "7"), reply);

        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(7, opened.requestCode);
        assertEquals("bjservicer://order_signin", opened.intent.getStringExtra(RunnerFlutterActivity.EXTRA_FLUTTER_URL));
        assertEquals("S1", opened.intent.getStringExtra("serviceOrderCode"));

        RunnerFlutterActivity signin = openPage(opened.intent);
        Map<String, Object> pageResult = new HashMap<>();
        pageResult.put("signed", true);
        Map<String, Object> closeArgs = new HashMap<>();
        closeArgs.put("result", pageResult);
        dartSide(signin).invokeMethod("closePage", closeArgs);
        assertTrue(signin.isFinishing());

        shadowOf(list).receiveResult(opened.intent, shadowOf(signin).getResultCode(), shadowOf(signin).getResultIntent());
        Map<?, ?> result = (Map<?, ?>) reply.success;
        assertEquals(true, result.get("signed"));
        assertEquals(7, result.get("_requestCode_"));
        assertEquals(Activity.RESULT_OK, result.get("_resultCode_"));
    }

    @Test
    public void openPageFailingInTheDelegateAnswersWithAnErrorAndCompatModeClosesCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterRunnerHelper.init(PlatformBuilder.newBuilder(app).initWithEngine(false).delegate(new AbsRunnerDelegate() {
            @Override
            public void execStartActivity(Context context, String url, Map<String, Object> params, int requestCode) {
                throw new IllegalStateException("no route for " + url);
            }

            @Override
            public void execStartActivity(Fragment fragment, String url, Map<String, Object> params, int requestCode) {
                throw new UnsupportedOperationException();
            }
        }));
        RunnerFlutterActivity page = openPage(new Intent(app, RunnerFlutterActivity.class));
        Reply reply = new Reply();

        dartSide(page).invokeMethod("openPage", openPageArgs("bjservicer://missing", 3), reply);

        assertEquals("openContainer", reply.errorCode);
        assertEquals("bjservicer://missing", reply.errorMessage);
        assertTrue(String.valueOf(reply.errorDetails).contains("no route for bjservicer://missing"));
        assertNull(reply.success);

        Map<String, Object> pageResult = new HashMap<>();
        pageResult.put("Activity.RESULT", "result_cancel");
        pageResult.put("reason", "back");
        Map<String, Object> exts = new HashMap<>();
        exts.put("_compatMode_", true);
        Map<String, Object> closeArgs = new HashMap<>();
        closeArgs.put("result", pageResult);
        closeArgs.put("exts", exts);
        dartSide(page).invokeMethod("closePage", closeArgs);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();
        assertEquals("back", data.getStringExtra("reason"));
        assertEquals("back", ((Map<?, ?>) data.getSerializableExtra("_flutter_result_")).get("reason"));
    }

    @Test
    public void pageAsksForPermissionsAndGetsTheGrantResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlutterRunnerHelper.init(PlatformBuilder.newBuilder(app).initWithEngine(false).delegate(OPEN_IN_CONTAINER));
        RunnerFlutterActivity page = openPage(new Intent(app, RunnerFlutterActivity.class));
        Map<String, Object> args = new HashMap<>();
        args.put("_requestCode_", 5);
        args.put("_permissions_", Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        Reply reply = new Reply();

        dartSide(page).invokeMethod("requestPermissions", args, reply);

        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(5, asked.requestCode);
        assertNull(reply.success);
        page.onRequestPermissionsResult(5, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        JSONObject granted = new JSONObject((String) reply.success);
        assertEquals(5, granted.getInt("_requestCode_"));
        assertEquals(PackageManager.PERMISSION_GRANTED, granted.getInt(Manifest.permission.CAMERA));
        assertEquals(PackageManager.PERMISSION_DENIED, granted.getInt(Manifest.permission.RECORD_AUDIO));
    }

    private static final class Reply implements MethodChannel.Result {
        Object success;
        String errorCode;
        String errorMessage;
        Object errorDetails;

        @Override
        public void success(Object result) {
            success = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("not implemented");
        }
    }
}
