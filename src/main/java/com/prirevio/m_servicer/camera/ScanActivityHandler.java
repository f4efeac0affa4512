package com.prirevio.m_servicer.camera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.prirevio.m_servicer.activity.ScanBaseActivity;

import java.lang.ref.WeakReference;

/**
 * Runs the scan of a ScanBaseActivity: starts the preview, decodes each preview frame within the
 * activity's crop rectangle (in portrait preview pixels) on a thread of its own and hands the first
 * text found to the activity's handleDecode on the main thread.
 */
public class ScanActivityHandler extends Handler {

    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;

    private final WeakReference<? extends ScanBaseActivity> activityRef;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public ScanActivityHandler(WeakReference<? extends ScanBaseActivity> activityRef) {
        super(Looper.getMainLooper());
        this.activityRef = activityRef;
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (running) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * Decodes a landscape NV21 frame turned to portrait (width and height swap).
     */
    void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;
        ScanBaseActivity activity = activityRef.get();
        String text = null;
        if (activity != null) {
            int left = Math.max(0, Math.min(activity.getX(), portraitWidth - 1));
            int top = Math.max(0, Math.min(activity.getY(), portraitHeight - 1));
            int cropWidth = activity.getCropWidth() > 0 ? Math.min(activity.getCropWidth(), portraitWidth - left) : portraitWidth - left;
            int cropHeight = activity.getCropHeight() > 0 ? Math.min(activity.getCropHeight(), portraitHeight - top) : portraitHeight - top;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                        left, top, cropWidth, cropHeight, false);
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                text = result.getText();
            } catch (ReaderException | IllegalArgumentException e) {
                text = null;
            } finally {
                reader.reset();
            }
        }
        if (text != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        ScanBaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (msg.what == MSG_DECODE_SUCCEEDED) {
            activity.handleDecode((String) msg.obj);
            if (!activity.isFinishing()) {
                requestFrame();
            }
        } else if (msg.what == MSG_DECODE_FAILED) {
            requestFrame();
        }
    }

    /**
     * Stops the preview and the decoding; no result is handed on afterwards.
     */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
