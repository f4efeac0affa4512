package com.cydetec.sdk.im.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for the files the SDK uploads and downloads.
 */
public class FileCacheUtils {

    /** <cacheDir>/im/image, made if missing. */
    public static File getImageCacheDir(Context context) {
        return getCacheDir(context, "image");
    }

    /** <cacheDir>/im/video, made if missing. */
    public static File getVideoCacheDir(Context context) {
        return getCacheDir(context, "video");
    }

    /** <cacheDir>/im/voice, made if missing. */
    public static File getVoiceCacheDir(Context context) {
        return getCacheDir(context, "voice");
    }

    public static File getImageCacheFile(Context context, String name) {
        return new File(getImageCacheDir(context), name);
    }

    public static File getVideoCacheFile(Context context, String name) {
        return new File(getVideoCacheDir(context), name);
    }

    /** A file in the conversation's own folder of the video cache, made if missing. */
    public static File getConvVideoCacheFile(Context context, long convId, String name) {
        File dir = new File(getVideoCacheDir(context), String.valueOf(convId));
        dir.mkdirs();
        return new File(dir, name);
    }

    private static File getCacheDir(Context context, String kind) {
        File dir = new File(new File(context.getCacheDir(), "im"), kind);
        dir.mkdirs();
        return dir;
    }

    /**
     * MD5 of the file's bytes as lower-case hex, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The last path segment of the url, or the url's hash when it has none.
     */
    public static String getNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }
}
