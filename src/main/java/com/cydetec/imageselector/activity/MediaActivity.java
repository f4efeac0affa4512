package com.cydetec.imageselector.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.imageselector.R;
import com.cydetec.imageselector.adapder.MediaItemAdapter;
import com.cydetec.imageselector.bean.Configuration;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.fragment.MediaEditPhotoFragment;
import com.cydetec.imageselector.fragment.MediaTakePhotoFragment;
import com.cydetec.imageselector.fragment.MediaTakePhotoNewFragment;
import com.cydetec.imageselector.fragment.PhotoPreviewFragment;
import com.cydetec.imageselector.rxbus.RxBus;
import com.cydetec.imageselector.rxbus.event.CloseMediaViewPageFragmentEvent;
import com.cydetec.imageselector.rxbus.event.MediaCheckChangeEvent;
import com.cydetec.imageselector.rxbus.event.MediaCropResultEvent;
import com.cydetec.imageselector.rxbus.event.MediaTakePhotoCropEvent;
import com.cydetec.imageselector.rxbus.event.MediaTakePhotoShowEvent;
import com.cydetec.imageselector.utils.StorageUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The picker that MediaBuilder opens: a grid of the media store's pictures (and videos with
 * video()), or the camera with camera() (one shot with radio()). The checked pictures go back to
 * the OnDataBack that MediaBuilder set; without the original switch each one gets a compressed
 * copy as its compressed path.
 */
public class MediaActivity extends FragmentActivity implements View.OnClickListener {

    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_MAX_KB = 500;

    private static OnDataBack sDataBack;

    public Configuration mConfiguration;
    public List<MediaBean> mCheckedList = new ArrayList<>();
    public boolean isOriginalPic;

    private final List<MediaBean> mMediaList = new ArrayList<>();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private MediaItemAdapter mAdapter;
    private TextView mSendView;
    private TextView mPreviewView;
    private Fragment mTakePhotoFragment;

    public static void setDataBack(OnDataBack dataBack) {
        sDataBack = dataBack;
    }

    public List<MediaBean> getCheckedList() {
        return mCheckedList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_media);
        mConfiguration = getIntent().getParcelableExtra("Configuration");
        if (mConfiguration == null) {
            mConfiguration = new Configuration();
        }
        if (mConfiguration.getSelectedList() != null) {
            mCheckedList.addAll(mConfiguration.getSelectedList());
        }
        findViewById(R.id.media_back).setOnClickListener(this);
        mPreviewView = findViewById(R.id.media_preview);
        mPreviewView.setOnClickListener(this);
        mSendView = findViewById(R.id.media_send);
        mSendView.setOnClickListener(this);
        RecyclerView grid = findViewById(R.id.media_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new MediaItemAdapter(this, mMediaList, mConfiguration);
        grid.setAdapter(mAdapter);
        subscribeEvents();
        if (mConfiguration.isCamera()) {
            mTakePhotoFragment = mConfiguration.isRadio()
                    ? MediaTakePhotoNewFragment.newInstance(mConfiguration)
                    : MediaTakePhotoFragment.newInstance(mConfiguration);
            getSupportFragmentManager().beginTransaction().replace(R.id.media_container, mTakePhotoFragment).commitNow();
        } else {
            loadMedia();
        }
        updateSendView();
    }

