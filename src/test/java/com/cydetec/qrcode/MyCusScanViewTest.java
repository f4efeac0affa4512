package com.cydetec.qrcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The scan view of the wash-code and lock-barcode scans: a picture of a QR code, and a camera
 * frame showing a barcode, are decoded and reported through its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCusScanViewTest {

    private final Object[] mReported = new Object[4];

    private MyCusScanView scanView(Activity activity) {
        MyCusScanView view = new MyCusScanView(activity);
        view.setCallback((result, data, dataWidth, dataHeight) -> {
            mReported[0] = result;
            mReported[1] = data;
            mReported[2] = dataWidth;
            mReported[3] = dataHeight;
        });
        return view;
    }

    @Test
    public void decodesAPictureOfAQrCodeAndReportsNoneWithoutOne() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        MyCusScanView view = scanView(page.get());
        BitMatrix matrix = new QRCodeWriter().encode("WASH-20240611-0042", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        view.toParseBitmap(bitmap);
        assertEquals("WASH-20240611-0042", mReported[0]);
        assertNull(mReported[1]);
        assertEquals(0, mReported[2]);

        bitmap.eraseColor(Color.WHITE);
        mReported[0] = "unchanged";
        view.toParseBitmap(bitmap);
        assertNull(mReported[0]);
        page.pause().stop().destroy();
    }

    @Test
    public void decodesACameraFrameShowingALockBarcode() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        MyCusScanView view = scanView(activity);
        activity.setContentView(view);
        assertNotNull(view.getParseRect());

        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 360);
        camera.setParameters(parameters);
        // an NV21 frame: the barcode in the luminance plane, grey chroma
        byte[] frame = new byte[640 * 360 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, 640 * 360, frame.length, (byte) 128);
        BitMatrix bars = new Code128Writer().encode("HJ0012345678", BarcodeFormat.CODE_128, 560, 120);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 560; x++) {
                if (bars.get(x, y)) {
                    frame[(120 + y) * 640 + 40 + x] = 0;
                }
            }
        }
        view.onPreviewFrame(frame, camera);

        assertEquals("HJ0012345678", mReported[0]);
        assertArrayEquals(frame, (byte[]) mReported[1]);
        assertEquals(640, mReported[2]);
        assertEquals(360, mReported[3]);
        camera.release();
        page.pause().stop().destroy();
    }
}
