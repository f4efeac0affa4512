package com.prirevio.m_servicer.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.common.ui.gallery.fragment.PhotoPreviewFragment;
import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.fragment.MediaEditPhotoFragment;
import com.cydetec.imageselector.fragment.MediaTakePhotoFragment;
import com.cydetec.router2.Router;
import com.homelink.ljpermission.LjPermissionUtil;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.survey.activity.ObtainPuZuSurveyPictureActivity;
import com.prirevio.m_servicer.survey.activity.PictureViewerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Survey photos as their deep links open them: bjservicer://take/photo/page takes a photo through the
 * picker's camera and hands its path back; bjservicer://photo/browse/page shows the photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyPhotosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity openTakePhoto() {
        assertTrue(Router.create("bjservicer://take/photo/page").with("chooseType", "camera").with("maxCount", 2).navigate(app));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ObtainPuZuSurveyPictureActivity.class, intent).setup().get();
    }

    @Test
    public void cameraPhotoIsEditedAndItsPathHandedBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity survey = openTakePhoto();
        Intent picker = shadowOf(survey).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), picker.getComponent().getClassName());
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, picker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the route's maxCount", 2, media.mConfiguration.getMaxSize());
        MediaTakePhotoFragment camera = (MediaTakePhotoFragment) media.getSupportFragmentManager()
                .findFragmentById(com.cydetec.imageselector.R.id.media_container);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.onPictureBack(jpeg.toByteArray(), 0, false);
        Fragment edit = await(media, MediaEditPhotoFragment.class);
        edit.getView().findViewById(com.cydetec.imageselector.R.id.iv_edit_complete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        media.findViewById(com.cydetec.imageselector.R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(survey.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        JSONArray paths = new JSONArray(shadowOf(survey).getResultIntent().getStringExtra(ObtainPuZuSurveyPictureActivity.IS_PATH_KEY));
        assertEquals(1, paths.length());
        assertTrue(new File(paths.getString(0)).exists());
    }

    @Test
    public void deniedCameraClosesThePageWithoutAPath() {
        Activity survey = openTakePhoto();
        LjPermissionUtil.RequestFragment request = (LjPermissionUtil.RequestFragment) survey.getFragmentManager().findFragmentByTag("ljpermission.request");
        request.onRequestPermissionsResult(0x4c4a, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(survey.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(survey).getResultCode());
        Intent next = shadowOf(survey).getNextStartedActivity();
        assertEquals("the permission request, no picker", PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        assertNull(shadowOf(survey).getNextStartedActivity());
    }

    @Test
    public void viewerCountsFromTheGivenIndexAndShowsNothingWithoutPhotos() {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg", "/d.jpg", "/e.jpg"));
        assertTrue(Router.create("bjservicer://photo/browse/page").with("imageList", photos).with("index", 2).navigate(app));
        PictureViewerActivity viewer = Robolectric.buildActivity(PictureViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("3", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
        assertEquals("/5", ((TextView) viewer.findViewById(R.id.tv_total)).getText().toString());
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhotoPreviewFragment);

        PictureViewerActivity empty = Robolectric.buildActivity(PictureViewerActivity.class,
                new Intent(app, PictureViewerActivity.class)).setup().get();
        assertNull(empty.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("", ((TextView) empty.findViewById(R.id.tv_total)).getText().toString());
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
}
