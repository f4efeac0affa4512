package com.ke.flutterrunner.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ke.flutterrunner.core.RunnerMethodChannel;
import com.ke.flutterrunner.internal.FlutterRunner;
import com.ke.flutterrunner.internal.Platform;
import com.ke.flutterrunner.internal.RunnerEngineController;
import com.ke.flutterrunner.internal.RunnerMethodCallHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The container of one Flutter page. The page URL comes in the extra "flutter_url"; the other
 * extras join it as query parameters, and the result is the initial route of the page's own
 * engine, spawned from the runner's engine group. The runner's method channel is served by
 * RunnerMethodCallHandler, which answers opened pages' and permission results from here.
 */
public class RunnerFlutterActivity extends FlutterActivity {
    public static final String EXTRA_FLUTTER_URL = "flutter_url";

    private RunnerMethodCallHandler mMethodCallHandler;

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        Platform platform = FlutterRunner.platform();
        return RunnerEngineController.createSpawnEngine(context, null,
                platform == null ? "main" : platform.dartEntryPoint(), initialRoute());
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        mMethodCallHandler = new RunnerMethodCallHandler(this);
        new MethodChannel(flutterEngine.getDartExecutor(), RunnerMethodChannel.CHANNEL_NAME)
                .setMethodCallHandler(mMethodCallHandler);
    }

    /**
     * E.g. flutter_url "bjservicer://order_details" with the extra serviceOrderCode=1 gives
     * "bjservicer://order_details?serviceOrderCode=1"; no page URL gives "/".
     */
    protected String initialRoute() {
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString(EXTRA_FLUTTER_URL);
        if (url == null) {
            return "/";
        }
        Uri.Builder route = Uri.parse(url).buildUpon();
        for (String key : extras.keySet()) {
            if (!EXTRA_FLUTTER_URL.equals(key)) {
                route.appendQueryParameter(key, String.valueOf(extras.get(key)));
            }
        }
        return route.build().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMethodCallHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mMethodCallHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = getFlutterEngine();
        super.onDestroy();
        // the page's own engine goes with it
        engine.destroy();
    }
}
