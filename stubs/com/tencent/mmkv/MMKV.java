/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv). The real library keeps its data in a native
 * (libmmkv.so) memory-mapped store that does not load on the JVM. This replacement keeps the same
 * calls and persists each store as a java.util.Properties file under <filesDir>/mmkv, rewritten on
 * every encode, so the values survive a restart. In MULTI_PROCESS_MODE a read first reloads the file
 * when another process has rewritten it. Only the members the app calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final File file;
    private final boolean multiProcess;
    private final Properties values = new Properties();
    private long loadedStamp;

    private MMKV(File file, boolean multiProcess) {
        this.file = file;
        this.multiProcess = multiProcess;
        load();
    }

    private void load() {
        values.clear();
        loadedStamp = file.lastModified();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
                // an unreadable store starts empty, as a corrupt MMKV file would
            }
        }
    }

    private void syncFromFile() {
        if (multiProcess && file.lastModified() != loadedStamp) {
            load();
        }
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (INSTANCES) {
            File file = new File(rootDir, mmapID);
            MMKV kv = INSTANCES.get(file.getAbsolutePath());
            if (kv == null) {
                kv = new MMKV(file, mode == MULTI_PROCESS_MODE);
                INSTANCES.put(file.getAbsolutePath(), kv);
            }
            return kv;
        }
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            out.close();
            loadedStamp = file.lastModified();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized String decodeString(String key, String defaultValue) {
        syncFromFile();
        return values.getProperty(key, defaultValue);
    }

    public synchronized boolean containsKey(String key) {
        syncFromFile();
        return values.containsKey(key);
    }
}
