package com.ke.ljplugin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.ke.ljplugin.base.IPC;
import com.ke.ljplugin.helper.LogDebug;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in framework's entry: binders shared by name between the app's processes, and the class
 * loader of a plug-in.
 * The UI process holds the table of global binders; other processes reach it through
 * {@link BinderProvider}, which the manifest declares in the UI process.
 */
public class LjPlugin {

    private static final String TAG = "LjPlugin";
    private static final String AUTHORITY_SUFFIX = ".ljplugin.binder";
    private static final String METHOD_GET = "get";
    private static final String METHOD_REGISTER = "register";
    private static final String KEY_BINDER = "binder";

    private static final Map<String, IBinder> sGlobalBinders = Collections.synchronizedMap(new HashMap<String, IBinder>());

    public static void registerGlobalBinder(String name, IBinder binder) {
        if (IPC.isUIProcess()) {
            sGlobalBinders.put(name, binder);
            return;
        }
        Bundle extras = new Bundle();
        extras.putBinder(KEY_BINDER, binder);
        callUIProcess(METHOD_REGISTER, name, extras);
    }

    /**
     * Null when nothing is registered under the name or the UI process can't be reached.
     */
    public static IBinder getGlobalBinder(String name) {
        if (IPC.isUIProcess()) {
            return sGlobalBinders.get(name);
        }
        Bundle result = callUIProcess(METHOD_GET, name, null);
        return result != null ? result.getBinder(KEY_BINDER) : null;
    }

    /**
     * No plug-in is installed in this app, so the host's class loader serves every name.
     */
    public static ClassLoader fetchClassLoader(String pluginName) {
        return LjPlugin.class.getClassLoader();
    }

    private static Bundle callUIProcess(String method, String name, Bundle extras) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentApplication").invoke(null);
            Uri uri = Uri.parse("content://" + app.getPackageName() + AUTHORITY_SUFFIX);
            return app.getContentResolver().call(uri, method, name, extras);
        } catch (Exception e) {
            LogDebug.e(TAG, "global binder " + method + " " + name + " failed: " + e);
            return null;
        }
    }

    /**
     * Runs in the UI process and serves its table of global binders to the other processes.
     */
    public static class BinderProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (METHOD_REGISTER.equals(method) && extras != null) {
                sGlobalBinders.put(arg, extras.getBinder(KEY_BINDER));
                return null;
            }
            if (METHOD_GET.equals(method)) {
                Bundle result = new Bundle();
                result.putBinder(KEY_BINDER, sGlobalBinders.get(arg));
                return result;
            }
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
