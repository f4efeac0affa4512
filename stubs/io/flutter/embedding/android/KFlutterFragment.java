// Stand-in of the maker's Flutter fragment (no artifact holds it), after the Flutter embedding's
// fragment: on attaching it takes the engine cached under getCachedEngineId, else the one from
// provideFlutterEngine, lets configureFlutterEngine set it up and attaches the engine's plug-ins to
// its activity. Its view is a plain frame: a surface view in surface render mode, and the splash view
// on top, which stays since no Dart draws the page here.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class KFlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String cachedEngineId = getCachedEngineId();
        flutterEngine = cachedEngineId == null ? null : FlutterEngineCache.getInstance().get(cachedEngineId);
        if (flutterEngine == null) {
            flutterEngine = provideFlutterEngine(context);
        }
        if (flutterEngine == null) {
            throw new IllegalStateException("No Flutter engine for " + getClass().getName());
        }
        configureFlutterEngine(flutterEngine);
        if (shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().attachToActivity(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        if (getRenderMode() == RenderMode.surface) {
            FlutterSurfaceView surfaceView = new FlutterSurfaceView(context);
            root.addView(surfaceView);
            onFlutterSurfaceViewCreated(surfaceView);
        }
        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            root.addView(splashScreen.createSplashView(context, savedInstanceState));
        }
        return root;
    }

    @Override
    public void onDetach() {
        if (shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().detachFromActivity();
        }
        super.onDetach();
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public String getCachedEngineId() {
        return null;
    }

    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    public RenderMode getRenderMode() {
        return RenderMode.surface;
    }

    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.transparent;
    }

    public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    /**
     * With no Dart navigator to pop here, the back press ends with the subclass.
     */
    public void onBackPressed() {
    }
}
