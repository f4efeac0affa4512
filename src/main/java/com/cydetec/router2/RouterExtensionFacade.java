/*
 * Holds the single process-wide logger, tracker and reporter that the router uses, and each starts
 * as its empty implementation. The first getInstance call builds the instance, which asks
 * RouterServiceLoader for the first IRouterDependencies. If one is found, it is initialized with
 * the application context, and its logger and tracker replace the empty ones; its reporter
 * replaces the empty one only when RouterEnv.isCustomErrorStatisticsEnabled is set at that moment.
 * The setters let callers swap any of the three afterwards.
 */
package com.cydetec.router2;

import com.cydetec.router2.i.ILogger;
import com.cydetec.router2.i.IReporter;
import com.cydetec.router2.i.IRouterDependencies;
import com.cydetec.router2.i.ITracker;
import com.cydetec.router2.spi.RouterServiceLoader;

/**
 * 扩展功能入口，包含Logger、Tracker、和Reporter
 *
 */
public class RouterExtensionFacade {

    private static final Object sLock = new Object();

    private static volatile RouterExtensionFacade sInstance;

    private ILogger mLogger = ILogger.empty();
    private ITracker mTracker = ITracker.empty();
    private IReporter mReporter = IReporter.empty();

    private RouterExtensionFacade() {
        // initialize must run before the getters, because DependenciesImpl, for one, leaves all
        // three of its fields null until initialize runs.
        IRouterDependencies dependencies = RouterServiceLoader.loadFirstDependency();
        if (dependencies != null) {
            // init
            dependencies.initialize(RouterEnv.instance().getAppContext());
            // set logger
            mLogger = dependencies.getLogger();
            // set tracker
            mTracker = dependencies.getTracker();
            // The flag is read once, at construction. Turning it on later leaves the empty
            // reporter in place unless setReporter is called.
            if (RouterEnv.isCustomErrorStatisticsEnabled) {
                mReporter = dependencies.getReporter();
            }
        }
    }

    public static RouterExtensionFacade getInstance() {
        // Double-checked locking: the inner check stops a second thread that waited on the lock
        // from building another instance. sInstance is volatile, so readers see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new RouterExtensionFacade();
                }
            }
        }
        return sInstance;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    public ITracker getTracker() {
        return mTracker;
    }

    public IReporter getReporter() {
        return mReporter;
    }

    public void setLogger(ILogger logger) {
        this.mLogger = logger;
    }

    public void setTracker(ITracker tracker) {
        this.mTracker = tracker;
    }

    public void setReporter(IReporter reporter) {
        this.mReporter = reporter;
    }
}
