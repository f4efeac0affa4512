package com.cydetec.sdk.chatui.conv.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** The phone's media store as the gallery reads it: its pictures and videos (files), answered as MediaStore's provider does. */
public class FakeMediaStore extends ContentProvider {
    private final List<Uri> mUris = new ArrayList<>();
    private final List<File> mFiles = new ArrayList<>();

    public static FakeMediaStore install() {
        FakeMediaStore store = new FakeMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    /** A picture or video on the phone; returns its content uri. */
    public Uri add(File file, boolean video) {
        Uri uri = Uri.withAppendedPath(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mUris.size() + 1));
        mUris.add(uri);
        mFiles.add(file);
        saved(uri, file);
        return uri;
    }

    /** What the content at the uri holds from now on (e.g. a photo the camera saved there). */
    public static void saved(Uri uri, File file) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < mUris.size(); i++) {
            if (!mFiles.get(i).exists() || !mUris.get(i).toString().startsWith(uri.toString() + "/")) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                    case MediaStore.MediaColumns.DATA: row[c] = mFiles.get(i).getAbsolutePath(); break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = mFiles.get(i).getName(); break;
                    case MediaStore.MediaColumns.DATE_ADDED: row[c] = mFiles.get(i).lastModified() / 1000 + i; break;
                    case MediaStore.MediaColumns.SIZE: row[c] = mFiles.get(i).length(); break;
                    default: row[c] = "Camera";
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** A new item (a photo to take, a picture to save): what is written to its uri is kept in a file. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = Uri.withAppendedPath(uri, String.valueOf(mUris.size() + 1));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + (mUris.size() + 1));
        mUris.add(item);
        mFiles.add(file);
        saved(item, file);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return item;
    }

    /** The file of the newest item. */
    public File newest() {
        return mFiles.get(mFiles.size() - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