    private void subscribeEvents() {
        RxBus bus = RxBus.getDefault();
        mSubscriptions.add(bus.toObservable(MediaCheckChangeEvent.class).subscribe(new Action1<MediaCheckChangeEvent>() {
            @Override
            public void call(MediaCheckChangeEvent event) {
                MediaBean bean = event.getMediaBean();
                mCheckedList.remove(bean);
                if (bean.isChecked()) {
                    mCheckedList.add(bean);
                }
                updateSendView();
            }
        }));
        mSubscriptions.add(bus.toObservable(MediaCropResultEvent.class).subscribe(new Action1<MediaCropResultEvent>() {
            @Override
            public void call(MediaCropResultEvent event) {
                MediaBean edited = event.getMediaBean();
                for (List<MediaBean> list : new List[]{mMediaList, mCheckedList}) {
                    int index = list.indexOf(edited);
                    if (index >= 0) {
                        list.get(index).setCompressPath(edited.getCompressPath());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }));
        mSubscriptions.add(bus.toObservable(CloseMediaViewPageFragmentEvent.class).subscribe(new Action1<CloseMediaViewPageFragmentEvent>() {
            @Override
            public void call(CloseMediaViewPageFragmentEvent event) {
                mAdapter.notifyDataSetChanged();
                updateSendView();
            }
        }));
        mSubscriptions.add(bus.toObservable(MediaTakePhotoCropEvent.class).subscribe(new Action1<MediaTakePhotoCropEvent>() {
            @Override
            public void call(MediaTakePhotoCropEvent event) {
                if (event.getBitmap() == null || isFinishing()) {
                    return;
                }
                MediaEditPhotoFragment fragment = MediaEditPhotoFragment.newInstance(event.getBitmap());
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                fragment.setAnimationViewPosition(0, getResources().getDimensionPixelSize(R.dimen.title_height),
                        metrics.widthPixels, (int) (metrics.widthPixels / 3d * 4d));
                getSupportFragmentManager().beginTransaction().add(R.id.media_container, fragment)
                        .addToBackStack(MediaEditPhotoFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }));
        mSubscriptions.add(bus.toObservable(MediaTakePhotoShowEvent.class).subscribe(new Action1<MediaTakePhotoShowEvent>() {
            @Override
            public void call(MediaTakePhotoShowEvent event) {
                getSupportFragmentManager().popBackStack();
                if (mTakePhotoFragment instanceof MediaTakePhotoFragment) {
                    ((MediaTakePhotoFragment) mTakePhotoFragment).onEditSuccess(event.getPath());
                } else if (mTakePhotoFragment instanceof MediaTakePhotoNewFragment) {
                    ((MediaTakePhotoNewFragment) mTakePhotoFragment).onEditSuccess(event.getPath());
                }
            }
        }));
    }

    /** Reads the pictures (and videos with video()) of the media store, newest first. */
    private void loadMedia() {
        mMediaList.clear();
        if (mConfiguration.isImage() || !mConfiguration.isVideo()) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (mConfiguration.isVideo()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void query(android.net.Uri uri, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                MediaBean bean = new MediaBean();
                bean.setOriginalPath(path);
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                bean.setMimeType(TextUtils.isEmpty(mimeType) ? (video ? "video/mp4" : "image/jpeg") : mimeType);
                bean.setLength(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
                if (video) {
                    bean.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)));
                }
                mMediaList.add(bean);
            }
        } catch (SecurityException e) {
            // no storage permission: the grid stays empty
        }
    }

    private void updateSendView() {
        String text = TextUtils.isEmpty(mConfiguration.getConfirmText()) ? getString(R.string.gallery_send) : mConfiguration.getConfirmText();
        int count = mCheckedList.size();
        mSendView.setText(count > 0 ? text + "(" + count + "/" + mConfiguration.getMaxSize() + ")" : text);
        mSendView.setEnabled(count > 0);
        mPreviewView.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.media_back) {
            backAction();
        } else if (v.getId() == R.id.media_preview) {
            for (MediaBean bean : mCheckedList) {
                bean.setChecked(true);
            }
            PhotoPreviewFragment fragment = PhotoPreviewFragment.newInstance(mConfiguration, new ArrayList<>(mCheckedList), 0, true);
            getSupportFragmentManager().beginTransaction().add(R.id.media_container, fragment)
                    .addToBackStack(PhotoPreviewFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else if (v.getId() == R.id.media_send) {
            dataBack(isOriginalPic);
        }
    }

    /** Closes the page on top, or the picker when none is open. */
    public void backAction() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /** Hands the checked pictures to the caller and closes the picker. */
    public void dataBack(boolean isEdit) {
        List<MediaBean> result = new ArrayList<>(mCheckedList);
        for (MediaBean bean : result) {
            if (TextUtils.isEmpty(bean.getCompressPath())) {
                bean.setCompressPath(isOriginalPic ? bean.getOriginalPath() : compress(bean));
            }
        }
        if (sDataBack != null) {
            sDataBack.onDataBack(result, isEdit);
        }
        finish();
    }

    /** A JPEG copy at most COMPRESS_MAX_SIDE px on its long side; the original when it can't be made. */
    private String compress(MediaBean bean) {
        String path = bean.getOriginalPath();
        if (!bean.getMimeType().startsWith("image")) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / options.inSampleSize > COMPRESS_MAX_SIDE * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, COMPRESS_MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = BitmapUtil.scale(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        String dir = StorageUtils.getSavePath(this);
        String name = "compress_" + System.nanoTime() + ".jpg";
        return BitmapUtil.saveBitmapToFile(dir, name, scaled, COMPRESS_MAX_KB) ? new File(dir, name).getAbsolutePath() : path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.clear();
    }

    public interface OnDataBack {
        void onDataBack(List<MediaBean> data, boolean isEdit);
    }
}
