package com.cydetec.pagetracks.operator;

/**
 * TracksParams with the id of its samedata row, which the stored items point at.
 */
public class TracksParamsCache extends TracksParams {

    private String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * Copies the stored fields into a new cache object, whose id is still null.
     */
    static TracksParamsCache parseDigParamsToCache(TracksParams params) {
        TracksParamsCache cache = new TracksParamsCache();
        cache.setSsid(params.getSsid());
        cache.setPkgName(params.getPkgName());
        cache.setAppVersion(params.getAppVersion());
        return cache;
    }
}
