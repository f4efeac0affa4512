/*
 * Hosts a Flutter UI in a fragment that reuses one cached engine and reports its lifecycle to
 * Dart. The fragment arguments are flattened into a key=value&... query string, which becomes the
 * initial route. Each lifecycle notification then sends that route and the fixed id
 * "shared_fragment" over RunnerMethodChannel, using the messenger captured in
 * configureFlutterEngine. The fragment registers itself with the container manager in onCreate and
 * unregisters in onDestroy. Activity results go to the manager under the fixed id, and
 * onContainerResult forwards request code, result code and any map payload to Dart.
 */
package com.ke.flutterrunner.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.R;
import com.ke.flutterrunner.internal.FlutterRunner;
import com.ke.flutterrunner.core.RunnerMethodChannel;
import com.ke.flutterrunner.core.interfaces.IFlutterViewContainer;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.KFlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SharedRunnerFlutterFragment extends KFlutterFragment implements IFlutterViewContainer {
    public static final String TAG = "RunnerFlutterFragment";
    /**
     * All instances share this id, so the container manager's lookups by id return whichever
     * matching record it finds first.
     */
    private static final String UNIQUE_ID = "shared_fragment";
    /**
     * Replaced in onCreate by the query string from parseExtras, so with no arguments it becomes
     * empty rather than "/".
     */
    private String mInitialRoute = "/";
    private Context mHostActivity;
    /**
     * Set in configureFlutterEngine and used by every channel call in this class except
     * navigatorTo.
     */
    private BinaryMessenger binaryMessenger;
    /**
     * Filled by parseArgs with String.valueOf of each argument, so a null argument is stored as
     * the text "null".
     */
    private Map<String, String> itemMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "== onCreate ==" + UNIQUE_ID);
        // Must run before invokeChannelWithParams so that the onCreate message already carries the
        // parsed route.
        mInitialRoute = parseExtras();
        invokeChannelWithParams("onCreate");
        FlutterRunner.containerManager().pushRecord(this);
    }


    /**
     * Joins every argument as key=value pairs separated by '&', with values rendered by string
     * conversion; for example, arguments id=7 and tab="a" give "id=7&tab=a", in the Bundle's
     * key-set order. Returns an empty string when there are no arguments or the Bundle is empty.
     */
    protected String parseExtras() {
        StringBuilder res = new StringBuilder();
        Bundle extras = getArguments();
        if (extras != null) {
            Log.d(TAG, "parseExtras key: " + extras.size());
            for (String key : extras.keySet()) {
                res.append(key);
                res.append("=");
                res.append(extras.get(key));
                res.append("&");
            }
            // drop the trailing separator, if any was written
            int lastSeparator = res.lastIndexOf("&");
            // The guard matters for an empty Bundle, where nothing was appended and lastIndexOf
            // returns -1.
            if (lastSeparator >= 0) {
                res.deleteCharAt(lastSeparator);
            }
        }
        return res.toString();
    }

    /**
     * Copies each argument into itemMap as a string but never appends to the builder, so the
     * return value is always an empty string.
     */
    protected String parseArgs() {
        StringBuilder res = new StringBuilder();
        Bundle extras = getArguments();
        if (extras != null) {
            Log.d(TAG, "parseExtras key: " + extras.size());
            for (String key : extras.keySet()) {
                itemMap.put(key, String.valueOf(extras.get(key)));
            }
        }
        return res.toString();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Captures the messenger that invokeChannelWithParams and onContainerResult send through.
        binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
    }

    /**
     * Returns the engine from FlutterRunner.createFlutterFragmentEngine instead of letting the
     * base fragment build its own.
     */
    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // create engine cache
        return FlutterRunner.createFlutterFragmentEngine(context);
    }

    @Override
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.opaque;
    }

    @Override
    public RenderMode getRenderMode() {
        // Texture mode draws Flutter into a TextureView, which layers and transforms like an
        // ordinary view.
        return RenderMode.texture;
    }

    /**
     * Sends the method name with initialRoute and uniqueId; callers use it for onCreate, onResume
     * (from onStart), onBackPressed and onDestroy (from onDestroyView).
     */
    @Override
    public void invokeChannelWithParams(String method) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("initialRoute", mInitialRoute);
        params.put("uniqueId", UNIQUE_ID);
        Log.d(TAG, "invokeChannelWithParams: " + method);
        RunnerMethodChannel.invokeMethod(binaryMessenger, method, params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dart receives "onResume" here, on onStart, not on the fragment's onResume.
        invokeChannelWithParams("onResume");
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the manager stops returning this fragment as topRecord
        // or by id once teardown starts.
        FlutterRunner.containerManager().removeRecord(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        invokeChannelWithParams("onBackPressed");
    }

    @Override
    public void onDestroyView() {
        // Sent before super.onDestroyView so the message goes out before the base class tears down
        // the view.
        invokeChannelWithParams("onDestroy");
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the container manager under the shared fixed id instead of
        // processing it here.
        FlutterRunner.containerManager().onContainerResult(UNIQUE_ID, requestCode, resultCode, data);
    }

    @Override
    public boolean isUserVisible() {
        // Requires both that the fragment is shown and that its user-visible hint is true; for
        // example, an off-screen pager page reports false.
        return isVisible() && getUserVisibleHint();
    }

    @Override
    public String initialRoute() {
        return this.mInitialRoute;
    }

    @Override
    public String uniqueId() {
        return UNIQUE_ID;
    }

    @Override
    public Fragment getContainerFragment() {
        return this;
    }

    @Override
    public Activity getContainerActivity() {
        return this.getActivity();
    }

    @Override
    public void onContainerResult(int requestCode, int resultCode, Intent data) {
        Map<String, Object> map = new HashMap<>();
        map.put("_requestCode_", requestCode);
        map.put("_resultCode_", resultCode);
        if (data != null) {
            Serializable result = data.getSerializableExtra("_flutter_result_");
            if (result instanceof Map) {
                map.put("_resultData_", result);
            }
        }
        RunnerMethodChannel.invokeMethod(binaryMessenger, "onActivityResult", map);
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
    }

    @Override
    public String getCachedEngineId() {
        // Same cache key that navigatorTo looks up in FlutterEngineCache.
        return "default_cached_engine_id_2";
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    @Override
    public void onFlutterSurfaceViewCreated(@NonNull FlutterSurfaceView flutterSurfaceView) {
        super.onFlutterSurfaceViewCreated(flutterSurfaceView);
        // Puts this surface above other SurfaceViews in the window while keeping it below the
        // window's own content.
        flutterSurfaceView.setZOrderMediaOverlay(true);
    }

    @Override
    public SplashScreen provideSplashScreen() {
        // The drawable is shown until Flutter renders its first frame.
        Drawable drawable = getResources().getDrawable(R.drawable.runner_launch_background);
        return new DrawableSplashScreen(drawable);
    }

    /**
     * Sends navigateTo with the index to the engine cached under "default_cached_engine_id_2",
     * using its DartExecutor as the messenger, so it does not rely on binaryMessenger.
     */
    public void navigatorTo(final int index) {
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        RunnerMethodChannel.invokeMethod(FlutterEngineCache.getInstance().get("default_cached_engine_id_2").getDartExecutor(), "navigateTo", params);
    }
}
