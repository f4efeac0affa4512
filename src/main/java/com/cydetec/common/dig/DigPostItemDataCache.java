/*
 * Extends an event item with local bookkeeping: a row id, the id of the DigParams record it
 * belongs to, and an upload policy number. parseDigPostItemDataToCache builds the extended copy
 * from a plain item, and parseDigPostItemData returns the same object typed as the base class.
 */
package com.cydetec.common.dig;

class DigPostItemDataCache extends DigPostItemData {

    /**
     * The transient bookkeeping fields are skipped by Gson's default serialization, so they never
     * appear in the uploaded JSON.
     */
    private transient String mRowId;

    private transient String mDigParamId;

    /**
     * Starts at 0 until setUploadPolicy is called.
     */
    private transient int mUploadPolicy;

    String getDigParamId() {
        return mDigParamId;
    }

    void setDigParamId(String id) {
        this.mDigParamId = id;
    }

    /**
     * Copies through the getters, so ctx becomes "0" and the sdk version the getter's literal
     * rather than the source fields; the action and ref JSON objects are shared, not cloned, and
     * the row id, param id and policy stay unset.
     */
    static DigPostItemDataCache parseDigPostItemDataToCache(DigPostItemData ditPostItemData) {

        // build
        DigPostItemDataCache cache = new DigPostItemDataCache();

        cache.setSsid(ditPostItemData.getSsid());
        cache.setCtx(ditPostItemData.getCtx());
        cache.setAction(ditPostItemData.getAction());
        cache.setRef(ditPostItemData.getRef());
        cache.setAppVersion(ditPostItemData.getAppVersion());
        cache.setActionType(ditPostItemData.getActionType());
        cache.setCityId(ditPostItemData.getCityId());
        cache.setEventId(ditPostItemData.getEventId());
        cache.setNet(ditPostItemData.getNet());
        cache.setNetProvider(ditPostItemData.getNetProvider());
        cache.setProductId(ditPostItemData.getProductId());
        cache.event = ditPostItemData.event;
        cache.setIsWifi(ditPostItemData.getIsWifi());
        cache.setDistinctId(ditPostItemData.getDistinctId());
        cache.setRefer(ditPostItemData.getRefer());
        cache.setTime(ditPostItemData.getTime());
        cache.setUcid(ditPostItemData.getUcid());
        cache.setClassName(ditPostItemData.getClassName());
        cache.setLatitude(ditPostItemData.getLatitude());
        cache.setLongitude(ditPostItemData.getLongitude());
        cache.setRefererClassName(ditPostItemData.getRefererClassName());
        cache.setSdkVersion(ditPostItemData.getSdkVersion());
        cache.setUiCode(ditPostItemData.getUiCode());
        cache.setStt(ditPostItemData.getStt());
        cache.setParentSceneId(ditPostItemData.getParentSceneId());
        cache.setSceneId(ditPostItemData.getSceneId());

        return cache;

    }

    public int getUploadPolicy() {
        return mUploadPolicy;
    }

    public void setUploadPolicy(int uploadPolicy) {
        this.mUploadPolicy = uploadPolicy;
    }

    public String getRowId() {
        return mRowId;
    }

    public void setRowId(String rowId) {
        this.mRowId = rowId;
    }

    static DigPostItemData parseDigPostItemData(DigPostItemDataCache cache) {
        return cache;
    }

}
