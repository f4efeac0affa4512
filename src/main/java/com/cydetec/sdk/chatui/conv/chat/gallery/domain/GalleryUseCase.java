package com.cydetec.sdk.chatui.conv.chat.gallery.domain;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GalleryUseCase {
    /**
     * Loads the device's pictures (and, except when picking an emoticon, videos) from the media
     * store, newest first, as one folder with everything followed by one folder per album.
     */
    private final Context mContext;
    private final boolean mWithVideo;

    private GalleryUseCase(Context context, int from) {
        mContext = context.getApplicationContext();
        mWithVideo = from != GalleryActivity.FROM_EMOTION_MANAGE_ACTIVITY;
    }

    public static GalleryUseCase createdUseCase(Context context, int from) {
        return new GalleryUseCase(context, from);
    }

    public Subscription subscribe(Subscriber<List<FolderEntity>> subscriber) {
        return Observable.fromCallable(new Callable<List<FolderEntity>>() {
            @Override
            public List<FolderEntity> call() {
                return loadFolders();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private List<FolderEntity> loadFolders() {
        final Map<Long, Long> dates = new java.util.HashMap<>();
        List<ImageItem> all = new ArrayList<>();
        Map<String, List<ImageItem>> albums = new LinkedHashMap<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, all, albums, dates);
        if (mWithVideo) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, all, albums, dates);
        }
        Comparator<ImageItem> newestFirst = new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(dates.get(b.imageId), dates.get(a.imageId));
            }
        };
        Collections.sort(all, newestFirst);
        List<FolderEntity> folders = new ArrayList<>();
        FolderEntity allFolder = new FolderEntity();
        allFolder.folderName = mContext.getString(R.string.chatui_gallery_all_media);
        allFolder.imageEntities = all;
        allFolder.checked = true;
        folders.add(allFolder);
        for (Map.Entry<String, List<ImageItem>> album : albums.entrySet()) {
            Collections.sort(album.getValue(), newestFirst);
            FolderEntity folder = new FolderEntity();
            folder.folderName = album.getKey();
            folder.imageEntities = album.getValue();
            folders.add(folder);
        }
        return folders;
    }

    private void query(Uri contentUri, int type, List<ImageItem> all, Map<String, List<ImageItem>> albums, Map<Long, Long> dates) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, "bucket_display_name"};
        Cursor cursor = mContext.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                long id = cursor.getLong(0);
                item.imageId = type == 1 ? -id : id;
                item.imagePath = cursor.getString(1);
                item.imageName = cursor.getString(2);
                item.uri = Uri.withAppendedPath(contentUri, String.valueOf(id)).toString();
                item.thumbPath = type == 0 ? item.imagePath : null;
                item.type = type;
                item.size = cursor.getLong(4);
                dates.put(item.imageId, cursor.getLong(3));
                all.add(item);
                String album = cursor.getString(5);
                if (album != null) {
                    List<ImageItem> list = albums.get(album);
                    if (list == null) {
                        list = new ArrayList<>();
                        albums.put(album, list);
                    }
                    list.add(item);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
