package com.cydetec.photocollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo pages as their callers open them (PhotoMainActivity.getStartActivityIntent): the sort
 * page shows the photos it is given, a photo opens the full-screen page, back returns the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMainActivityTest {

    @Test
    public void sortPageShowsTheGivenPhotosOpensOneAndReturnsTheList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PictureEntity> pictures = new ArrayList<>();
        pictures.add(new PictureEntity("", picture(caller, "a.jpg").getPath()));
        pictures.add(new PictureEntity("", picture(caller, "b.jpg").getPath()));
        final List<List<PictureEntity>> results = new ArrayList<>();
        Intent intent = sortPage(caller, pictures, results::add);
        PhotoMainActivity activity = Robolectric.buildActivity(PhotoMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.rv_sort_picture);
        assertEquals("two photos, the add slot and the count", 4, grid.getAdapter().getItemCount());
        layout(grid);
        assertEquals("共2张", ((TextView) grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_picture_size)).getText().toString());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_sort_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment show = activity.getSupportFragmentManager().findFragmentById(R.id.activity_photo_main);
        assertTrue(show instanceof ShowPicturePhotoFragment);
        ViewPager pager = show.getView().findViewById(R.id.vp_photo_preview);
        assertNotNull(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        SortPicturePhotoFragment sort = (SortPicturePhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_photo_main);
        sort.backWithResult();

        assertEquals(1, results.size());
        assertEquals(pictures.get(0).getPath(), results.get(0).get(0).getPath());
        assertEquals(pictures.get(1).getPath(), results.get(0).get(1).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesDeleteModeAndThenThePageWithTheList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PictureEntity> pictures = new ArrayList<>();
        pictures.add(new PictureEntity("", picture(caller, "a.jpg").getPath()));
        final List<List<PictureEntity>> results = new ArrayList<>();
        Intent intent = sortPage(caller, pictures, results::add);
        PhotoMainActivity activity = Robolectric.buildActivity(PhotoMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> adjust = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(adjust, activity.getString(R.string.lib_photo_adjust), View.FIND_VIEWS_WITH_TEXT);
        adjust.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the first back leaves delete mode, the second leaves the page with the list
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(pictures.get(0).getPath(), results.get(0).get(0).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageOpenedFromTheResultOfAnotherGetsItsOwnResult() throws Exception {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<PictureEntity> pictures = new ArrayList<>();
        pictures.add(new PictureEntity("", picture(caller, "a.jpg").getPath()));
        final List<List<PictureEntity>> secondResults = new ArrayList<>();
        final List<Intent> secondIntent = new ArrayList<>();
        // the caller opens the next page at once
        Intent intent = sortPage(caller, pictures, result -> secondIntent.add(sortPage(caller, pictures, secondResults::add)));
        ActivityController<PhotoMainActivity> first = Robolectric.buildActivity(PhotoMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        first.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, secondIntent.size());

        // the next page starts before the first one is destroyed
        PhotoMainActivity second = Robolectric.buildActivity(PhotoMainActivity.class, secondIntent.get(0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, secondResults.size());
        assertEquals(pictures.get(0).getPath(), secondResults.get(0).get(0).getPath());
        assertTrue(second.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPictureCroppedThenTurnedIsSavedWholeAsTheFrameNowShows() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PictureEntity> pictures = new ArrayList<>();
        pictures.add(new PictureEntity("", picture(caller, "a.jpg").getPath()));
        PhotoMainActivity activity = Robolectric.buildActivity(PhotoMainActivity.class, sortPage(caller, pictures, result -> { })).setup().get();
        EditPicturePhotoFragment edit = EditPicturePhotoFragment.newInstance(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        final List<String> saved = new ArrayList<>();
        edit.setEditFinishListener(new EditPicturePhotoFragment.OnEditFinishListener() {
            @Override
            public void onEditSuccess(String imageUrl) {
                saved.add(imageUrl);
            }

            @Override
            public void onEditCancel() {
            }
        });
        edit.showMeAdd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View picture = edit.getView().findViewById(R.id.custom_edit_photo);
        Canvas canvas = new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888));
        picture.draw(canvas); // drawing the picture sets the frame over it

        // the frame, over the whole 1080x810 picture 315 px down, is dragged by its top-left corner to the middle
        View frame = edit.getView().findViewById(R.id.custom_edit_photo_cut);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_12);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, padding, 315 + padding, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 540 + padding, 720 + padding, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 540 + padding, 720 + padding, 0));
        // turning the picture sets the frame over the whole of it again
        edit.getView().findViewById(R.id.iv_edit_rotate_right_button).performClick();
        for (int i = 0; i < 100 && frame.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        picture.draw(canvas);
        edit.getView().findViewById(R.id.iv_edit_complete_button).performClick();
        for (int i = 0; i < 200 && saved.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Bitmap result = BitmapFactory.decodeFile(saved.get(0));
        assertEquals(300, result.getWidth(), 1);
        assertEquals(400, result.getHeight(), 1);
    }

    @Test
    public void deletingTheOnlyTakenPhotoEmptiesTheStrip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.init(activity); // as PhotoMainActivity does
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        List<String> photos = new ArrayList<>();
        photos.add(picture(activity, "a.jpg").getPath());
        strip.setAdapter(new TakePicturePhotoAdapter(strip, null, photos, 90));
        activity.setContentView(strip);
        layout(strip);

        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_take_picture_delete).performClick();
        layout(strip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rows' remove animation

        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals("neither the photo nor the placeholder stays", 0, strip.getChildCount());
    }

    private static Intent sortPage(Activity caller, ArrayList<PictureEntity> pictures, PhotoMainActivity.OnDataBack back) {
        return PhotoMainActivity.getStartActivityIntent(pictures, null, 5, 0, caller, true, back, "证件照片");
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static File picture(Activity context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
