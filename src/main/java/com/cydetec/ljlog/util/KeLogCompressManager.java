package com.cydetec.ljlog.util;

import com.cydetec.ljlog.file.delete.DeleteStrategy;
import com.github.luben.zstd.ZstdOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses finished log files ("start_end", see ChangelessFileNameGenerator) into "start_end.press"
 * (zstd, read back by {@link Press}) on one background thread, then applies the delete strategy
 * to the compressed files.
 */
public class KeLogCompressManager {

    private static final int FINISHED_NAME_LENGTH = 27;
    private static final String PRESS = ".press";

    private static final KeLogCompressManager INSTANCE = new KeLogCompressManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface CompressResultCallBack {
        void compressResult(boolean result);
    }

    public static KeLogCompressManager getInstance() {
        return INSTANCE;
    }

    private KeLogCompressManager() {
    }

    public void compress(final String folderPath, final CompressResultCallBack callBack, final DeleteStrategy deleteStrategy) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = compressFolder(new File(folderPath));
                if (deleteStrategy != null) {
                    deleteFiles(new File(folderPath), deleteStrategy);
                }
                if (callBack != null) {
                    callBack.compressResult(result);
                }
            }
        });
    }

    private boolean compressFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        boolean result = true;
        for (File file : files) {
            String name = file.getName();
            if (name.length() != FINISHED_NAME_LENGTH || name.endsWith(PRESS) || name.endsWith(".log")) {
                continue;
            }
            File target = new File(folder, name + PRESS);
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new ZstdOutputStream(new FileOutputStream(target))) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Throwable e) {
                KeLogCollectManager.getInstance().LogError(new Exception(e.getMessage()));
                target.delete();
                result = false;
                continue;
            }
            file.delete();
        }
        return result;
    }

    private void deleteFiles(File folder, DeleteStrategy deleteStrategy) {
        long now = System.currentTimeMillis();
        long totalSize = 0;
        List<File> files = KeLogFileUtils.getSortListFile(folder);
        for (int i = files.size() - 1; i >= 0; i--) {
            File file = files.get(i);
            if (!file.getName().endsWith(PRESS)) {
                files.remove(i);
            } else if (deleteStrategy.hasOverDue(now, KeLogFileUtils.getStartTime(file))) {
                file.delete();
                files.remove(i);
            } else {
                totalSize += file.length();
            }
        }
        for (File file : files) {
            if (!deleteStrategy.isOverSize(totalSize)) {
                break;
            }
            totalSize -= file.length();
            file.delete();
        }
    }
}
