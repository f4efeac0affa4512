/*
 * Serves several SQLite tables through one content provider whose authority is the app package
 * name plus ".LJQProvider". A static UriMatcher turns each path into a code, and getTableName and
 * getDbHelper both switch on that code. Each CRUD call therefore resolves a table and one of three
 * helpers, runs there, and notifies observers of the uri when rows changed. initProvider runs at
 * class load and again in onCreate, and builds the URIs and matcher only once a package name is
 * known. call exposes a trim that caps row counts across six tables.
 */
package com.ke.httpserver.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQPackageUtil;

import java.util.Objects;

public class LJQContentProvider extends ContentProvider {
    /**
     * Codes returned by mMatcher. getType, getTableName and getDbHelper switch on them, and a uri
     * matching none lands in their default branch, which means the crash type, the "ljq" table and
     * mDbHelper.
     */
    public static final int SYSTEM_LOG_CODE = 5;
    private static final String SYSTEM_LOG_PATH = "system_log";
    private static final String NETSTATS_PATH = "netstats";
    private static final String CUSTOM_ERROR_PATH = "custom_error";
    private static final String COMMON_PATH = "common";
    private static final String NETSTATS_DETAIL_PATH = "netstats_detail";
    private static final String CUSTOM_EVENT_PATH = "custom_event";
    public static final int CUSTOM_EVENT_CODE = 7;
    public static final int NETSTATS_DETAIL_CODE = 6;
    public static final int COMMON_CODE = 2;
    public static final int CRASH_CODE = 1;
    private static final String CRASH_PATH = "crash";
    public static final int NETSTATS_CODE = 3;
    public static final int CUSTOM_ERROR_CODE = 4;
    /**
     * The only method name call acts on. The number of rows it removed comes back in a Bundle
     * under AFFECT_ROWS_KEY.
     */
    public static final String CLEAR_OVER_MAX_THRESHOLD_METHOD = "clearOverMaxThresholdData";
    public static final String AFFECT_ROWS_KEY = "affectRowsKey";

    /**
     * All stay null until initProvider finds a non-empty package name, so getUriCommon and
     * getUriByType return null before that.
     */
    private static Uri URI_SYSTEM_LOG;
    private static Uri URI_NETSTATS;
    private static Uri URI_COMMON;
    private static Uri URI_CRASH;
    private static Uri URI_CUSTOM_ERROR;
    private static Uri URI_CUSTOM_EVENT;
    private static Uri URI_NETSTATS_DETAIL;
    private static String AUTHORITY;
    private static UriMatcher mMatcher;

    /**
     * Assigned in onCreate. getDbHelper routes the netstats paths to mNetstatsDbHelper, custom
     * error and event to mCustomerDbHelper, and everything else to mDbHelper.
     */
    private LJQBaseDbHelper mDbHelper;
    private LJQBaseDbHelper mNetstatsDbHelper;
    private LJQBaseDbHelper mCustomerDbHelper;

    static {
        initProvider();
    }

    private static void initProvider() {
        // Makes repeat calls no-ops: once the static block has set AUTHORITY, the call from
        // onCreate returns here.
        if (!TextUtils.isEmpty(AUTHORITY)) {
            return;
        }

        if (!TextUtils.isEmpty(LJQPackageUtil.getAppPackageName())) {
            AUTHORITY = LJQPackageUtil.getAppPackageName() + ".LJQProvider";
            mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            URI_COMMON = Uri.parse("content://" + AUTHORITY + "/" + COMMON_PATH);
            URI_CRASH = Uri.parse("content://" + AUTHORITY + "/" + CRASH_PATH);
            URI_NETSTATS = Uri.parse("content://" + AUTHORITY + "/" + NETSTATS_PATH);
            URI_CUSTOM_ERROR = Uri.parse("content://" + AUTHORITY + "/" + CUSTOM_ERROR_PATH);
            URI_SYSTEM_LOG = Uri.parse("content://" + AUTHORITY + "/" + SYSTEM_LOG_PATH);
            URI_NETSTATS_DETAIL = Uri.parse("content://" + AUTHORITY + "/" + NETSTATS_DETAIL_PATH);
            URI_CUSTOM_EVENT = Uri.parse("content://" + AUTHORITY + "/" + CUSTOM_EVENT_PATH);

            mMatcher.addURI(AUTHORITY, CRASH_PATH, CRASH_CODE);
            mMatcher.addURI(AUTHORITY, COMMON_PATH, COMMON_CODE);
            mMatcher.addURI(AUTHORITY, NETSTATS_PATH, NETSTATS_CODE);
            mMatcher.addURI(AUTHORITY, CUSTOM_ERROR_PATH, CUSTOM_ERROR_CODE);
            mMatcher.addURI(AUTHORITY, SYSTEM_LOG_PATH, SYSTEM_LOG_CODE);
            mMatcher.addURI(AUTHORITY, NETSTATS_DETAIL_PATH, NETSTATS_DETAIL_CODE);
            mMatcher.addURI(AUTHORITY, CUSTOM_EVENT_PATH, CUSTOM_EVENT_CODE);
        }
    }

