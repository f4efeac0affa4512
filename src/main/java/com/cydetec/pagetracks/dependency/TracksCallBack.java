package com.cydetec.pagetracks.dependency;

/**
 * Result of one posted batch of page-track items: success once the items are queued for the
 * database, error when their params could not be stored.
 */
public interface TracksCallBack {

    void success();

    void error(Throwable e);
}
