/*
 * Decompresses a zstd-compressed file into a .txt file named after the given name. The output goes
 * in the app's external files directory, or in its cache directory when that is unavailable. Data
 * is streamed through a 100 KiB buffer, and nested finally blocks close the output before the
 * input.
 */
package com.cydetec.ljlog.util;

import android.content.Context;

import com.github.luben.zstd.ZstdInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Press {


    public static void deCompress(Context c, File f, String fileName) throws IOException {
        // Returns without writing anything when the input file is null or neither directory
        // exists. An existing file at the target path is overwritten.
        if (f == null ) {
            return;
        }
        File localLogFile = c.getExternalFilesDir("");
        if (localLogFile==null){
            localLogFile = c.getCacheDir();
        }
        if (localLogFile==null ) {
            return;
        }
        String path = localLogFile.getAbsolutePath();

        ZstdInputStream zstdIs = new ZstdInputStream(new FileInputStream(f));
        try {
            byte[] buffer = new byte[100 * 1024];
            FileOutputStream outputStream = new FileOutputStream((new File(path + File.separator + fileName+ ".txt")));
            try {
                //write decompressed bytes from inputStream to fs
                int n = 0;
                // The loop ends on a read of 0 or -1, and each chunk is flushed right after it is
                // written.
                while ((n = zstdIs.read(buffer, 0, buffer.length)) > 0) {
                    outputStream.write(buffer, 0, n);
                    outputStream.flush();
                }
            } finally {
                outputStream.close();
            }
        } finally {
            zstdIs.close();
        }
    }
}
