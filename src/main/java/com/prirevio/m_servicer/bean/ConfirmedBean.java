/*
 * Serializable holder of one confirmed flag, which reads false until setHasConfirmed(true) is
 * called.
 */
package com.prirevio.m_servicer.bean;

import java.io.Serializable;

public class ConfirmedBean implements Serializable {

    private boolean hasConfirmed;

    public boolean isHasConfirmed() {
        return hasConfirmed;
    }

    public void setHasConfirmed(boolean hasConfirmed) {
        this.hasConfirmed = hasConfirmed;
    }
}
