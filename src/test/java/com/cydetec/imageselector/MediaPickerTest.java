package com.cydetec.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.adapder.PreviewPicturePhotoAdapter;
import com.cydetec.imageselector.adapder.TakePicturePhotoAdapter;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.builder.MediaBuilder;
import com.cydetec.imageselector.crop.ImageEditActivity;
import com.cydetec.imageselector.fragment.MediaEditPhotoFragment;
import com.cydetec.imageselector.fragment.MediaTakePhotoFragment;
import com.cydetec.imageselector.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picker as its callers open it (MediaBuilder ... openGallery): album pictures from the media
 * store, the preview with its editor and original switch, and the camera with the edit page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest {

    private Application app;
    private final List<List<MediaBean>> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        results.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void albumListsTheMediaStorePicturesAndReturnsTheCheckedOnesCompressed() throws Exception {
        File big = picture("big.jpg", 2000, 1500, Color.BLUE);
        File small = picture("small.jpg", 300, 200, Color.GREEN);
        File third = picture("third.jpg", 300, 200, Color.RED);
        mediaStore(new File(app.getFilesDir(), "deleted.jpg"), third, small, big);

        MediaActivity activity = open(MediaBuilder.with(app).image().maxSize(2)).get();
        RecyclerView grid = activity.findViewById(R.id.media_grid);
        assertEquals("rows whose file is gone are left out", 3, grid.getAdapter().getItemCount());

        check(grid, 0);
        check(grid, 1);
        check(grid, 2);
        assertEquals("超过最大数量", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.getCheckedList().size());

        activity.findViewById(R.id.media_send).performClick();

        assertTrue(activity.isFinishing());
        List<MediaBean> data = results.get(0);
        assertEquals(Arrays.asList(big.getPath(), small.getPath()), Arrays.asList(data.get(0).getOriginalPath(), data.get(1).getOriginalPath()));
        for (MediaBean bean : data) {
            assertNotEquals(bean.getOriginalPath(), bean.getCompressPath());
            assertTrue(new File(bean.getCompressPath()).exists());
        }
        BitmapFactory.Options options = bounds(data.get(0).getCompressPath());
        assertEquals(1280, options.outWidth);
        assertEquals(960, options.outHeight);
    }

    @Test
    public void previewEditReplacesThePictureAndTheOriginalSwitchKeepsTheOthers() throws Exception {
        File first = picture("first.jpg", 300, 200, Color.BLUE);
        File second = picture("second.jpg", 300, 200, Color.GREEN);
        File edited = picture("edited.jpg", 200, 300, Color.RED);
        mediaStore(second, first);
        MediaActivity activity = open(MediaBuilder.with(app).image().crop().maxSize(9)).get();
        RecyclerView grid = activity.findViewById(R.id.media_grid);
        check(grid, 0);
        check(grid, 1);

        activity.findViewById(R.id.media_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_original_pic).performClick();
        assertTrue(activity.isOriginalPic);
        activity.findViewById(R.id.tv_image_edit).performClick();
        Intent editIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals(Uri.fromFile(first), editIntent.getParcelableExtra(ImageEditActivity.EXTRA_IMAGE_URI));
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK,
                new Intent().putExtra(ImageEditActivity.KEY_IMAGE_CROP_PATH, edited.getPath()));
        activity.findViewById(R.id.tv_send).performClick();

        List<MediaBean> data = results.get(0);
        assertEquals(first.getPath(), data.get(0).getOriginalPath());
        assertEquals(edited.getPath(), data.get(0).getCompressPath());
        assertEquals(second.getPath(), data.get(1).getCompressPath());
    }

    @Test
    public void cameraPhotoIsEditedSavedAndReturnedAsAFileTheProviderServes() throws Exception {
        MediaActivity activity = open(MediaBuilder.with(app).camera().maxSize(3)).get();
        MediaTakePhotoFragment camera = (MediaTakePhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.media_container);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        solid(400, 400, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        camera.onPictureBack(jpeg.toByteArray(), 0, false);
        Fragment edit = await(activity, MediaEditPhotoFragment.class);
        edit.getView().findViewById(R.id.iv_edit_complete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_send).performClick();

        List<MediaBean> data = results.get(0);
        assertEquals(1, data.size());
        File photo = new File(data.get(0).getOriginalPath());
        assertEquals(new File(StorageUtils.getSavePath(app)), photo.getParentFile());
        BitmapFactory.Options options = bounds(photo.getPath());
        assertEquals("scaled to 4:3 and turned upright", 300, options.outWidth);
        assertEquals(400, options.outHeight);
        Uri uri = FileProvider.getUriForFile(app, "com.prirevio.servicer.ImagePickerProvider", photo);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(300, served.getWidth());
        }
    }

    @Test
    public void cancelledEditLeavesTheCameraPageWithoutAPhoto() throws Exception {
        MediaActivity activity = open(MediaBuilder.with(app).camera()).get();
        MediaTakePhotoFragment camera = (MediaTakePhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.media_container);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        solid(40, 40, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.onPictureBack(jpeg.toByteArray(), 0, false);
        Fragment edit = await(activity, MediaEditPhotoFragment.class);

        edit.getView().findViewById(R.id.iv_edit_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(edit.isAdded());
        assertEquals(View.VISIBLE, camera.getView().findViewById(R.id.tv_empty_hint).getVisibility());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aRetakeReplacesItsPictureOnceAndLaterPhotosAreAdded() throws Exception {
        MediaActivity activity = open(MediaBuilder.with(app).camera().maxSize(5)).get();
        MediaTakePhotoFragment camera = (MediaTakePhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.media_container);
        RecyclerView strip = camera.getView().findViewById(R.id.rl_take_picture_photo);

        camera.onEditSuccess(picture("a.jpg", 40, 40, Color.RED).getPath());
        camera.setPosition(0);
        camera.onEditSuccess(picture("b.jpg", 40, 40, Color.GREEN).getPath());
        camera.onEditSuccess(picture("c.jpg", 40, 40, Color.BLUE).getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("two pictures and the trailing empty page", 3, strip.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheOnlyPictureEmptiesTheCameraAndThePreviewStrips() throws Exception {
        String path = picture("a.jpg", 40, 40, Color.RED).getPath();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView camera = new RecyclerView(activity);
        camera.setAdapter(new TakePicturePhotoAdapter(camera, null, new ArrayList<>(Arrays.asList(path)), 90));
        RecyclerView preview = new RecyclerView(activity);
        preview.setAdapter(new PreviewPicturePhotoAdapter(preview, null, new ArrayList<>(Arrays.asList(path)), 90));

        for (RecyclerView strip : Arrays.asList(camera, preview)) {
            strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.setContentView(strip);
            layout(strip);
            strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_take_picture_delete).performClick();
            layout(strip);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rows' remove animation

            assertEquals(0, strip.getAdapter().getItemCount());
            assertEquals("neither the picture nor the empty page stays", 0, strip.getChildCount());
        }
    }

    @Test
    public void deletingTheLastOfNinePicturesAfterScrollingKeepsTheOthers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (boolean camera : new boolean[]{true, false}) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                paths.add(picture("p" + i + ".jpg", 40, 40, Color.RED).getPath());
            }
            RecyclerView strip = new RecyclerView(activity);
            strip.setAdapter(camera ? new TakePicturePhotoAdapter(strip, null, paths, 300) : new PreviewPicturePhotoAdapter(strip, null, paths, 300));
            strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.setContentView(strip);
            // the strip scrolls on as the pictures come, so its rows are recycled
            for (int i = 0; i <= 9; i++) {
                strip.scrollToPosition(i);
                layout(strip);
            }

            strip.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.iv_take_picture_delete).performClick();
            layout(strip);

            assertEquals(8, paths.size());
            assertEquals(9, strip.getAdapter().getItemCount());
        }
    }

    @Test
    public void deletingAPictureAfterScrollingRenumbersTheRowsAfterIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (boolean camera : new boolean[]{true, false}) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                paths.add(picture("p" + i + ".jpg", 40, 40, Color.RED).getPath());
            }
            RecyclerView strip = new RecyclerView(activity);
            strip.setAdapter(camera ? new TakePicturePhotoAdapter(strip, null, paths, 300) : new PreviewPicturePhotoAdapter(strip, null, paths, 300));
            strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.setContentView(strip);
            for (int i = 0; i <= 9; i++) {
                strip.scrollToPosition(i);
                layout(strip);
            }

            strip.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_take_picture_delete).performClick();
            layout(strip);

            for (int row = 6; row < 8; row++) {
                TextView number = strip.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_take_picture_number);
                assertEquals(String.valueOf(row + 1), number.getText().toString());
            }
        }
    }

    private ActivityController<MediaActivity> open(MediaBuilder builder) {
        builder.subscribe(new MediaActivity.OnDataBack() {
            @Override
            public void onDataBack(List<MediaBean> data, boolean isEdit) {
                results.add(data);
            }
        }).openGallery();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void check(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_check).performClick();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static Fragment await(MediaActivity activity, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    return fragment;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void mediaStore(File... files) {
        for (File file : files) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** The media store of this host: rows inserted through the ContentResolver, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(0, values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File picture(String name, int width, int height, int color) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(width, height, color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
