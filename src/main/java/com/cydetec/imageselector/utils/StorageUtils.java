package com.cydetec.imageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.cydetec.imageselector.fragment.MediaEditPhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the picker writes taken and edited pictures: the app's external Pictures folder
 * (files/Pictures when there is no external storage). ImagePickerProvider serves that folder.
 */
public class StorageUtils {

    public static String getSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Writes the bitmap as JPEG to dir + name; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (bitmap == null || (!folder.exists() && !folder.mkdirs())) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap under a new name in dir and reports the file's path. */
    public static void save(Bitmap bitmap, String dir, MediaEditPhotoFragment.OnSaveCallBack callBack) {
        String name = "cydetec_" + System.currentTimeMillis() + ".jpg";
        if (saveBitmap(bitmap, dir, name)) {
            callBack.saveSuccess(new File(dir, name).getAbsolutePath());
        } else {
            callBack.saveFail(new IOException("cannot write " + dir + "/" + name));
        }
    }

    /** Free space of the external storage in MB. */
    public static long getAvailableRemainingSpace() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(root.getPath());
        return stat.getAvailableBytes() / 1024 / 1024;
    }
}
