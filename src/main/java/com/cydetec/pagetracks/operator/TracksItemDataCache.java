package com.cydetec.pagetracks.operator;

/**
 * A TracksItemData as a diffdata row: its rowid, upload policy and the id of its params row.
 */
public class TracksItemDataCache extends TracksItemData {

    private String rowId;
    private int uploadPolicy;
    private String tracksParamId;

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public int getUploadPolicy() {
        return uploadPolicy;
    }

    public void setUploadPolicy(int uploadPolicy) {
        this.uploadPolicy = uploadPolicy;
    }

    public String getTracksParamId() {
        return tracksParamId;
    }

    public void setTacksParamId(String tracksParamId) {
        this.tracksParamId = tracksParamId;
    }

    /**
     * Copies the item's fields into a new row object; the row fields are set by the caller.
     */
    static TracksItemDataCache parseDigPostItemDataToCache(TracksItemData data) {
        TracksItemDataCache cache = new TracksItemDataCache();
        cache.setUniqueIdentifier(data.getUniqueIdentifier());
        cache.setActivityClass(data.getActivityClass());
        cache.setSsid(data.getSsid());
        cache.setCusParams(data.getCusParams());
        return cache;
    }
}
