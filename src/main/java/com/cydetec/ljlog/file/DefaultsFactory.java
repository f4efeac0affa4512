/*
 * Supplies the strategies MMAPPrinter.Builder falls back to when a field was left unset. These are
 * timestamp file names, rotation once a file reaches 1 MB, the default line flattener, and
 * deletion by age after seven days. LogCollectSDK overrides the backup and delete choices, so
 * there only the name generator and flattener come from here.
 */
package com.cydetec.ljlog.file;

import com.cydetec.ljlog.file.backup.BackupStrategy;
import com.cydetec.ljlog.file.backup.FileSizeBackupStrategy;
import com.cydetec.ljlog.file.delete.DeleteStrategy;
import com.cydetec.ljlog.file.delete.TimeDeleteStrategy;
import com.cydetec.ljlog.file.flattener.DefaultLogFlattener;
import com.cydetec.ljlog.file.flattener.LogFlattener;
import com.cydetec.ljlog.file.name.ChangelessFileNameGenerator;
import com.cydetec.ljlog.file.name.FileNameGenerator;

/**
 * 默认配置
 */
public class DefaultsFactory {


    public static final long ONE_MB = 1024 * 1024L;

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    public static final long DAY_TIME=86400000L;

    /**
     * Seven days: 7 × 86,400,000 = 604,800,000 ms.
     */
    private static final long DEFAULT_FILE_MAX_TIME = 7 * 24 * 3600 * 1000L;  // h * m * s * ms

    /**
     * 创建日志文件名生成规则
     * @return FileNameGenerator
     */
    public static FileNameGenerator createFileNameGenerator() {
        return new ChangelessFileNameGenerator();
    }

    /**
     * 创建 备份策略
     * @return BackupStrategy
     */
    public static BackupStrategy createBackupStrategy() {
        // Rotates once the file reaches ONE_MB, that is 1,048,576 bytes.
        return new FileSizeBackupStrategy(ONE_MB*1);
    }

    /**
     * 创建 日志格式化规则
     * @return LogFlattener
     */
    public static LogFlattener createLogFlattener() {
        return new DefaultLogFlattener();
    }

    /**
     * 创建 删除策略
     * @return DeleteStrategy
     */
    public static DeleteStrategy createDeleteStrategy() {
        return new TimeDeleteStrategy(DEFAULT_FILE_MAX_TIME);
    }
}
