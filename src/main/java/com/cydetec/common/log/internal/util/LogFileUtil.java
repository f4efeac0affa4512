/*
 * Names, locates, creates and splits the zip archives that carry logs. A zip name joins the
 * package, a crash flag of "0", a user id from shared preferences, the current time and a device
 * id with "_". getCrashTimeFromZipFile and getIsCrashFromZipFile read fields back from those
 * positions. getSdRoot and getPushDir pick the storage root and the push folder under it, and
 * getPushFiles lists that folder. splitZipFile cuts a large zip into 4 MiB pieces in the push
 * folder through splitFile, then renames each piece to end in .zip.
 */
package com.cydetec.common.log.internal.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogFileUtil {
    /**
     * Number of reads per piece in splitFile. The buffer is limit / BUFFER_LOOPS bytes, so eight
     * full reads fill exactly one piece.
     */
    public static final int BUFFER_LOOPS = 8;
    /**
     * Field separator in zip and piece names. The parsing methods split on it, so a field that
     * itself contains "_" shifts the indexes of all later fields.
     */
    public static final String ZIP_NAME_SEPARATOR = "_";


    public static String getLogZipName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("homelink_log_config", Context.MODE_PRIVATE);
        // A missing "uc_id" key gives null, which string concatenation writes into the name as the
        // text "null".
        String ucId = preferences.getString("uc_id", null);
        return getLogZipName(context, ucId);
    }

    public static String getLogZipName(Context context, String ucId) {
        // Field order is package_0_ucId_millis_deviceId.zip, e.g. "com.a.app_0_u7_12345_d1.zip".
        // Index 3 holds the time and index 1 the crash flag, which the parsers below read back.
        String sb = context.getPackageName() +
                ZIP_NAME_SEPARATOR +
                "0" +
                ZIP_NAME_SEPARATOR +
                ucId +
                ZIP_NAME_SEPARATOR +
                System.currentTimeMillis() +
                ZIP_NAME_SEPARATOR +
                (DeviceUtil.getDeviceID(context)) +
                ".zip";
        return sb;
    }

    /**
     * 从文件名中读取 文件的建立时间。
     *
     * @param file 日志zip文件
     * @return 精确到ms的创建时间。
     */
    public static long getCrashTimeFromZipFile(File file) {
        // For "com.a.app_0_u7_12345_d1.zip" the split gives five parts, and part 3 is "12345".
        // Fewer than four parts, or a non-numeric part 3, falls back to the current time.
        String[] split = file.getName().split(ZIP_NAME_SEPARATOR);
        long time = System.currentTimeMillis();
        if (split != null && split.length >= 4) {
            try {
                time = Long.parseLong(split[3]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 从文件名判断该文件是否是Crash日志
     *
     * @param file
     * @return 1 表示是Crash，0 表示不是。
     */
    public static int getIsCrashFromZipFile(File file) {
        // Index 1 is read as the crash flag; any non-integer value there gives 0.
        String[] split = file.getName().split(ZIP_NAME_SEPARATOR);

        // This parser requires all five fields, one more than the time parser needs.
        // "com.a.app_0_u7_12345_d1.zip" gives 0, since getLogZipName always writes "0" in that
        // slot.
        if (split != null && split.length >= 5) {
            try {
                return Integer.parseInt(split[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;


    }

    /**
     * 判断 文件夹是否存在，如果不存在则重新建立
     *
     * @param file       File
     * @param isCreateel true 创建一个文件。 false 创建一个文件夹
     * @return file 返回一个创建好的文档
     */
    public static File existOrCreate(File file, boolean isCreateel) {
        if (file == null) {
            return null;
        }

        boolean result = false;
        // An existing path counts as success whether it is a file or a directory; isCreateel is
        // not checked against its actual type.
        if (file.exists()) {
            result = true;
        } else {
            if (isCreateel) {
                try {
                    // createNewFile needs the parent folder to exist already. An IOException
                    // leaves result false, and the method then returns null.
                    result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // mkdirs also creates any missing parents. If it returns false, the method returns
                // null.
                result = file.mkdirs();
            }
        }

        if (!result) {
            return null;
        }
        return file;
    }

    public static File getSdRoot() {
        // Without either storage permission, the app's external cache dir is returned with no
        // mount check. That dir can be null when its storage is unavailable.
        if (!PermissionUtil.hasPermission(LogSdk.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return LogSdk.getContext().getExternalCacheDir();
        }
        String sDStateType = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sDStateType)) {
            return null;
        }
        File androidPath = Environment.getExternalStorageDirectory();
        return androidPath;
    }

    public static String getSdRootPath() {
        // getSdRoot runs twice here, so the permission and mount checks are repeated.
        return getSdRoot() == null ? null : getSdRoot().getAbsolutePath();
    }

    public static File getPushDir(Context context) {
        // A null root means neither the cache dir nor a mounted public root is usable, so no
        // folder path is built.
        if (getSdRoot() == null) {
            return null;
        }

        String pathName = getSdRootPath()
                + File.separator
                + "cydetec"
                + File.separator
                + context.getPackageName()
                + File.separator;

        // When the dependency reports debug, pieces go to crash_push_debug, which keeps them apart
        // from crash_push.
        if (LogSdk.getDependency().isDebug()) {
            pathName = pathName + "crash_push_debug";
        } else {
            pathName = pathName + "crash_push";
        }
        // The path is created as a directory (false); the result is null if mkdirs fails.
        return LogFileUtil.existOrCreate(new File(pathName), false);
    }

    public static List<File> getPushFiles(Context context) {
        List<File> historyLogFileList = new ArrayList<>();
        File logPushFile = getPushDir(context);
        if (logPushFile != null && logPushFile.exists()) {
            // Every entry in the folder is returned, with no suffix filter.
            File[] fileArray = logPushFile.listFiles();

            if (fileArray != null) {
                historyLogFileList.addAll(Arrays.asList(fileArray));
            }
        }
        return historyLogFileList;
    }

    public static File[] splitZipFile(File file, Context context) {
        if (file == null || !file.exists() || !file.isFile()) {
            return new File[0];
        }
        // 4 MiB, which is 4194304 bytes per piece.
        int SPLIT_CELL = 1024 * 1024 * 4;  //每个文件为4M大小
        // splitFile writes the pieces into the push folder and deletes the source on success. A
        // file smaller than the limit comes back unchanged as the only element.
        File[] limitForSplit = LogFileUtil.splitFile(file, SPLIT_CELL, getPushDir(context).getAbsolutePath());
        File[] fileName = new File[limitForSplit.length];
        for (int i = 0; i < limitForSplit.length; i++) {
            File splitFile = limitForSplit[i];
            // Each piece gets "_.zip" appended, so "x.zip_3_0" becomes "x.zip_3_0_.zip" and an
            // unsplit "x.zip" becomes "x.zip_.zip". A slot stays null when renameTo returns false.
            File newRormateFile = new File(splitFile.getAbsolutePath() + LogFileUtil.ZIP_NAME_SEPARATOR + ".zip");
            boolean b = splitFile.renameTo(newRormateFile);
            if (b) {
                fileName[i] = newRormateFile;
            }
        }
        return fileName;
    }

    public static File[] splitFile(File file, int limit, String outputDir) {
        if (file == null) {
            return new File[]{file};
        }
        // The count is integer division plus one. A 10 MiB file with a 4 MiB limit gives 2 + 1 = 3
        // pieces of 4, 4 and 2 MiB. A file of exactly 8 MiB also gives 3, with the last piece
        // empty.
        int splitNum = (int) (file.length() / limit) + 1;
        if (splitNum == 1) {
            return new File[]{file};
        }
        Logg.i("FileUtils", "文件:" + file.getName() + "的个数" + splitNum);
        // For the 4 MiB limit the buffer is 524288 bytes, and eight reads of it cover one piece.
        byte[] buffer = new byte[limit / BUFFER_LOOPS];
        File[] fileName = new File[splitNum];
        boolean failed = false;
        File resultFile;
        FileOutputStream fos = null;
        RandomAccessFile rand = null;
        long start = 0;
        for (int i = 0; i < splitNum; i++) {
            try {
                // Piece names append the piece count and the piece index, e.g. "x.zip_3_0" through
                // "x.zip_3_2".
                resultFile = new File(outputDir + File.separator + file.getName()
                        + LogFileUtil.ZIP_NAME_SEPARATOR + splitNum + LogFileUtil.ZIP_NAME_SEPARATOR + String.valueOf(i));
                fileName[i] = resultFile;
                fos = new FileOutputStream(resultFile);
                // The source is reopened for every piece. start carries the read offset across
                // pieces, and seek restores it before each read.
                rand = new RandomAccessFile(file, "r");
                for (int j = 0; j < BUFFER_LOOPS; j++) {
                    rand.seek(start);
                    // read may return fewer bytes than the buffer holds. Only that count is
                    // written and added to start, and -1 at end of file ends the current piece
                    // early.
                    long size = rand.read(buffer);

                    if (size != -1) {
                        fos.write(buffer, 0, (int) size);
                        start += size;
                    } else {
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (rand != null) {
                    try {
                        rand.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Any failure deletes every piece named so far and returns the untouched source as the
        // single result.
        if (failed) {
            for (File piece : fileName) {
                if (piece != null) {
                    piece.delete();
                }
            }
            return new File[]{file};
        }
        // On success the source is deleted, so only the pieces remain.
        file.delete();
        return fileName;
    }
}
