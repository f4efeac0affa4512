/*
 * Collects the settings for a Flutter runner and turns them into a Platform whose methods read the
 * builder's fields at call time. Changes made to the builder after build() are therefore still
 * seen by that Platform, and the observer list is shared rather than copied. Defaults are no
 * debug, engine created at init, entry point main, initial route / and empty engine arguments.
 * Opening a container is forwarded to the delegate, from either an Android Context or a Fragment.
 */
package com.ke.flutterrunner.support;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.internal.Platform;
import com.ke.flutterrunner.internal.RunnerPageObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformBuilder {

    private static final String DEFAULT_ROUTE = "/";
    private static final String DEFAULT_ENTRY = "main";

    private AbsRunnerDelegate runnerDelegate;
    private boolean isDebug = false;
    private boolean initWithEngine = true;
    private String dartEntryPoint = DEFAULT_ENTRY;
    private String initialRoute = DEFAULT_ROUTE;
    private String engineJsonArgs = "";
    private List<RunnerPageObserver> runnerPageObserverList = new ArrayList<>();
    private Application mAppContext;


    /**
     * Leaves the Application unset, so a Platform built from this builder returns null from
     * getApplication.
     */
    public PlatformBuilder() {

    }

    private PlatformBuilder(Application application) {
        mAppContext = application;
    }

    public static PlatformBuilder newBuilder(Application application) {
        return new PlatformBuilder(application);
    }

    /**
     * Gives a Platform with only a delegate set and every other setting at its default, including
     * a null Application.
     */
    public static Platform newPlatform(AbsRunnerDelegate delegate) {
        return new PlatformBuilder().delegate(delegate).build();
    }

    public PlatformBuilder isDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public PlatformBuilder initWithEngine(boolean initWithEngine) {
        this.initWithEngine = initWithEngine;
        return this;
    }

    public PlatformBuilder dartEntryPoint(String entry) {
        this.dartEntryPoint = entry;
        return this;
    }

    public PlatformBuilder initialRoute(String route) {
        this.initialRoute = route;
        return this;
    }

    public PlatformBuilder setEngineJsonArgs(String arg) {
        this.engineJsonArgs = arg;
        return this;
    }

    /**
     * Observers keep insertion order, and duplicates are not filtered.
     */
    public PlatformBuilder addRunnerPageObserver(RunnerPageObserver observer) {
        runnerPageObserverList.add(observer);
        return this;
    }

    /**
     * @param delegate 打开容器截面导流代理
     * @return
     */
    public PlatformBuilder delegate(AbsRunnerDelegate delegate) {
        this.runnerDelegate = delegate;
        return this;
    }

    public Platform build() {
        // The anonymous class holds a reference to this builder, not a snapshot of its values.
        return new Platform() {

            @Override
            public Application getApplication() {
                return mAppContext;
            }

            @Override
            public void openContainer(Context context, String pageName, Map<String, Object> search, int requestCode) {
                // pageName, search and requestCode are passed to the delegate unchanged; the
                // delegate performs the actual start.
                runnerDelegate.execStartActivity(context, pageName, search, requestCode);
            }

            @Override
            public void openContainerFromFragment(Fragment fragment, String pageName, Map<String, Object> search, int requestCode) {
                runnerDelegate.execStartActivity(fragment, pageName, search, requestCode);
            }

            @Override
            public boolean isDebug() {
                return isDebug;
            }

            @Override
            public String dartEntryPoint() {
                return dartEntryPoint;
            }

            @Override
            public String initialRoute() {
                return initialRoute;
            }

            @Override
            public boolean initWithCacheEngine() {
                return initWithEngine;
            }

            @Override
            public List<RunnerPageObserver> getRunnerPageObservers() {
                return runnerPageObserverList;
            }

            @Override
            public AbsRunnerDelegate delegate() {
                return runnerDelegate;
            }

            @Override
            public String engineJsonArgs() {
                return engineJsonArgs;
            }
        };
    }

}