    @Override
    public boolean onCreate() {
        // Must precede initProvider, because the static block may have run before any package name
        // was available.
        LJQPackageUtil.setPackageName(getContext());
        initProvider();
        // requireNonNull throws NullPointerException if the provider has no context yet.
        mDbHelper = LJQDbHelper.getInstance(Objects.requireNonNull(getContext()));
        mNetstatsDbHelper = LJQNetstatsDbHelper.getInstance(Objects.requireNonNull(getContext()));
        mCustomerDbHelper = LJQCustomDbHelper.getInstance(Objects.requireNonNull(getContext()));

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Both the table and the helper come from the same uri match. Observers are told only when
        // at least one row was removed.
        int count = getDbHelper(uri).delete(getTableName(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only a positive row id triggers notification. The id is appended as returned even when
        // it is not positive, so a row id of 12 gives .../crash/12.
        long rowId = getDbHelper(uri).insert(getTableName(uri), values);
        if (rowId > 0) {
            notifyChange(uri);
        }
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = getDbHelper(uri).bulkInsert(getTableName(uri), values);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection asks for a count cursor from queryCount instead of rows, and sortOrder
        // is ignored on that path.
        if (projection == null) {
            return getDbHelper(uri).queryCount(getTableName(uri), selection, selectionArgs);
        }
        return getDbHelper(uri).query(getTableName(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDbHelper(uri).update(getTableName(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        // Without a context or resolver there is no one to notify, so the change is silently
        // skipped.
        if (getContext() == null || getContext().getContentResolver() == null) {
            return;
        }
        try {
            // Throwable is caught so a failing notification cannot fail a write that has already
            // been committed.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Throwable e) {
            LJQTools.w("LJQContentProvider notifyChange >> e:" + e.toString());
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name, or a trim that removed nothing, falls through to super.call,
        // whose default returns null.
        if (TextUtils.equals(method, CLEAR_OVER_MAX_THRESHOLD_METHOD)) {
            int count = clearOverMaxThresholdData();
            if (count > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt(AFFECT_ROWS_KEY, count);
                return bundle;
            }
        }
        return super.call(method, arg, extras);
    }

    /**
     * Trims each table to its limit and returns the total removed, notifying only the uris whose
     * tables lost rows. For example, 3 crash rows, 0 netstats rows and 2 system log rows give 5.
     * Only the crash trim passes a second argument; the others pass null.
     */
    private int clearOverMaxThresholdData() {
        int count;
        int result;

        // The crash table is named "ljq", the same table getTableName picks for the crash path and
        // for unmatched uris.
        count = mDbHelper.clearOverMaxThresholdData("ljq", CRASH_PATH, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (count > 0) {
            notifyChange(URI_CRASH);
        }

        // The netstats tables use their own limits from LJQDbUtils, while the other tables share
        // MAX_SAVE_COUNT_FOR_DEFAULT.
        result = mNetstatsDbHelper.clearOverMaxThresholdData("netstats_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS);
        if (result > 0) {
            count += result;
            notifyChange(URI_NETSTATS);
        }

        // Rows of custom_reporter_data are announced on URI_CUSTOM_ERROR, matching the
        // CUSTOM_ERROR_CODE entry in getTableName.
        result = mCustomerDbHelper.clearOverMaxThresholdData("custom_reporter_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (result > 0) {
            count += result;
            notifyChange(URI_CUSTOM_ERROR);
        }

        result = mCustomerDbHelper.clearOverMaxThresholdData("custom_event_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (result > 0) {
            count += result;
            notifyChange(URI_CUSTOM_EVENT);
        }

        result = mDbHelper.clearOverMaxThresholdData("system_log_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (result > 0) {
            count += result;
            notifyChange(URI_SYSTEM_LOG);
        }

        result = mNetstatsDbHelper.clearOverMaxThresholdData("netstats_detail_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS_DETAIL);
        if (result > 0) {
            count += result;
            notifyChange(URI_NETSTATS_DETAIL);
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Every path yields a vnd.android.cursor.item type, and the default arm also covers
        // NO_MATCH, so an unknown uri reports the crash type.
        switch (mMatcher.match(uri)) {
            case NETSTATS_CODE:
                type = "vnd.android.cursor.item/" + NETSTATS_PATH;
                break;
            case COMMON_CODE:
                type = "vnd.android.cursor.item/" + COMMON_PATH;
                break;
            case CUSTOM_ERROR_CODE:
                type = "vnd.android.cursor.item/" + CUSTOM_ERROR_PATH;
                break;
            case SYSTEM_LOG_CODE:
                type = "vnd.android.cursor.item/" + SYSTEM_LOG_PATH;
                break;
            case NETSTATS_DETAIL_CODE:
                type = "vnd.android.cursor.item/" + NETSTATS_DETAIL_PATH;
                break;
            case CUSTOM_EVENT_CODE:
                type = "vnd.android.cursor.item/" + CUSTOM_EVENT_PATH;
                break;
            default:
                type = "vnd.android.cursor.item/" + CRASH_PATH;
                break;

        }
        return type;
    }

    /**
     * COMMON_CODE maps to "common_data". Crash and unmatched uris share the default "ljq" table.
     */
    private String getTableName(Uri uri) {
        String tableName;
        switch (mMatcher.match(uri)) {
            case NETSTATS_CODE:
                tableName = "netstats_data";
                break;
            case COMMON_CODE:
                tableName = "common_data";
                break;
            case CUSTOM_ERROR_CODE:
                tableName = "custom_reporter_data";
                break;
            case SYSTEM_LOG_CODE:
                tableName = "system_log_data";
                break;
            case NETSTATS_DETAIL_CODE:
                tableName = "netstats_detail_data";
                break;
            case CUSTOM_EVENT_CODE:
                tableName = "custom_event_data";
                break;
            default:
                tableName = "ljq";
                break;
        }
        return tableName;
    }

    /**
     * Common, crash, system log and unmatched uris all use mDbHelper, so system_log_data must live
     * in that helper's database.
     */
    private LJQBaseDbHelper getDbHelper(Uri uri) {
        LJQBaseDbHelper dbHelper;
        switch (mMatcher.match(uri)) {
            case NETSTATS_CODE:
            case NETSTATS_DETAIL_CODE:
                dbHelper = mNetstatsDbHelper;
                break;
            case CUSTOM_ERROR_CODE:
            case CUSTOM_EVENT_CODE:
                dbHelper = mCustomerDbHelper;
                break;
            default:
                dbHelper = mDbHelper;
                break;

        }
        return dbHelper;
    }

    public static Uri getUriCommon() {
        return URI_COMMON;
    }

    /**
     * Maps a type name to its uri. "custom_reporter" maps to the custom_error path, and null or
     * any unknown name falls back to URI_CRASH.
     */
    public static Uri getUriByType(String type) {
        if ("netstats".equals(type)) {
            return URI_NETSTATS;
        } else if ("custom_reporter".equals(type)) {
            return URI_CUSTOM_ERROR;
        } else if ("system_log".equals(type)) {
            return URI_SYSTEM_LOG;
        } else if ("netstats_detail".equals(type)) {
            return URI_NETSTATS_DETAIL;
        } else if ("custom_event".equals(type)) {
            return URI_CUSTOM_EVENT;
        } else {
            return URI_CRASH;
        }
    }
}
