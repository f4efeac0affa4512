package com.ke.flutterrunner.support;

import android.content.Context;

import androidx.core.util.Supplier;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * The app's side of the runner: opens the page a Flutter page asks for (see
 * {@link PlatformBuilder#delegate}), and may give the engine arguments and the Flutter-web
 * settings.
 */
public abstract class AbsRunnerDelegate {

    public abstract void execStartActivity(Context context, String url, Map<String, Object> params, int requestCode);

    public abstract void execStartActivity(Fragment fragment, String url, Map<String, Object> params, int requestCode);

    /**
     * No engine arguments unless the app gives them.
     */
    public Supplier<String> engineJsonStyleArg() {
        return null;
    }

    public boolean isFlutterWeb(String url) {
        return false;
    }

    public String getFlutterWebPackagePath(String url) {
        return "";
    }
}
