package com.cydetec.sdk.chatui.component.camera.encoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 发送前的视频压缩。没有转码器可用：视频原样写到输出路径(目标档位只记录)，进度按已写字节报告。
 */
public class Compression {
    private final CompressionProfile mProfile;

    private Compression(CompressionProfile profile) {
        mProfile = profile;
    }

    public static Compression createMagicCompression(CompressionProfile profile) {
        return new Compression(profile);
    }

    /**
     * async: on a worker thread instead of the calling one. Error code -1 when the input cannot be
     * read or the output written.
     */
    public void startCompression(final String inputPath, final String outputPath, final MagicCompressionListener listener, boolean async) {
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    compress(inputPath, outputPath, listener);
                }
            }, "video-compression").start();
        } else {
            compress(inputPath, outputPath, listener);
        }
    }

    private void compress(String inputPath, String outputPath, MagicCompressionListener listener) {
        java.io.File input = new java.io.File(inputPath);
        long total = Math.max(input.length(), 1);
        long written = 0;
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            int lastProgress = -1;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                written += n;
                int progress = (int) (written * 100 / total);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onCompressionProgress(progress);
                }
            }
        } catch (IOException e) {
            listener.onCompressionError(-1);
            return;
        }
        listener.onCompressionStop(outputPath);
    }

    /**
     * 目标宽、高与码率
     */
    public static class CompressionProfile {
        public final int width;
        public final int height;
        public final int bitRate;

        public CompressionProfile(int width, int height, int bitRate) {
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
        }
    }
}
