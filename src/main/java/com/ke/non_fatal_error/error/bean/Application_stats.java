/*
 * Holds two flags about the app's state: whether it is active and whether it is in the foreground.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * application_stats:
 * --application_active
 * --application_in_foreground
 */
public class Application_stats {
    /**
     * Both flags start false, so an instance that was never set reports inactive and in the
     * background.
     */
    private boolean application_active;
    private boolean application_in_foreground;

    public void setApplication_active(boolean application_active) {
        this.application_active = application_active;
    }

    public boolean getApplication_active() {
        return this.application_active;
    }

    public void setApplication_in_foreground(boolean application_in_foreground) {
        this.application_in_foreground = application_in_foreground;
    }

    public boolean getApplication_in_foreground() {
        return this.application_in_foreground;
    }
}
