package com.cydetec.ljlog.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs log files into one zip (for upload or sharing).
 */
public class KeLogZipControl {

    private static final KeLogZipControl INSTANCE = new KeLogZipControl();

    public interface ZipResultCallBack {
        void zipResultCallBack(String filePath, boolean isSuccess);
    }

    public static KeLogZipControl getInstance() {
        return INSTANCE;
    }

    private KeLogZipControl() {
    }

    /**
     * Null or missing sources are skipped; the callback gets the zip path and whether it was
     * written.
     */
    public void compressFiles(String[] srcFiles, String zipPath, ZipResultCallBack callBack) {
        boolean success = true;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            byte[] buffer = new byte[64 * 1024];
            for (String path : srcFiles) {
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(new File(path).getName()));
                try (InputStream in = new FileInputStream(path)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (Exception e) {
            KeLogCollectManager.getInstance().LogError(e);
            success = false;
        }
        if (callBack != null) {
            callBack.zipResultCallBack(zipPath, success);
        }
    }
}
