package com.ke.httpserver.database.table;

/**
 * Columns of the store's tables, as LJQDbUtils reads them. "ljq" (crash, anr, basic and the other
 * single records), system_log_data, custom_reporter_data and custom_event_data hold COLUMNS;
 * netstats_data adds the session id and netstats_detail_data also the S3 file path.
 */
public class LJQTableColumns {

    public static final String[] COLUMNS = {
            "_id", "timestamp", "type", "list", "url", "is_upload", "record_tag"
    };

    public static final String[] NETSTATS_COLUMNS = {
            "_id", "timestamp", "type", "list", "url", "is_upload", "record_tag", "sid"
    };

    public static final String[] NETSTATS_DETAIL_COLUMNS = {
            "_id", "timestamp", "type", "list", "url", "is_upload", "record_tag", "sid", "s3filepath"
    };

    /**
     * common_data holds one row (_id 1) with the app's ids.
     */
    public static final String[] COMMON_COLUMNS = {
            "_id", "udid", "idfp", "idfi", "sid", "channel"
    };

    private LJQTableColumns() {
    }
}
