/*
 * Static helpers for files on local storage: saving and loading one Java-serialized object,
 * quietly closing streams, creating directories, checking existence, renaming and deleting. Most
 * methods return a boolean or null instead of throwing. Failures are passed to the debug log under
 * one tag. The write and read methods rely on mkdirs, isFileExist and close, and deleteDir
 * delegates plain files to deleteSingleFile.
 */
package com.bk.dynamic.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <h1>功能描述:IO操作工具类</h1>
 */
public final class IOUtil {
    private static final String TAG = "IOUtil";

    private IOUtil() {
    }

    private static void log(String msg) {
        LL.d(TAG, msg);
    }

    /**
     * save serializable Object data to the file
     *
     * @param data
     * @param file
     * @return boolean
     */
    public static boolean writeSerilizableObj(Object data, File file) {
        // Stays true unless opening, writing or flushing the stream throws. Null arguments return
        // false before anything is touched.
        boolean result = true;
        if (file == null || data == null) {
            return false;
        }
        // Parent directories and an empty file are created only when the parent path does not
        // exist yet. A failed createNewFile is only logged, and the FileOutputStream below then
        // tries to create the file itself.
        if (!isFileExist(file.getParent())) {
            mkdirs(file.getParent());
            try {
                file.createNewFile();
            } catch (IOException e) {
                log(e.getMessage());
            }
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates an existing file, so each call replaces the whole
            // previous content with a single object.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.flush();
        } catch (Exception e) {
            result = false;
            log(e.getMessage());
        } finally {
            close(fos, oos);
        }
        return result;
    }

    /**
     * get serializable object from file
     *
     * @param file
     * @return Serializable
     */
    public static Serializable readSerilizableObj(File file) {
        // A missing, unreadable or null file gives null without opening a stream. Any failure
        // while reading also gives null, including a class that cannot be resolved and the cast to
        // Serializable.
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream oos = null;
        try {
            fis = new FileInputStream(file);
            oos = new ObjectInputStream(fis);
            return (Serializable) oos.readObject();
        } catch (Exception e) {
            log(e.getMessage());
        } finally {
            close(fis, oos);
        }
        return null;
    }

    /**
     * 关闭Closeable对象的value
     *
     * @param closeables
     */
    public static void close(Closeable... closeables) {
        // Each element is closed in its own try block, so one that throws is logged and the rest
        // are still closed. Null elements are skipped.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable tr) {
                    log(tr.getMessage());
                }
            }
        }
    }


    /**
     * 创建文件夹
     *
     * @param file
     * @return
     */
    public static boolean mkdirs(final File file) {
        // Returns false when the directory already exists, so false does not mean the directory is
        // missing.
        if (file != null && !file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param dirPath
     * @return
     */
    public static boolean mkdirs(String dirPath) {
        // Empty or null paths return false instead of building a File from an empty string.
        if (TextUtils.isEmpty(dirPath))
            return false;
        return mkdirs(new File(dirPath));
    }

    /**
     * 判断文件夹是否存在
     *
     * @param dir
     * @return
     */
    public static boolean isDirExist(File dir) {
        return isFileExist(dir) && dir.isDirectory();
    }

    /**
     * 判断文件夹是否存在
     *
     * @param dir
     * @return
     */
    public static boolean isDirExist(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File f = new File(dir);
        return f.exists() && f.isDirectory();
    }

    /**
     * 判断文件是否存在
     *
     * @param file
     * @return
     */
    public static boolean isFileExist(File file) {
        if (file == null) {
            return false;
        } else {
            return file.exists();
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean isFileExist(String filePath) {
        // An empty or null path counts as missing.
        return TextUtils.isEmpty(filePath) ? false : isFileExist(new File(filePath));
    }

    /**
     * 重命名
     *
     * @param file       被重命名的文件
     * @param newFileStr 新文件名
     */
    public static boolean rename(File file, String newFileStr) {
        if (null != file && !TextUtils.isEmpty(newFileStr)) {
            if (isFileExist(file)) {
                // newFileStr is taken as a name inside the same parent directory, so a file can
                // only be renamed, not moved elsewhere.
                File newFile = new File(file.getParent(), newFileStr);
                return file.renameTo(newFile);
            } else {
                log("rename,file not exist,return false");
                return false;
            }
        }
        return false;
    }

    public static boolean deleteSingleFile(File file) {
        // A null or already missing file counts as deleted, so the method returns true.
        if (file == null || !file.exists()) {
            return true;
        }
        try {
            // The file is renamed to its absolute path with the current millisecond count
            // appended, for example b.dat becomes b.dat followed by that number. The delete then
            // acts on the new name.
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            return to.delete();
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Recurses depth-first into subdirectories, then removes the directory itself; returns
     * whether the given file or directory was deleted.
     */
    public static boolean deleteDir(File file) {
        if (file == null) {
            return true;
        }
        try {
            if (file.isFile()) {
                return deleteSingleFile(file);
            } else {
                for (String fileStr : file.list()) {
                    // Results of the child deletions are ignored. The final file.delete() only
                    // succeeds on an emptied directory, so any child that could not be removed
                    // makes the whole call return false.
                    deleteDir(new File(file, fileStr));
                }
                return file.delete();
            }
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
        }
        return false;
    }
}
