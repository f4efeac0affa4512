package com.cydetec.imageselector.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.cydetec.imageselector.R;
import com.cydetec.imageselector.crop.view.ImageEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor as the preview opens it (EXTRA_IMAGE_URI): doodle, clip with a quarter turn, done
 * writes the edited picture and returns its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    @Test
    public void doodleAndTurnAreWrittenToTheReturnedFile() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "source.jpg");
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            white.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra(ImageEditActivity.EXTRA_IMAGE_URI, Uri.fromFile(source));
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        ImageEditView view = activity.findViewById(R.id.image_edit_view);
        view.layout(0, 0, 400, 200);

        activity.findViewById(R.id.image_edit_doodle).performClick();
        stroke(view, 0, 100, 400, 100);
        activity.findViewById(R.id.image_edit_clip).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_edit_clip_bar).getVisibility());
        activity.findViewById(R.id.image_edit_clip_rotate).performClick();
        activity.findViewById(R.id.image_edit_clip_done).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_edit_mode_bar).getVisibility());
        activity.findViewById(R.id.image_edit_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra(ImageEditActivity.KEY_IMAGE_CROP_PATH);
        assertTrue(!path.equals(source.getPath()) && new File(path).exists());
        Bitmap edited = BitmapFactory.decodeFile(path);
        assertEquals("turned a quarter", 100, edited.getWidth());
        assertEquals(200, edited.getHeight());
        int red = edited.getPixel(50, 100);
        assertTrue("the stroke across the middle is red: " + Integer.toHexString(red),
                Color.red(red) > 180 && Color.green(red) < 100 && Color.blue(red) < 100);
        int corner = edited.getPixel(5, 5);
        assertTrue(Color.green(corner) > 200);
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
