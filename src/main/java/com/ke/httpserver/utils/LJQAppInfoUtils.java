/*
 * Reads device and app facts directly from Android services and from the kernel's /proc files,
 * returning a fallback value (-1, null, an empty string, false or a partial sum) instead of
 * throwing. Apart from a foreground flag set by callers, the class keeps no state;
 * LJQAppInfoManager caches several of these results. RAM sizes come from /proc/meminfo values in
 * kB, shifted left by 10 to get bytes. Storage sizes are the StatFs block count times block size
 * for the data directory. execCommand runs an external program and collects its stdout and then
 * its stderr lines into one list, but skips the run when the system reports low memory.
 */
package com.ke.httpserver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 该工具集合作为设备与应用信息的来源
 *
 */
public class LJQAppInfoUtils {
    /**
     * A plain static flag with no synchronization. It is set and read only through the two
     * accessors below; this class never changes it itself.
     */
    private static boolean isInForeground = false;

    public static boolean isForeground() {
        return isInForeground;
    }

    public static void setInForeground(boolean inForeground) {
        isInForeground = inForeground;
    }

    /**
     * 是否正常插内存卡
     *
     * @return true表示正常插内存卡
     */
    private static boolean sdMounted() {
        // Any exception while reading the storage state counts as not mounted.
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取当前设备总ROM大小（Byte）
     *
     * @return ROM大小
     */
    public static long getTotalROM() {
        long totalROM;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Despite their names, blockSize holds the block count and availableBlocks holds the
            // block size. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
            long blockSize = stat.getBlockCount();
            long availableBlocks = stat.getBlockSize();
            totalROM = blockSize * availableBlocks;
        } catch (Throwable e) {
            return -1;
        }
        return totalROM;
    }

    /**
     * 获取当前设备总RAM大小（Byte）
     *
     * @return RAM大小
     */
    public static long getTotalRAM() {
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            // On Linux, the first line of /proc/meminfo is MemTotal, so only one line is read.
            localFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(localFileReader, 2048);
            String content = localBufferedReader.readLine();
            if (content == null) {
                localBufferedReader.close();
                localFileReader.close();
                return -1;
            }

            // Example: "MemTotal:  3891200 kB" splits after the colon and its whitespace into
            // "3891200 kB". Lowercasing and removing "kb" leave 3891200, and shifting left by 10
            // gives 3,984,588,800 bytes. A line without that separator makes the [1] index throw,
            // which is caught below.
            String totalRam = content.split(":\\s+", 2)[1];
            totalRam = totalRam.toLowerCase().replace("kb", "").trim();
            long totalRAM = Long.parseLong(totalRam) << 10;
            localBufferedReader.close();
            localFileReader.close();
            return totalRAM;
        } catch (Throwable e) {
            if (localBufferedReader != null) {

                try {
                    localBufferedReader.close();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
            return -1;
        }
    }

    /**
     * 获取当前设备可用的ROM大小（Byte）
     *
     * @return 可用的ROM大小
     */
    public static long getAvailableROM() {
        long availableROM;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Bytes available to apps = available blocks times block size; for example, 250,000 ×
            // 4096 = 1,024,000,000.
            long blockSize = stat.getAvailableBlocks();
            long faildBlock = stat.getBlockSize();
            availableROM = blockSize * faildBlock;
        } catch (Throwable e) {
            LJQTools.w("get getAvailableROM available memory exception");
            return -1;
        }
        return availableROM;
    }

    /**
     * 获取当前设备可用的RAM大小（Byte）
     *
     * @return 可用的RAM大小
     */
    public static long getAvailableRAM() {
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        // Starts at 0 and grows as each line is added. If parsing fails partway, the catch returns
        // the partial sum reached so far, not -1.
        long availableRAM = 0;
        try {
            String memFree = null, memBuffer = null, memCached = null;
            localFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(localFileReader, 2048);

            // Stops at end of file or as soon as all three lines have been found.
            while (true) {
                String paramInfo = localBufferedReader.readLine();
                if (paramInfo == null) {
                    break;
                }
                // Prefixes are compared after lowercasing, so "MemFree:", "Buffers:" and "Cached:"
                // match. A repeated prefix overwrites the earlier line until all three are found.
                if (paramInfo.toLowerCase().startsWith("memfree")) {
                    memFree = paramInfo;
                } else if (paramInfo.toLowerCase().startsWith("buffers")) {
                    memBuffer = paramInfo;
                } else if (paramInfo.toLowerCase().startsWith("cached")) {
                    memCached = paramInfo;
                }
                if (!TextUtils.isEmpty(memFree) && !TextUtils.isEmpty(memBuffer) && !TextUtils.isEmpty(memCached)) {
                    break;
                }
            }
            // All three lines must be present. Otherwise -1 is returned, even if earlier values
            // were already added.
            if (TextUtils.isEmpty(memFree)) {
                localBufferedReader.close();
                localFileReader.close();
                return -1;
            }
            String mF = memFree.split(":\\s+", 2)[1];
            mF = mF.toLowerCase().replace("kb", "").trim();
            // Available = (MemFree + Buffers + Cached) kB × 1024. For example, 500000 + 20000 +
            // 800000 = 1,320,000 kB, which gives 1,351,680,000 bytes.
            availableRAM += Long.parseLong(mF) << 10;

            if (TextUtils.isEmpty(memBuffer)) {
                localBufferedReader.close();
                localFileReader.close();
                return -1;
            }
            String mB = memBuffer.split(":\\s+", 2)[1];
            mB = mB.toLowerCase().replace("kb", "").trim();
            availableRAM += Long.parseLong(mB) << 10;

            if (TextUtils.isEmpty(memCached)) {
                localBufferedReader.close();
                localFileReader.close();
                return -1;
            }
            String mC = memCached.split(":\\s+", 2)[1];
            mC = mC.toLowerCase().replace("kb", "").trim();
            availableRAM += Long.parseLong(mC) << 10;
            localBufferedReader.close();
            localFileReader.close();
            return availableRAM;
        } catch (Throwable e) {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
            return availableRAM;
        }
    }

