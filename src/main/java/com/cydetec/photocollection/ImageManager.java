/*
 * Displays images from URLs or local files in an ImageView through LJImageLoader builder chains,
 * which can be resized, scaled, transformed or given a load listener, and writes bitmaps as JPEG
 * files into a directory under the app cache. It is a lazily created singleton: init must run
 * before getInstance returns anything but null, and PhotoMainActivity.onCreate calls it. The save
 * directory is fixed from the context first passed to init. save wraps saveBitmap, running the
 * write on the IO scheduler and delivering the path or the error on the main thread.
 */
package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.imageloader2.imagei.ILoadListener;
import com.cydetec.imageloader2.loader.LJImageLoader;

import java.io.File;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageManager {

    private String mSavePictureDir;
    /**
     * Volatile so that the double-checked lock in init publishes a fully built instance to threads
     * that read it without locking.
     */
    private static volatile ImageManager sInstance;

    /**
     * Once an instance exists, later calls do nothing, so a different context passed later does
     * not change the save directory.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (ImageManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageManager(context);
                }
            }
        }
    }

    public static ImageManager getInstance() {
        return sInstance;
    }

    private ImageManager(Context context) {
        mSavePictureDir = getSavePath(context);
    }

    private String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/picasso_photo_module/";
    }

    private String getSavePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/photo_collection_module";
    }

    public void load(ImageView imageView, String iconUrl, int width, int height) {
        LJImageLoader.with(imageView.getContext())
                .url(iconUrl)
                .resizePx(width, height)
                .into(imageView);
    }

    public void load(ImageView imageView, File iconFile, int width, int height) {
        LJImageLoader.with(imageView.getContext())
                .file(iconFile)
                .resizePx(width, height)
                .into(imageView);
    }

    /**
     * Same chain as the sized file load, with scale(1) added to the loader request; the URL
     * overload below differs only in its source.
     */
    public void loadCenCrop(ImageView imageView, File iconFile, int width, int height) {
        LJImageLoader.with(imageView.getContext())
                .file(iconFile)
                .resizePx(width, height)
                .scale(1)
                .into(imageView);
    }

    public void loadCenCrop(ImageView imageView, String iconUrl, int width, int height) {
        LJImageLoader.with(imageView.getContext())
                .url(iconUrl)
                .resizePx(width, height)
                .scale(1)
                .into(imageView);
    }

    public void load(ImageView imageView, String iconUrl, Transformation transformation) {
        LJImageLoader.with(imageView.getContext())
                .url(iconUrl)
                .transFormation(transformation)
                .into(imageView);
    }

    public void load(ImageView imageView, File iconFile) {
        LJImageLoader.with(imageView.getContext())
                .file(iconFile)
                .into(imageView);
    }


    public void load(ImageView imageView, String iconUrl, Transformation transformation, ILoadListener loadListener) {
        LJImageLoader.with(imageView.getContext())
                .url(iconUrl)
                .transFormation(transformation)
                .listener(loadListener)
                .into(imageView);
    }

    public void load(ImageView imageView, File iconFile, Transformation transformation, ILoadListener loadListener) {
        LJImageLoader.with(imageView.getContext())
                .file(iconFile)
                .transFormation(transformation)
                .listener(loadListener)
                .into(imageView);
    }

    public interface OnSaveCallBack {
        void saveSuccess(String filePath);

        void saveFail(Throwable e);
    }

    /**
     * A null bitmap returns at once and neither callback method runs. If the write fails,
     * saveBitmap completes without an item, and toSingle turns that empty stream into an error, so
     * saveFail receives it.
     */
    public void save(Bitmap bitmap, final OnSaveCallBack saveCallBack) {
        if (bitmap == null) {
            return;
        }
        saveBitmap(bitmap).toSingle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        if (saveCallBack != null) {
                            saveCallBack.saveSuccess(filePath);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (saveCallBack != null) {
                            saveCallBack.saveFail(error);
                        }
                    }
                });
    }

    public Observable<String> saveBitmap(Bitmap bitmap) {
        // Observable.just is cold, so the write runs only on subscription, on whichever scheduler
        // the subscriber chose.
        return Observable.just(bitmap).map(new Func1<Bitmap, String>() {
            @Override
            public String call(Bitmap bitmap) {
                // Names follow the pattern cydetec_<millis>.jpg, so two saves within the same
                // millisecond produce the same name.
                String savedImgName = "cydetec" + "_" + System.currentTimeMillis() + ".jpg";
                // Constant.MAX_PICTURE_SIZE_KB is set from the launch intent in
                // PhotoMainActivity.onCreate, and is 5120 when no positive size was passed.
                if (BitmapUtil.saveBitmapToFile(mSavePictureDir, savedImgName, bitmap, Constant.MAX_PICTURE_SIZE_KB)) {
                    return mSavePictureDir + "/" + savedImgName;
                } else {
                    return null;
                }
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        });

    }

    /**
     * Reports free space on external storage in whole megabytes. For example, 4096-byte blocks
     * with 262144 available give 1073741824 bytes, which divided twice by 1024 is 1024. Integer
     * division drops any remainder.
     */
    public static long getAvailableRemainingSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return (blockSize * availableBlocks) / 1024 / 1024;
    }
}
