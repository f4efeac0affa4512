/*
 * Static helpers that place chat media in the image and video cache directories, copy and measure
 * files, turn a picked image into a chat file, and publish photos, voice files and videos to the
 * device's shared media collections. Directory paths come from FileCacheUtils with
 * ContextHolder.appContext(), and checkAndMkdirs creates a directory before any path under it is
 * returned. Publishing depends on the OS version. On Android 10 (Q) and later, a MediaStore row is
 * inserted and the file bytes are streamed into its URI. Older versions use insertImage, scan
 * broadcasts or MediaScannerConnection instead. Most failures are printed or logged rather than
 * thrown, so callers see them only as null, false or an Rx onError.
 */
package com.cydetec.sdk.chatui.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.android.Version;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.sdk.chatui.component.camera.util.MediaMatedataParser;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Creates the directory and any missing parents when it is absent. The result of mkdirs is not
     * checked, so the absolute path is returned whether or not creation succeeded.
     */
    public static String checkAndMkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Chat files share the image cache directory, which is created on demand before its path is
     * returned.
     */
    public static String getChatFileDir() {
        return checkAndMkdirs(FileCacheUtils.getImageCacheDir(ContextHolder.appContext()));
    }

    /**
     * Returns a unique file under the chat cache directory, named "chat_" plus a random part plus
     * the extension. If createTempFile throws, the fallback joins directory and extension with a
     * separator, so "/cache" and ".jpg" give "/cache/.jpg".
     */
    public static String getChatFilePath(String extension) {
        String chatFileDir = getChatFileDir();

        try {
            // createTempFile puts a random part between the prefix and the suffix and creates the
            // empty file on disk. Repeated calls with the same extension therefore give distinct
            // files.
            File chatFile = File.createTempFile("chat_", extension, new File(chatFileDir));
            return chatFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return chatFileDir + File.separator + extension;
    }

    /**
     * Camera photos go to the same chat cache directory as every other chat file.
     */
    public static String getPhoneExternalCamaraPhotosPath() {
        return getChatFileDir();
    }

    public static String getCamaraPhotosSavePath() {
        return getPhoneExternalCamaraPhotosPath();
    }

    /**
     * Appends the hash value as a file name under the photo directory, so "abc" gives "<chat
     * dir>/abc". Nothing is created on disk.
     */
    public static String getCamaraPhotosSavePath(String fileHashValue) {
        return new StringBuilder(getCamaraPhotosSavePath()).append("/").append(
                fileHashValue).toString();
    }

    /**
     * Returns false both when the path does not exist and when delete fails, so false alone does
     * not tell the two cases apart.
     */
    public static boolean deleteFile(String path) {
        boolean delete = false;
        File file = new File(path);
        if (file.exists()) {
            delete = file.delete();
        }
        return delete;
    }

    /**
     * The file is named by the current time in milliseconds, so two calls in the same millisecond
     * give the same file. The file itself is not created.
     */
    public static File buildPhotoFile() {
        String path = getPhoneExternalCamaraPhotosPath();
        return new File(path, System.currentTimeMillis() + ".jpg");
    }

    public static File buildVideoThumbFile(Context context) {
        // The thumbnail name is the current millisecond time plus ".jpg", placed in the image
        // cache rather than the video cache.
        return FileCacheUtils.getImageCacheFile(context, System.currentTimeMillis() + ".jpg");
    }

    public static File getLocalVideoFile(String videoId) {
        // Appends ".mp4" to the id, whereas the three-argument overload uses the id unchanged as
        // the file name.
        return FileCacheUtils.getVideoCacheFile(ContextHolder.appContext(), videoId + ".mp4");
    }

    /**
     * Copies the content at uri into the video cache once; an existing cache file is returned as
     * is without comparing contents. Returns null if opening or copying throws, and a partly
     * written file is deleted.
     */
    public static File getLocalVideoFile(Context context, Uri uri, String videoId) {
        // The cache file is looked up by videoId as given, and the content is copied only when
        // that file does not exist yet.
        File videoCache = FileCacheUtils.getVideoCacheFile(context, videoId);
        if (!videoCache.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                // If opening or copying throws partway through, the catch deletes the partial
                // file. Without that, a later call would find it and return it as a complete copy.
                FileUtil.copy(inputStream, videoCache);
            } catch (Exception e) {
                // ignore
                videoCache.delete();
                return null;
            } finally {
                CloseableUtil.close(inputStream, 3);
            }
        }
        return videoCache;
    }

    /**
     * 通知系统保存相机拍摄的照片
     *
     * @param filePath 文件路径
     */
    public static void scanPhotos(String filePath, Context context) {
        // A missing source file ends the call with no media update.
        final File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // On Q and later the photo is inserted under DCIM/Pictures with a display name built from
        // the time, not from the file's own name.
        if (Version.atLeast(Build.VERSION_CODES.Q)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + Environment.DIRECTORY_PICTURES);
            // The enum's default toString is its name, so the stored MIME type is "image/JPEG".
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + Bitmap.CompressFormat.JPEG);
            // insert returns null when the row cannot be created. The method then returns and
            // leaves the source file where it is.
            Uri insert = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insert == null) {
                return;
            }

            BufferedInputStream inputStream = null;
            OutputStream outputStream = null;
            // copied becomes true only after the whole stream has been written and flushed. The
            // original is therefore deleted only when the MediaStore copy completed.
            boolean copied = false;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                outputStream = context.getContentResolver().openOutputStream(insert);
                if (outputStream != null) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    copied = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                CloseableUtil.closeSilently(outputStream);
                CloseableUtil.closeSilently(inputStream);
                //如果是Android10及以上，复制一份后删除原图
                if (copied) {
                    file.delete();
                }
            }
        } else {
            // From O up to below Q, insertImage adds a gallery copy. A scan broadcast for the
            // original path follows even if insertImage threw.
            if (Version.atLeast(Build.VERSION_CODES.O)) {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, file.getName(), null);
                } catch (Throwable throwable) {
                    Logg.e(TAG, "insertImage error", throwable);
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(filePath)));
                context.sendBroadcast(intent);
            } else {
                // 扫描到系统图库下
                MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // When the scan completes, two new-picture broadcasts carry the
                            // scanned URI to any listeners.
                            public void onScanCompleted(String path, Uri uri) {
                                context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                                context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                            }
                        });
            }
        }
    }

    /**
     * 通知系统保存语音文件
     *
     * @param filePath 文件路径
     */
    public static void scanVoices(Context context, String filePath) {
        final File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (Version.atLeast(Build.VERSION_CODES.Q)) {
            // On Q and later, a file with the same name already in the public Music directory
            // counts as already saved. That check uses a direct path, while the insert targets
            // RELATIVE_PATH "Music" through MediaStore.
            File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music", file.getName());
            if (saveFile.exists()) {
                Logg.d(TAG, "scanVoices,saveFile exists");
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music");
             // The MIME type is "audio/MP3" whatever the input file's format.
             values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/" + "MP3");
            Uri insert = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (insert == null) {
                return;
            }
            // Unlike scanPhotos, the source voice file is kept after it has been copied into
            // MediaStore.
            BufferedInputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                outputStream = context.getContentResolver().openOutputStream(insert);
                if (outputStream != null) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                CloseableUtil.closeSilently(outputStream);
                CloseableUtil.closeSilently(inputStream);
            }
        } else {
            if (Version.atLeast(Build.VERSION_CODES.O)) {
                try {
                    // From O up to below Q, the file is copied into Music by direct file access
                    // and that copy is announced with a scan broadcast. Any failure, including in
                    // the copy, is only logged.
                    File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music", file.getName());
                    if (saveFile.exists()) {
                        Logg.d(TAG, "scanVoices,saveFile exists");
                        return;
                    }
                    FileUtil.copy(file, saveFile);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(saveFile));
                    context.sendBroadcast(intent);
                } catch (Throwable throwable) {
                    Logg.e(TAG, "insertImage error", throwable);
                }
            } else {
                // Below O the original path is scanned in place without copying. The null MIME
                // types leave the scanner to infer the type from the file.
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // uri can be null when the scan fails, in which case it is logged as
                        // "null".
                        Logg.i(TAG, "scanVoices,path:"+path+",uri:"+uri);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    }
                });
            }
        }
    }

    public static void saveVideoToMediaDir(String path, Context context) {
        if (Version.atLeast(Build.VERSION_CODES.Q)) {
            // Metadata is read first, and a null result means the video is not published at all.
            MediaMatedataParser.VideoMatedata videoMatedata = MediaMatedataParser.getVideoMatedata(path);
            if (videoMatedata == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, System.currentTimeMillis() + ".mp4");
            // DATE_MODIFIED holds seconds, hence the division of the millisecond clock by 1000.
            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.VideoColumns.WIDTH, videoMatedata.videoWidth);
            values.put(MediaStore.Video.VideoColumns.HEIGHT, videoMatedata.videoHeight);
            values.put(MediaStore.Video.VideoColumns.SIZE, videoMatedata.size);
            // The parsed duration is multiplied by 1000, so 12 is stored as 12000.
            values.put(MediaStore.Video.VideoColumns.DURATION, videoMatedata.duration * 1000);
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Videos");
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            Uri insert = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (insert == null) {
                return;
            }
            File file = new File(path);
            BufferedInputStream inputStream = null;
            OutputStream outputStream = null;
            // The source video is kept after copying, and only Exception is caught here, whereas
            // scanPhotos catches Throwable.
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                outputStream = context.getContentResolver().openOutputStream(insert);
                if (outputStream != null) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseableUtil.closeSilently(outputStream);
                CloseableUtil.closeSilently(inputStream);
            }
        } else {
            // 扫描到系统图库下
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /**
     * 直接拷贝文件
     */
    public static boolean copyFile(String srcPath, String desPath) {
        boolean isSuccess = false;
        FileOutputStream out = null;
        InputStream in = null;

        try {
            File srcFile = new File(srcPath);
            in = new FileInputStream(srcPath);
            // FileOutputStream truncates an existing destination file before writing.
            out = new FileOutputStream(desPath);
            if (srcFile.exists()) {
                byte[] buffer = new byte[2048];
                while (true) {
                    int readBytes = in.read(buffer);
                    if (readBytes == -1) break;
                    out.write(buffer, 0, readBytes);
                }
                // true is set only after the loop reaches end of stream. A write that throws
                // leaves a partial destination file and returns false.
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip closing
            // the other.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns null, not an Observable, when the source is missing, so callers must check the
     * result before subscribing.
     */
    public static Observable<String> renameAndCompressImage(final String imagePath, final boolean isSendOriginImage) {
        if (!new File(imagePath).exists()) {
            return null;
        }
        // The work runs on the subscriber's thread or scheduler. Each subscription makes a new
        // chat file path and repeats the copy or the compression.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The suffix is the time plus ".jpg", so the name takes the form
                // chat_<random><millis>.jpg.
                String chatImagePath = getChatFilePath(System.currentTimeMillis() + ".jpg");
                if (isSendOriginImage) {
                    // When the original is wanted, the bytes are copied unchanged with no
                    // resizing.
                    if (!copyFile(imagePath, chatImagePath)) {
                        subscriber.onError(new IOException("copy failed: " + imagePath));
                        return;
                    }
                } else {
                    // Compression targets 1280 pixels and about 200 KB (204800 bytes).
                    String compressResult = PhotoUtils.compressImage(imagePath, chatImagePath, 1280, 200 * 1024);
                    Logg.d(TAG, "renameAndCompressImage: orig: %s, compressed: %s", imagePath, compressResult);
                    if (compressResult == null) {
                        subscriber.onError(new IOException("compress failed: " + imagePath));
                        return;
                    }
                }
                // Emits the new chat file path, not the source path, then completes.
                subscriber.onNext(chatImagePath);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获取文件夹大小
     *
     * @param file 一个文件夹
     * @return long  单位为字节
     */
    public static long getFileDirSize(File file) {
        // Recurses into subdirectories and adds up file lengths. listFiles returns null for a
        // non-directory or an unreadable directory, so both count as 0.
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return 0;
        }
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFileDirSize(fileList[i]);
                } else {
                    size = size + getFileSize(fileList[i]);
                }
            }
        }
        return size;
    }

    /**
     * 获取文件大小
     *
     * @param f 一个文件
     * @return long  单位为字节
     */
    public static long getFileSize(File f) {
        long size = 0;
        // FileNotFoundException is an IOException, so a file that exists but cannot be opened for
        // reading falls into the catch with size 0.
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The size is the file's length in bytes; a missing or
                // unreadable file counts as 0.
                size = f.length();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }
}