    /**
     * 通过系统TelephonyManager系统服务来获取IMEI标识
     *
     * @return IMEI标识
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return null;
        }
        // Returns an empty string when the permission is missing or the service call throws, and
        // null only when context is null.
        String imei = "";
        if (LJQSysUtil.checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
            try {
                TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (localTelephonyManager != null) {
                    // A non-empty ID is lowercased; a null from getDeviceId is returned unchanged.
                    imei = localTelephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        imei = imei.toLowerCase();
                    }
                }
            } catch (Throwable e) {
            }
        }
        return imei;
    }

    /**
     * 获取指定进程id的进程名
     *
     * @param processId 进程id
     * @return 进程名
     */
    public static String getProcessName(int processId) {
        BufferedReader localBufferedReader = null;
        try {
            String cmdline = null;
            // cmdline holds the arguments separated by NUL bytes, with no newline, so readLine
            // returns the whole content. trim strips trailing NULs because String.trim treats them
            // as whitespace.
            localBufferedReader = new BufferedReader(new FileReader("/proc/" + processId + "/cmdline"));
            cmdline = localBufferedReader.readLine();
            if (!TextUtils.isEmpty(cmdline)) {
                cmdline = cmdline.trim();
            }
            return cmdline;
        } catch (Throwable e) {
            return null;
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * 获取当前的PackageInfo
     *
     * @param context 上下文
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests no extra package details. A null context throws at getPackageManager
            // and, like any other failure, yields null.
            PackageInfo info = context.getPackageManager().getPackageInfo(LJQSysUtil.getPackageName(context), 0);
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 判断当前系统内存是否足够
     *
     * @param context 上下文
     * @return true表示系统内存不足，false表示系统内存足够
     */
    public static boolean isInLowMemory(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // memInfo.lowMemory is the system's own low-memory flag. If the query throws, false is
            // returned, so an unreadable state is treated as having enough memory.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            if (memInfo.lowMemory) {
                LJQTools.i("Memory is low.");
                return true;
            }
            return false;
        } catch (Throwable th) {
            LJQTools.w("Memory is low. %s", th.toString());
            return false;
        }
    }

    /**
     * 获取Application Context
     *
     * @param context 传入的是ApplicationContext或Activity 都可以正常获取有效的ApplicationContext
     * @return Context
     */
    public static Context getBaseContext(Context context) {
        if (context == null) {
            return null;
        }
        // Falls back to the given context when getApplicationContext returns null.
        Context baseCtx = context.getApplicationContext();
        if (baseCtx != null) {
            return baseCtx;
        }

        return context;
    }

    /**
     * 执行shell命令（注意<font color=red>该方法只适用于小命令</font>，大命令可能造成内存不足）<br/>
     * 返回值均以换行符分隔，即成功/失败之后输出信息均以换行符分割
     *
     * @param context 上下文
     * @param cmdStrs String[]
     * @return 命令执行输出的结果集合
     */
    public static ArrayList<String> execCommand(Context context, String[] cmdStrs) {
        ArrayList<String> array = new ArrayList<>();

        // Under low memory the command is never started, and callers get a one-element list
        // holding a marker string.
        if (isInLowMemory(context)) {
            array.add("unknown(low memory)");
            return array;
        }

        Process process = null;
        BufferedReader in = null;
        try {
            // The array form runs cmdStrs[0] directly with the remaining elements as arguments,
            // without a shell.
            process = Runtime.getRuntime().exec(cmdStrs);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String tmp;
            // Stdout is read to the end before stderr, and both go into one list in that order, so
            // a caller cannot tell which stream a line came from.
            while ((tmp = in.readLine()) != null) {
                array.add(tmp);
            }
            in.close();
        } catch (Throwable e) {
            LJQTools.w("runtime exec read inputStream exception %s", e.toString());
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e1) {
                }
            }
        }

        // A null process means exec itself failed, so there is no error stream to read.
        if (process == null) {
            return array;
        }

        try {
            in = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String tmp;
            while ((tmp = in.readLine()) != null) {
                array.add(tmp);
            }
            in.close();
        } catch (Throwable e) {
            LJQTools.w("runtime exec read errorStream exception %s", e.toString());
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e1) {
                }
            }
        }

        // No waitFor is called, so the exit code is never checked; destroy just ends the process
        // after its streams have been read or have failed.
        process.destroy();
        return array;
    }
}
