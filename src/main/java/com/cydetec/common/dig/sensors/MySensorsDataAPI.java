/*
 * Singleton holding the analytics identity: distinct/anonymous id, login id, first-start flag and
 * first-day date, each kept in one shared preferences file that is loaded asynchronously. The
 * instance is built on the first getInstance call with the app context from ContextHolder.
 * Construction records today's date once and caches the Android ID. Identity accessors lock on the
 * individual persistent object, so reads and commits of the same value are serialized, while the
 * resume-from-background flag is a plain static.
 */
package com.cydetec.common.dig.sensors;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.utils.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Future;

public class MySensorsDataAPI {

    private static final String TAG = "JY." + MySensorsDataAPI.class.getSimpleName();

    /**
     * SimpleDateFormat is not thread-safe and this one is shared by every caller, so isFirstDay
     * formats under its lock.
     */
    private static final SimpleDateFormat mIsFirstDayDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static final MySharedPreferencesLoader sPrefsLoader = new MySharedPreferencesLoader();

    private static boolean sResumeFromBackground;
    public static String sMyAndroidId;
    public static long sAppStartTime;

    private MyPersistentDistinctId mDistinctId;
    private MyPersistentLoginId mLoginId;
    private MyPersistentFirstStart mFirstStart;
    private MyPersistentFirstDay mFirstDay;

    private MySensorsDataAPI() {

    }

    public static MySensorsDataAPI getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        /**
         * Class initialization of the holder runs only when getInstance first touches it, so the
         * instance is created lazily and exactly once.
         */
        final static MySensorsDataAPI sInstance = new MySensorsDataAPI(ContextHolder.appContext());
    }

    private MySensorsDataAPI(final Context context) {

        // The listener does nothing; the persistent values read through the returned Future
        // instead.
        MySharedPreferencesLoader.OnPrefsLoadedListener prefsListener = new MySharedPreferencesLoader.OnPrefsLoadedListener() {
            @Override
            public void onPrefsLoaded(SharedPreferences prefs) {
            }
        };

        // All four persistent values share this one Future and therefore this one preferences
        // file.
        Future<SharedPreferences> storedPreferences = sPrefsLoader
                .loadPreferences(context, "com.cydetec.analytics.android.sdk.MySensorsDataAPI", prefsListener);

        mDistinctId = new MyPersistentDistinctId(storedPreferences);
        mLoginId = new MyPersistentLoginId(storedPreferences);
        mFirstStart = new MyPersistentFirstStart(storedPreferences);
        mFirstDay = new MyPersistentFirstDay(storedPreferences);

        // Only a run with no stored date writes one, so the value stays the date of the first run;
        // format yields a yyyy-MM-dd string in the default locale.
        if (mFirstDay.get() == null) {
            mFirstDay.commit(mIsFirstDayDateFormat.format(System.currentTimeMillis()));
        }

        // Cached statically here; getDistinctId prefers it over the stored id whenever it is
        // non-empty.
        sMyAndroidId = DigUtils.getAndroidID(context);

    }

    public void identify(String anonymousId) {
        try {
            synchronized (mDistinctId) {
                mDistinctId.commit(anonymousId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDistinctId() {
        // When an Android ID exists it is returned and the stored id is not read; getAnonymousId
        // always reads the stored one.
        if (!TextUtils.isEmpty(sMyAndroidId)) {
            return sMyAndroidId;
        }

        synchronized (mDistinctId) {
            return mDistinctId.get();
        }
    }

    public String getAnonymousId() {
        synchronized (mDistinctId) {
            return mDistinctId.get();
        }
    }

    public String getLoginId() {
        synchronized (mLoginId) {
            return mLoginId.get();
        }
    }

    public void login(String loginId) {
        try {
            synchronized (mLoginId) {
                // Writing only on change avoids a redundant commit; a null loginId throws here,
                // and the catch below prints it and leaves the stored id unchanged.
                if (!loginId.equals(mLoginId.get())) {
                    mLoginId.commit(loginId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        synchronized (mLoginId) {
            // Committing null clears the stored login id.
            mLoginId.commit(null);
        }
    }

    public boolean isFirstDay() {
        final String today;
        synchronized (mIsFirstDayDateFormat) {
            today = mIsFirstDayDateFormat.format(System.currentTimeMillis());
        }
        // True only when the date formatted now matches the date stored on the first run.
        return mFirstDay.get().equals(today);
    }

    public boolean isFirstTime() {
        return mFirstStart.get();
    }

    public void setIsFirstTime(boolean isFirstTime) {
        // Because the serializer ignores the item, passing false still stores the text "true".
        mFirstStart.commit(isFirstTime);
    }

    public void setResumeFromBackground(boolean resumeFromBackground) {
        // Static, so the flag is shared by the whole process rather than per instance.
        sResumeFromBackground = resumeFromBackground;
    }

    public boolean getResumeFromBackground() {
        return sResumeFromBackground;
    }

}
