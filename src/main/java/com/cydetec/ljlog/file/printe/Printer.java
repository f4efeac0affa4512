package com.cydetec.ljlog.file.printe;

import com.cydetec.ljlog.util.KeLogCompressManager;

/**
 * Writes log records into the files of one folder.
 */
public interface Printer {

    void println(String content);

    String getFolderPath();

    /**
     * Finishes the active file when due (always when callback is not null) and compresses the
     * finished files; callback hears when that is done.
     */
    void changeFile(KeLogCompressManager.CompressResultCallBack callback);

    boolean hasOverDue(long saveTime, long createTime);
}
