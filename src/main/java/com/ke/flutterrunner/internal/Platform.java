package com.ke.flutterrunner.internal;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.support.AbsRunnerDelegate;

import java.util.List;
import java.util.Map;

/**
 * The runner's settings and the app's page opener, built by PlatformBuilder.
 */
public interface Platform {

    Application getApplication();

    void openContainer(Context context, String pageName, Map<String, Object> search, int requestCode);

    void openContainerFromFragment(Fragment fragment, String pageName, Map<String, Object> search, int requestCode);

    boolean isDebug();

    String dartEntryPoint();

    String initialRoute();

    boolean initWithCacheEngine();

    List<RunnerPageObserver> getRunnerPageObservers();

    AbsRunnerDelegate delegate();

    String engineJsonArgs();
}
