package com.prirevio.servicer;

import android.app.Application;

/**
 * The app's Application: initialises the parts in the build, in the order of plan/jobs.md section 1.
 */
public class ServicerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
