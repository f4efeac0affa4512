/*
 * Default IRouterDependencies that creates the logger, the CustomErrorImpl reporter and the
 * LogCollectImpl tracker in initialize. Until initialize runs, each getter returns null, so it has
 * to be called first, as RouterExtensionFacade does.
 */
package com.cydetec.router2.deps;

import android.content.Context;

import com.cydetec.router2.i.ILogger;
import com.cydetec.router2.i.IReporter;
import com.cydetec.router2.i.IRouterDependencies;
import com.cydetec.router2.i.ITracker;

public class DependenciesImpl implements IRouterDependencies {

    private ILogger mLogger;
    private ITracker mTracker;
    private IReporter mReporter;

    @Override
    public ILogger getLogger() {
        return mLogger;
    }

    @Override
    public IReporter getReporter() {
        return mReporter;
    }

    @Override
    public ITracker getTracker() {
        return mTracker;
    }

    @Override
    public void initialize(Context context) {
        mLogger = new LoggerImpl();
        mReporter = new CustomErrorImpl();
        // Building LogCollectImpl also runs DigHelper.init with this context.
        mTracker = new LogCollectImpl(context);
    }

    @Override
    public String name() {
        return "default-dependencies";
    }

    @Override
    public int version() {
        return 1;
    }
}
