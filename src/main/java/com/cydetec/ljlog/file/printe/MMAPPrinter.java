/*
 * Writes log lines through a memory-mapped LogBuffer into timestamp-named files inside one folder.
 * Builder.build fills unset strategies with defaults and goes through getInstance, which keeps a
 * single static printer. Later builds only replace the flattener, delete strategy and debug flag,
 * while the folder, name generator and backup strategy stay from the first build. println rotates
 * through changeFile when the backup strategy asks. Rotation renames the finished file, points the
 * buffer at a new file and hands the folder plus the delete strategy to the compress manager. If
 * the buffer file vanishes, reset drops the buffer and the singleton and rebuilds through
 * LogCollectSDK.reset.
 */
package com.cydetec.ljlog.file.printe;

import android.text.TextUtils;

import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.file.DefaultsFactory;
import com.cydetec.ljlog.file.backup.BackupStrategy;
import com.cydetec.ljlog.file.delete.DeleteStrategy;
import com.cydetec.ljlog.file.flattener.LogFlattener;
import com.cydetec.ljlog.file.name.FileNameGenerator;
import com.cydetec.ljlog.util.KeLogCollectManager;
import com.cydetec.ljlog.util.KeLogCompressManager;
import com.cydetec.ljlog.util.KeLogFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import me.pqpo.librarylog4a.LogBuffer;

/**
 * 日志打印文件
 */
public class MMAPPrinter implements Printer {

    private static MMAPPrinter mMapPrinter;
    /**
     * Stays null if the constructor failed; every public write and rotate path then returns
     * without doing anything.
     */
    private LogBuffer logBuffer;
    private final FileNameGenerator fileNameGenerator;
    private LogFlattener logFlattener;
    private final BackupStrategy backupStrategy;
    private DeleteStrategy deleteStrategy;
    private boolean isDebug;
    private String folderPath;
    private String bufferPath;
    private File bufferFile;
    /**
     * The log file the buffer currently targets; createFile refreshes it from the buffer's path
     * after each rotation.
     */
    private File file;

    private MMAPPrinter(Builder builder) {
        this.fileNameGenerator = builder.fileNameGenerator;
        this.logFlattener = builder.logFlattener;
        this.deleteStrategy = builder.deleteStrategy;
        this.backupStrategy = builder.backupStrategy;
        this.isDebug = builder.isDebug;
        this.folderPath = builder.folderPath;

        String lastFileName;
        // The mmap buffer lives beside the logs as a fixed file named logbuffer, one per folder.
        this.bufferPath = builder.folderPath + "/" + "logbuffer";
        KeLogFileUtils.createFile(folderPath);

        try {
            lastFileName = getLastFileName();

            bufferFile = new File(bufferPath);
            file = new File(lastFileName);

            //如果File文件不存在，buffer文件老存在，则覆盖buffer文件
            if (!file.exists()) {
                // A new log file must not inherit an old buffer, so the stale buffer is deleted
                // before both files are recreated fresh.
                if (bufferFile.exists()) {
                    bufferFile.delete();
                }

                file.createNewFile();
            }


            if (!bufferFile.exists()) {
                bufferFile.createNewFile();
            }

            // Buffer of 153600 bytes (150 × 1024) that flushes into lastFileName, with compression
            // off.
            logBuffer = new LogBuffer(bufferPath, 153600, lastFileName, false);


        } catch (Throwable e) {
            // Any failure, including one inside LogBuffer, is reported only through LogError and
            // leaves logBuffer null.
            KeLogCollectManager.getInstance().LogError(new Exception(e.getMessage()));
        }
    }

