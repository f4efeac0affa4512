package com.cydetec.router2.i;

import android.content.Context;

/**
 * The host's logger, tracker and reporter, found through ServiceLoader by RouterExtensionFacade
 * and initialised with the application context.
 */
public interface IRouterDependencies {

    void initialize(Context context);

    ILogger getLogger();

    ITracker getTracker();

    IReporter getReporter();

    String name();

    default int version() {
        return 0;
    }
}
