package com.cydetec.imageselector.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydetec.imageselector.R;
import com.cydetec.imageselector.crop.core.ImageMode;
import com.cydetec.imageselector.crop.core.ImageText;
import com.cydetec.imageselector.crop.view.ImageEditView;

/**
 * Screen of the picture editor: the edit view, a mode bar (doodle with its colours, mosaic,
 * text, clip, undo) and, in clip mode, the clip bar (cancel, reset, rotate, done). The subclass
 * supplies the picture and handles each button.
 */
public abstract class ImageEditBaseActivity extends Activity implements View.OnClickListener {

    protected ImageEditView mImgView;
    private View mModeBar;
    private View mClipBar;
    private View mColorBar;
    private View mUndoView;
    private int mPenColor;

    public abstract Bitmap getBitmap();

    public abstract void onText(ImageText text);

    public abstract void onModeClick(ImageMode mode);

    public abstract void onUndoClick();

    public abstract void onCancelClick();

    public abstract void onDoneClick();

    public abstract void onCancelClipClick();

    public abstract void onDoneClipClick();

    public abstract void onResetClipClick();

    public abstract void onRotateClipClick();

    public abstract void onColorChanged(int checkedColor);

    public abstract void onCreated();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.image_edit_activity);
        mImgView = findViewById(R.id.image_edit_view);
        mModeBar = findViewById(R.id.image_edit_mode_bar);
        mClipBar = findViewById(R.id.image_edit_clip_bar);
        mColorBar = findViewById(R.id.image_edit_colors);
        mUndoView = findViewById(R.id.image_edit_undo);
        int[] ids = {R.id.image_edit_cancel, R.id.image_edit_done, R.id.image_edit_doodle, R.id.image_edit_mosaic,
                R.id.image_edit_text, R.id.image_edit_clip, R.id.image_edit_undo, R.id.image_edit_clip_cancel,
                R.id.image_edit_clip_done, R.id.image_edit_clip_reset, R.id.image_edit_clip_rotate,
                R.id.image_edit_color_red, R.id.image_edit_color_white, R.id.image_edit_color_blue};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mPenColor = getResources().getColor(R.color.image_edit_red);
        mImgView.setImageBitmap(bitmap);
        mImgView.setPenColor(mPenColor);
        updateModeUI();
        setOpDisplay(0);
        onCreated();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_edit_cancel) {
            onCancelClick();
        } else if (id == R.id.image_edit_done) {
            onDoneClick();
        } else if (id == R.id.image_edit_doodle) {
            onModeClick(ImageMode.DOODLE);
        } else if (id == R.id.image_edit_mosaic) {
            onModeClick(ImageMode.MOSAIC);
        } else if (id == R.id.image_edit_clip) {
            onModeClick(ImageMode.CLIP);
        } else if (id == R.id.image_edit_text) {
            showTextDialog();
        } else if (id == R.id.image_edit_undo) {
            onUndoClick();
        } else if (id == R.id.image_edit_clip_cancel) {
            onCancelClipClick();
        } else if (id == R.id.image_edit_clip_done) {
            onDoneClipClick();
        } else if (id == R.id.image_edit_clip_reset) {
            onResetClipClick();
        } else if (id == R.id.image_edit_clip_rotate) {
            onRotateClipClick();
        } else if (id == R.id.image_edit_color_red || id == R.id.image_edit_color_white || id == R.id.image_edit_color_blue) {
            int color = id == R.id.image_edit_color_red ? R.color.image_edit_red
                    : id == R.id.image_edit_color_white ? R.color.white : R.color.image_edit_blue;
            mPenColor = getResources().getColor(color);
            onColorChanged(mPenColor);
        }
    }

    private void showTextDialog() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setView(input)
                .setPositiveButton(R.string.image_edit_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(input.getText())) {
                            onText(new ImageText(input.getText().toString(), mPenColor));
                        }
                    }
                })
                .setNegativeButton(R.string.image_edit_cancel, null)
                .show();
    }

    /** Marks the active mode; the colours show while doodling, undo while doodling or painting mosaic. */
    public void updateModeUI() {
        ImageMode mode = mImgView.getMode();
        findViewById(R.id.image_edit_doodle).setSelected(mode == ImageMode.DOODLE);
        findViewById(R.id.image_edit_mosaic).setSelected(mode == ImageMode.MOSAIC);
        findViewById(R.id.image_edit_clip).setSelected(mode == ImageMode.CLIP);
        mColorBar.setVisibility(mode == ImageMode.DOODLE ? View.VISIBLE : View.GONE);
        mUndoView.setVisibility(mode == ImageMode.DOODLE || mode == ImageMode.MOSAIC ? View.VISIBLE : View.GONE);
    }

    /** 0: the mode bar, 1: the clip bar. */
    public void setOpDisplay(int op) {
        mModeBar.setVisibility(op == 1 ? View.GONE : View.VISIBLE);
        mClipBar.setVisibility(op == 1 ? View.VISIBLE : View.GONE);
        if (op != 1) {
            updateModeUI();
        }
    }
}
