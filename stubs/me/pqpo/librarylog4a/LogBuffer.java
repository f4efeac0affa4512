/*
 * Stand-in for Log4a's LogBuffer (com.github.pqpo:Log4a, not served on Maven Central; its native
 * mmap code is an Android build). Same calls, done in Java: records are appended to a
 * memory-mapped buffer file (a 4-byte length, then the bytes) and moved into the log file when the
 * buffer is full, on flushAsync, changeLogPath and release. Content left in the buffer file by an
 * earlier run is moved into the log file when a new LogBuffer opens it. The log file stays open
 * while it is written, so a rename between flushes keeps receiving the buffered records.
 * flushAsync flushes at once, on the caller's thread (a plain file write here), so a caller that
 * reads the log file's length right after it sees the flushed records.
 * Compression (the last constructor argument) is not supported.
 */
package me.pqpo.librarylog4a;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class LogBuffer {

    private static final int HEADER = 4;

    private final int capacity;
    private RandomAccessFile bufferFile;
    private MappedByteBuffer buffer;
    private String logPath;
    private FileOutputStream logOut;

    public LogBuffer(String bufferPath, int capacity, String logPath, boolean compress) {
        this.capacity = capacity;
        this.logPath = logPath;
        try {
            bufferFile = new RandomAccessFile(bufferPath, "rw");
            buffer = bufferFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, capacity);
            int length = buffer.getInt(0);
            if (length < 0 || length > capacity - HEADER) {
                buffer.putInt(0, 0);
            }
            logOut = new FileOutputStream(logPath, true);
            flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String getLogPath() {
        return logPath;
    }

    public synchronized void write(String log) {
        if (buffer == null) {
            return;
        }
        byte[] bytes = log.getBytes(StandardCharsets.UTF_8);
        int length = buffer.getInt(0);
        if (HEADER + length + bytes.length > capacity) {
            flush();
            length = 0;
        }
        if (HEADER + bytes.length > capacity) {
            writeToLog(bytes, 0, bytes.length);
            return;
        }
        buffer.position(HEADER + length);
        buffer.put(bytes);
        buffer.putInt(0, length + bytes.length);
    }

    public void flushAsync() {
        flush();
    }

    public synchronized void changeLogPath(String logPath) {
        flush();
        closeLog();
        this.logPath = logPath;
        try {
            logOut = new FileOutputStream(logPath, true);
        } catch (IOException e) {
            logOut = null;
        }
    }

    public synchronized void release() {
        flush();
        closeLog();
        try {
            if (bufferFile != null) {
                bufferFile.close();
            }
        } catch (IOException ignored) {
        }
        bufferFile = null;
        buffer = null;
    }

    private synchronized void flush() {
        if (buffer == null) {
            return;
        }
        int length = buffer.getInt(0);
        if (length <= 0) {
            return;
        }
        byte[] bytes = new byte[length];
        buffer.position(HEADER);
        buffer.get(bytes);
        writeToLog(bytes, 0, length);
        buffer.putInt(0, 0);
    }

    private void writeToLog(byte[] bytes, int offset, int length) {
        if (logOut == null) {
            return;
        }
        try {
            logOut.write(bytes, offset, length);
            logOut.flush();
        } catch (IOException ignored) {
            // the records are lost, as with a failed native write
        }
    }

    private void closeLog() {
        try {
            if (logOut != null) {
                logOut.close();
            }
        } catch (IOException ignored) {
        }
        logOut = null;
    }
}
