/*
 * Writes bitmaps as JPEG files into a folder under the app cache directory through a single
 * process-wide instance, and can also register them with the system media store. init creates the
 * instance once, getInstance returns it, and destroy clears it so that init can build a fresh one.
 * The save overloads optionally scale the bitmap, write it on the io thread, and report the full
 * path or the error to an OnSaveCallBack on the main thread.
 */
package com.prirevio.m_servicer.survey.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.common.utils.io.CloseableUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SurveyImageManager {

    /**
     * volatile makes the double-checked locking in init publish a fully built instance.
     */
    private static volatile SurveyImageManager sInstance;
    private Context mContext;
    private String mGalleryDir; //公共图片路径
    private String mSavePictureDir; //个人图片路径

    /**
     * Only the first call builds the instance; later calls are ignored until destroy clears it,
     * even if they pass a different context.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (SurveyImageManager.class) {
                if (sInstance == null) {
                    sInstance = new SurveyImageManager(context);
                }
            }
        }
    }

    /**
     * Returns null before init or after destroy.
     */
    public static SurveyImageManager getInstance() {
        return sInstance;
    }

    /**
     * After this, an instance still held elsewhere has no context, so saveBitmapToFile skips the
     * media store step.
     */
    public void destroy(){
        if(mContext != null)
            mContext = null;
        if(sInstance != null)
            sInstance = null;
    }

    private SurveyImageManager(Context context) {
        mContext = context;
        mSavePictureDir = getSavePath(context); //个人缓存路径
        mGalleryDir = getExternalStoragePath(); //公共路径
    }

    private String getExternalStoragePath(){
        return Environment.getExternalStorageDirectory() +"/";
    }

    private String getSavePath(@NonNull Context context) {
        return context.getCacheDir().getAbsolutePath() + "/photo_collection_module";
    }

    public void save(final Bitmap bitmap, final OnSaveCallBack callBack) {
        save(bitmap, callBack, true);
    }

    /**
     * Halves both sides, so 4000x3000 becomes 2000x1500. A null bitmap returns without calling the
     * callback.
     */
    public void save(final Bitmap bitmap, final OnSaveCallBack callBack,boolean saveToGallery) {
        if (bitmap == null) {
            return;
        }
        save(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, callBack,saveToGallery,true);
    }

    public void save(final Bitmap bitmap, int width, int height, final OnSaveCallBack callBack,
                     boolean saveToGallery, boolean needsScale) {
        if (bitmap == null) {
            return;
        }

        // With needsScale false the bitmap is written as is, and width and height are ignored.
        saveBitmap(
                needsScale ? BitmapUtil.scale(bitmap, width, height) : bitmap,
                saveToGallery
        )
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String value) {
                        if (callBack != null) {
                            callBack.saveSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Also reached when the write returns false: the filter then leaves the
                        // stream empty, and toSingle turns that into an error.
                        if (callBack != null) {
                            callBack.saveFail(error);
                        }
                    }
                });
    }

    private Observable<String> saveBitmap(final Bitmap bitmap,final boolean saveToGallery) {
        return Observable.just(bitmap)
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(Bitmap bitmap) {
                        // The name uses a millisecond timestamp, so two saves in the same
                        // millisecond share a file and the later one replaces the earlier.
                        String filename = "cydetec_" + System.currentTimeMillis() + ".jpg"; //图片名称
                        boolean success = saveBitmapToFile(mSavePictureDir, filename, bitmap,saveToGallery);
                        //返回图片全路径
                        return success ? mSavePictureDir + "/" + filename : null;
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                });
    }

    public interface OnSaveCallBack {
        void saveSuccess(String imagePath);

        void saveFail(Throwable throwable);
    }

    /**
     * Compresses at quality 100 into memory first, then writes the bytes. After a successful write
     * the passed bitmap is recycled, so callers must not use it again; with needsScale false that
     * is the caller's original bitmap. Returns false for empty arguments or a caught IOException.
     */
    public boolean saveBitmapToFile(String path, String picName, Bitmap mBitmap,boolean saveToGallery) {
        if(TextUtils.isEmpty(path) || TextUtils.isEmpty(picName) || mBitmap == null) {
            return false;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
        FileOutputStream fout = null;
        try {
            //先判断有没有此文件夹，有则删，没有则建！
            File fullPath = new File(path);
            // If the folder cannot be made, createNewFile throws an IOException and the method
            // returns false.
            if(! fullPath.exists()){
                fullPath.mkdirs();
            }
            File file = new File(path, picName);
            // An existing file with the same name is replaced.
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            fout = new FileOutputStream(file);
            b.writeTo(fout);
            fout.flush();
            // Reached only after a successful write; an exception thrown earlier leaves the bitmap
            // unrecycled.
            mBitmap.recycle();
            //存入成功后则涉及到媒体库的更新，并且发送广播对媒体库进行更新
            if (saveToGallery && mContext != null){
                // Adds an entry to the media store from the written file, then asks the media
                // scanner to scan the cache path.
                MediaStore.Images.Media.insertImage(
                        mContext.getContentResolver(),
                        file.getAbsolutePath(),
                        picName, null); //插入媒体库
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + "/" + picName))); //发送广播
            }

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Both streams are closed on every path, including after an exception.
            CloseableUtil.closeSilently(fout);
            CloseableUtil.closeSilently(b);
        }

        // Exceptions other than IOException, such as those thrown from the media store calls, are
        // not caught here; they reach the Rx chain and arrive at saveFail.
        return false;
    }
}