    private synchronized void createFile() {
        if (logBuffer == null) {
            return;
        }
        // Without a target path there is nothing to create, so file keeps its previous value.
        if (TextUtils.isEmpty(logBuffer.getLogPath())) {
            return;
        }

        file = new File(logBuffer.getLogPath());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                KeLogCollectManager.getInstance().LogError(e);
            }
        }
    }

    @Override
    public synchronized void println(String content) {
        if (logBuffer == null) {
            return;
        }
        //buffer文件不存在时重新初始化


        if (bufferFile == null || !bufferFile.exists()) {
            // The line being printed is dropped; reset rebuilds the printer, and later lines go
            // through the new instance.
            reset();
            return;
        } else {
            // Rotation is checked before each write, so the line lands in the fresh file rather
            // than the one that just crossed the limit.
            if (checkNeedChange()) {
                changeFile(null);
            }
            logBuffer.write(logFlattener.flatten(content).toString());

        }
    }

    private synchronized void reset() {
        if (logBuffer == null) {
            return;
        }
        // Re-checked here because println is not the only place the buffer file can be judged; if
        // it exists again, nothing is torn down.
        if (bufferFile != null && bufferFile.exists()) {
            return;
        }
        logBuffer.release();
        logBuffer = null;
        // Clearing the singleton makes the build inside LogCollectSDK.reset run the full
        // constructor instead of init(builder).
        mMapPrinter =null;


        LogCollectSDK.reset();

    }

    @Override
    public String getFolderPath() {
        return folderPath;
    }

    @Override
    public synchronized void changeFile(KeLogCompressManager.CompressResultCallBack callback) {
        if (logBuffer == null) {
            return;
        }
        // A non-null callback forces the rotate-and-compress path even when the backup strategy
        // does not ask for it.
        if (!checkNeedChange() && callback == null) {
            return;
        }
        if (file != null && file.exists()) {

            // Flushes pending buffer content toward the file before its size is read and before it
            // is renamed.
            logBuffer.flushAsync();
            // A file under 10 bytes is kept as the active target, and only the folder is
            // compressed.
            if (file.length() < 10L) {
                //文件过小时不切换文件，直接压缩
                KeLogCompressManager.getInstance().compress(folderPath, callback, deleteStrategy);

            } else {
                // Renames first, so the finished file carries the suffix before the buffer
                // switches to a new timestamp name.
                changeFileName();
                logBuffer.changeLogPath(folderPath + File.separator +
                        fileNameGenerator.generateFileName(0, System.currentTimeMillis()));
                createFile();
                KeLogCompressManager.getInstance().compress(folderPath, callback, deleteStrategy);


            }

        } else {
            // With no file on disk the buffer only gets a new target, and no compression runs, so
            // a callback passed in is not handed to the compress manager.
            logBuffer.changeLogPath(folderPath + File.separator +
                    fileNameGenerator.generateFileName(0, System.currentTimeMillis()));
            createFile();
        }
    }

    @Override
    public boolean hasOverDue(long saveTime, long createTime) {
        return deleteStrategy.hasOverDue(saveTime, createTime);
    }

    private void changeFileName() {
        if (file != null && file.exists()) {
            // The new name comes from the generator, for example a timestamp name plus an
            // underscore and the current millis.
            File finalFile = new File(folderPath + File.separator + fileNameGenerator.finalFileName(file));
            file.renameTo(finalFile);
        }
    }

    /**
     * True when there is no target, the target is gone, or the backup strategy says it is full.
     */
    private boolean checkNeedChange() {
        return file == null || !file.exists() || backupStrategy.shouldBackup(file);
    }

    //获取最近的日志文件路径，没有则使用新生成的文件名
    private synchronized String getLastFileName() {
        long timestamp = System.currentTimeMillis();
        String newFileName = fileNameGenerator.generateFileName(0, timestamp);

        final File fileParent = new File(folderPath);
        // A missing folder cannot hold earlier logs, so it is created and a fresh name is
        // returned.
        if (!fileParent.exists()) {
            fileParent.mkdirs();
            return folderPath + "/" + newFileName;
        }

        File[] listFiles = fileParent.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Keeps only names exactly 13 characters long that end in neither .log nor .press,
                // which is the shape of an active timestamp file; renamed and compressed files
                // fail this test.
                if (pathname == null || pathname.getName() == null || (pathname.getName().endsWith(".log"))|| (pathname.getName().endsWith(".press")) || pathname.getName().length() != 13) {
                    return false;
                }
                return true;
            }
        });


        if (listFiles == null || listFiles.length == 0) {
            return folderPath + File.separator + newFileName;
        }

        long time = 0;
        File tf = null;
        // Keeps the file with the largest start time; on a tie, the later file in the listing wins
        // because time == start holds again.
        for (File f : listFiles) {
            long start = KeLogFileUtils.getStartTime(f);
            time = Math.max(time, start);
            if (time == start) {
                tf = f;
            }
        }

        // If no file qualified in the loop, a fresh name is used rather than a stale path.
        if (tf == null || !tf.exists()) {
            return folderPath + File.separator + newFileName;
        }

        return tf.getAbsolutePath();
    }

    /**
     * @function 获取实例对象
     */
    private static MMAPPrinter getInstance(Builder builder) {
        // The first build constructs the printer; later builds reuse it and swap only some
        // settings.
        if (mMapPrinter == null) {
            mMapPrinter = new MMAPPrinter(builder);
        } else {
            mMapPrinter.init(builder);
        }
        return mMapPrinter;
    }

    /**
     * @param builder
     * @return void
     * @function 初始化
     */
    private void init(Builder builder) {
        // The name generator, backup strategy and folder are left untouched, so a later build
        // cannot change where or when files rotate.
        logFlattener = builder.logFlattener;
        deleteStrategy = builder.deleteStrategy;
        isDebug = builder.isDebug;
    }

    /**
     * 构建器
     */
    public static class Builder {
        FileNameGenerator fileNameGenerator;
        LogFlattener logFlattener;
        private BackupStrategy backupStrategy;
        private DeleteStrategy deleteStrategy;
        private boolean isDebug;
        private String folderPath;

        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public MMAPPrinter build() {
            // Defaults are filled before getInstance, so the constructor and init never see a null
            // strategy or flattener.
            fillEmptyFields();
            return MMAPPrinter.getInstance(this);
        }

        /**
         * @param fileNameGenerator
         * @function 自定义日志文件生成方式
         */
        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        /**
         * @param logFlattener
         * @function 日志输出格式
         */
        public Builder logFormatter(LogFlattener logFlattener) {
            this.logFlattener = logFlattener;
            return this;
        }

        /**
         * @return void
         * @function 未设置的参数，提供默认值
         */
        private void fillEmptyFields() {
            if (fileNameGenerator == null) {
                fileNameGenerator = DefaultsFactory.createFileNameGenerator();
            }
            if (backupStrategy == null) {
                backupStrategy = DefaultsFactory.createBackupStrategy();
            }
            if (logFlattener == null) {
                logFlattener = DefaultsFactory.createLogFlattener();
            }
            if (deleteStrategy == null) {
                deleteStrategy = DefaultsFactory.createDeleteStrategy();
            }
        }

        /**
         * @param backupStrategy 文件备份策略
         * @function 文件备份策略
         */
        public Builder backupStrategy(BackupStrategy backupStrategy) {
            this.backupStrategy = backupStrategy;
            return this;
        }

        /**
         * @param deleteStrategy 日志删除策略
         * @function 日志删除策略
         */
        public Builder deleteStrategy(DeleteStrategy deleteStrategy) {
            this.deleteStrategy = deleteStrategy;
            return this;
        }

        /**
         * @param isDebug
         * @function 正式环境或者测试环境
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }
    }
}
