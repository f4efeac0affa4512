/*
 * Image editing screen that loads a picture from the Intent's URI. Through mImgView the user can
 * doodle, add text, mosaic and crop. getBitmap() gives the base class a downsampled source image,
 * and the click handlers forward toolbar actions to the view and switch the operation panel.
 * onDoneClick() writes the edited bitmap to storage and returns its path under KEY_IMAGE_CROP_PATH
 * with RESULT_OK.
 */
package com.cydetec.imageselector.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.imageselector.crop.core.ImageMode;
import com.cydetec.imageselector.crop.core.ImageText;
import com.cydetec.imageselector.crop.core.file.ImageAssetFileDecoder;
import com.cydetec.imageselector.crop.core.file.ImageDecoder;
import com.cydetec.imageselector.crop.core.file.ImageFileDecoder;
import com.cydetec.imageselector.utils.StorageUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class ImageEditActivity extends ImageEditBaseActivity {

    /**
     * Callers put the source image here as a Uri. Both getBitmap() and onDoneClick() read it.
     */
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    public static final String KEY_IMAGE_CROP_PATH = "ImgCropPath";

    @Override
    public void onClick(View view) {
        // A return of 1 from the analytics bridge consumes the click, so the base handling is
        // skipped.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        super.onClick(view);
    }

    @Override
    public Bitmap getBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        ImageDecoder decoder = null;
        // Only the file and asset schemes get a decoder. Any other scheme, or an empty path, gives
        // a null bitmap.
        if (!TextUtils.isEmpty(path)) {
            switch (uri.getScheme()) {
                case "file":
                    decoder = new ImageFileDecoder(uri);
                    break;
                case "asset":
                    decoder = new ImageAssetFileDecoder(this, uri);
                    break;
            }
        }

        if (decoder == null) {
            return null;
        }

        // This first pass reads only the image's dimensions from the path, without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // downsample so the decoded width roughly matches the screen width
        options.inSampleSize = options.outWidth / getResources().getDisplayMetrics().widthPixels;
        // inJustDecodeBounds is still set for this decode, so it returns no pixels. Only the next
        // call produces the bitmap.
        decoder.decode(options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decoder.decode(options);
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    @Override
    public void onText(ImageText text) {
        mImgView.addStickerText(text);
    }

    @Override
    public void onModeClick(ImageMode mode) {
        // Tapping the active mode again turns it off, to NONE.
        if (mImgView.getMode() == mode) {
            mode = ImageMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();

        // Entering CLIP switches the operation panel to its clip state, 1.
        if (mode == ImageMode.CLIP) {
            setOpDisplay(1);
        }
    }

    @Override
    public void onUndoClick() {
        ImageMode mode = mImgView.getMode();
        // Undo applies only to doodle and mosaic strokes; other modes ignore it.
        if (mode == ImageMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == ImageMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    @Override
    public void onDoneClick() {
        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        if (uri == null) {
            finish();
            return;
        }
        String path = uri.getPath();

        if (!TextUtils.isEmpty(path)) {
            // If rendering returns null, the activity stays open and sets no result.
            Bitmap bitmap = mImgView.saveBitmap();
            if (bitmap != null) {
                String imgPath = StorageUtils.getSavePath(this) + "/";
                // The millisecond timestamp gives each save its own file name.
                String imgName = "cydetec_" + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent();
                if (StorageUtils.saveBitmap(bitmap, imgPath, imgName)) {
                    intent.putExtra(KEY_IMAGE_CROP_PATH, imgPath + imgName);
                } else {
                    // If writing fails, the original image path is returned instead, still with
                    // RESULT_OK.
                    intent.putExtra(KEY_IMAGE_CROP_PATH, path);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        // The panel returns to 1 only if the view is still in CLIP mode afterwards; otherwise it
        // goes to 0.
        setOpDisplay(mImgView.getMode() == ImageMode.CLIP ? 1 : 0);
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        setOpDisplay(mImgView.getMode() == ImageMode.CLIP ? 1 : 0);
    }

    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onColorChanged(int checkedColor) {
        mImgView.setPenColor(checkedColor);
    }

    @Override
    public void onCreated() {
    }
}
