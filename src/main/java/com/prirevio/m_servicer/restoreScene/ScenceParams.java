/*
 * Request options for ScenceManager.execute: the action bean, an optional parameter map, and flags
 * for forcing a fresh fix and for the permission retry.
 */
package com.prirevio.m_servicer.restoreScene;

import java.util.Map;

public class ScenceParams {

    /**
     * Set by ScenceManager after the first unusable fix; a second unusable fix then fails.
     */
    boolean retry = false;

    boolean immediately = false;

    SceneActionBean action;

    Map<String, String> params;

    public ScenceParams(SceneActionBean actionBean) {
        this.action = actionBean;
        this.params = null;
    }

    public ScenceParams(boolean immediately, SceneActionBean actionBean, Map<String, String> params) {
        this.immediately = immediately;
        this.action = actionBean;
        this.params = params;
    }


    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
