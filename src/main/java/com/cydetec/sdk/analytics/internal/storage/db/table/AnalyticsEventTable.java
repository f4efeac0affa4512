package com.cydetec.sdk.analytics.internal.storage.db.table;

/**
 * The events table: one row per event, its time in {@code ts} (milliseconds) and the whole event
 * as JSON in {@code data}.
 */
public class AnalyticsEventTable {
    public static final String TABLE_NAME = "events";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TIMESTAMP = "ts";
    public static final String COLUMN_DATA = "data";

    public static final String[] COLUMNS = {COLUMN_ID, COLUMN_TIMESTAMP, COLUMN_DATA};

    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TIMESTAMP + " INTEGER NOT NULL, "
            + COLUMN_DATA + " TEXT NOT NULL)";
}
