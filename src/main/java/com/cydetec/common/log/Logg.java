package com.cydetec.common.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.cydetec.common.log.internal.LogFileProvider;
import com.cydetec.common.log.internal.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

/**
 * The app-wide log. Each line goes to logcat and, once {@link LogSdk#init} has run, to this
 * process's log folder ({@link LogFileProvider#getLogFileDir}), one file a day named
 * {@code yyyyMMdd.txt}; files older than {@link #KEEP_DAYS} days are deleted at init.
 * <p>
 * A line in the file: {@code 2024-05-01 08:30:00.123 1234-1 I/Tag: message}.
 * The message is {@code msg} formatted with {@code args} when it holds a '%', else {@code msg} with
 * the args appended; a Throwable among the args adds its stack trace.
 */
public final class Logg {

    private static final String TAG = "Logg";
    private static final int KEEP_DAYS = 7;

    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static File sDir;
    private static String sDay;
    private static Writer sWriter;

    private Logg() {
    }

    /**
     * Opens the file log of this process (called by LogSdk.init): no file log when the storage is
     * not there.
     */
    static synchronized void init() {
        closeWriter();
        sDir = LogFileProvider.getLogFileDir(processSuffix(LogSdk.getContext()));
        if (sDir == null) {
            return;
        }
        File[] files = sDir.listFiles();
        long oldest = System.currentTimeMillis() - KEEP_DAYS * 24L * 60 * 60 * 1000;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, 'D', tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, 'I', tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, 'W', tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, 'E', tag, msg, args);
    }

    private static void log(int priority, char level, String tag, String msg, Object[] args) {
        String text = message(msg, args);
        Log.println(priority, tag, text);
        write(level, tag, text);
    }

    private static String message(String msg, Object[] args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        String formatted = null;
        if (msg != null && msg.indexOf('%') >= 0) {
            try {
                formatted = String.format(Locale.US, msg, args);
            } catch (IllegalFormatException e) {
                // not a format after all: the args are appended below
            }
        }
        StringBuilder sb = new StringBuilder(formatted != null ? formatted : String.valueOf(msg));
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                sb.append('\n').append(Log.getStackTraceString((Throwable) arg));
            } else if (formatted == null) {
                sb.append(' ').append(arg);
            }
        }
        return sb.toString();
    }

    private static synchronized void write(char level, String tag, String text) {
        if (sDir == null) {
            return;
        }
        Date now = new Date(System.currentTimeMillis());
        try {
            String day = DAY_FORMAT.format(now);
            if (!day.equals(sDay)) {
                closeWriter();
                sWriter = new OutputStreamWriter(new FileOutputStream(
                        new File(sDir, day + LogFileProvider.TXT_FILE_SUFFIX), true), StandardCharsets.UTF_8);
                sDay = day;
            }
            sWriter.write(TIME_FORMAT.format(now) + " " + Process.myPid() + "-" + Thread.currentThread().getId()
                    + " " + level + "/" + tag + ": " + text + "\n");
            // flushed per line, so what was logged before a crash is in the file
            sWriter.flush();
        } catch (IOException e) {
            closeWriter();
            LogHelper.internalLog(Log.WARN, TAG, "can't write the log file: " + e);
        }
    }

    private static void closeWriter() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException ignored) {
            }
        }
        sWriter = null;
        sDay = null;
    }

    /**
     * The process name after the package name: "" in the main process, ":coreservice" in that one.
     */
    private static String processSuffix(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid() && process.processName != null
                        && process.processName.startsWith(context.getPackageName())) {
                    return process.processName.substring(context.getPackageName().length());
                }
            }
        }
        return "";
    }
}
