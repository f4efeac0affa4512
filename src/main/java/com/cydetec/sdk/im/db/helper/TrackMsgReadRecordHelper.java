package com.cydetec.sdk.im.db.helper;

/**
 * Desc: 回执消息已读记录DAO
 */
public class TrackMsgReadRecordHelper {

    private static volatile TrackMsgReadRecordHelper sInstance;

    private TrackMsgReadRecordHelper() {
    }

    public static TrackMsgReadRecordHelper getInstance() {
        if (sInstance == null) {
            synchronized (TrackMsgReadRecordHelper.class) {
                if (sInstance == null) {
                    sInstance = new TrackMsgReadRecordHelper();
                }
            }
        }
        return sInstance;
    }
}
