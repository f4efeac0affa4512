package com.prirevio.m_servicer.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.IOTScanActivity;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The lock-code scan page: once its preview surface exists the camera opens, each preview frame
 * is decoded off the main thread, and the first code found goes back to the caller as "value".
 */
@RunWith(RobolectricTestRunner.class)
public class IotBarcodeScanTest {

    @Test
    public void aFrameShowingTheLockCodeEndsTheScanWithIt() throws Exception {
        LoginInfoBean login = new LoginInfoBean();
        login.ucid = "1000001";
        login.token = "token-1";
        SpUserInfoUtil.savaLoginInfo(login);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<IOTScanActivity> controller = Robolectric.buildActivity(IOTScanActivity.class).setup();
        IOTScanActivity activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.iot_scan_preview);
        activity.surfaceCreated(preview.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(CameraManager.get());
        Point size = CameraManager.get().getCameraResolution();
        // a landscape NV21 frame (grey chroma) whose luminance, turned to the portrait preview,
        // shows the lock's QR code inside the page's crop box
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.x * size.y, frame.length, (byte) 128);
        int boxWidth = activity.getCropWidth() > 0 ? activity.getCropWidth() : size.y;
        int boxHeight = activity.getCropHeight() > 0 ? activity.getCropHeight() : size.x;
        int side = Math.min(boxWidth, boxHeight) * 3 / 4;
        int left = activity.getX() + (boxWidth - side) / 2;
        int top = activity.getY() + (boxHeight - side) / 2;
        BitMatrix code = new QRCodeWriter().encode("LOCK-HJ-0012345678", BarcodeFormat.QR_CODE, side, side);
        for (int qy = 0; qy < side; qy++) {
            for (int qx = 0; qx < side; qx++) {
                if (code.get(qx, qy)) {
                    int landscapeX = top + qy;
                    int landscapeY = size.y - 1 - (left + qx);
                    frame[landscapeY * size.x + landscapeX] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("LOCK-HJ-0012345678", result.getStringExtra("value"));
        controller.pause().stop().destroy();
    }
}
