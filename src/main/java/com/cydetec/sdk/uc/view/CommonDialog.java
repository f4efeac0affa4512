/*
 * Builds a centered alert dialog with a title, a message or custom view, and one or two buttons.
 * The setters only store values; onCreate lays out the window and initView applies them, so they
 * take effect only when called before the dialog is first shown, except setType, which updates the
 * buttons at any time. Button clicks are throttled to one per second. With an
 * OnCommonDialogCancelListener, the listener decides whether to close; without one, submit closes
 * the dialog and cancel goes through the show count kept by showDialog and dismissLoading.
 */
package com.cydetec.sdk.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.util.AppUtil;

public class CommonDialog extends Dialog {
    /**
     * Values for setType: one button shows only submit; two buttons also show cancel and the
     * divider between them.
     */
    public final static int SINGLE_BUTTON_TYPE = 0;
    public final static int DOUBLE_BUTTON_TYPE = 1;

    private int type = SINGLE_BUTTON_TYPE;
    private String mTitle = "";
    private boolean isShowTitle = true;
    private CharSequence mMessage = "";
    /**
     * mMessageColor, mCancelColor and mSubmitColor may each hold either a color resource id or a
     * color value; applyTextColor decides which.
     */
    private int mMessageColor = R.color.uc_color_333333;
    private String mSubmit = "";
    /**
     * -1 means not set; initView replaces it with a default color resource.
     */
    private int mSubmitColor = -1;
    private String mCancel = "";
    private int mCancelColor = R.color.uc_color_6d6d6d;
    private int[] colorsWhite = new int[]{Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};
    private int[] colorsRed = new int[]{Color.rgb(0xd6, 0xe, 0x7), Color.rgb(0xd6, 0xe, 0x7)};
    /**
     * Number of showDialog calls not yet matched by dismissLoading.
     */
    private int requestNum = 0;
    private Drawable cancelBackGround;
    private Drawable submitBackGround;
    private int txtMessageSize = 0;
    View mCustomView = null;

    LinearLayout llayoutBg;
    FrameLayout flMessage;
    TextView txtMessage;
    TextView txtCancel;
    TextView txtSubmit;
    View viewMiddle;
    CheckBox checkboxNotPrompt;
    private OnCommonDialogCancelListener mOnCommonDialogListener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature has to come before setContentView, which is called further down.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is anchored at the top and pushed down by half the first value from
        // AppUtil.getScreenSize, plus 150 pixels.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        final int screenHeight = AppUtil.getScreenSize(getContext())[0];
        params.y = screenHeight / 2 + 150;
        window.setAttributes(params);
        setContentView(R.layout.uc_base_common_dialog);
        // The system won't cancel the dialog; keys are routed through onKeyDown to cancelDialog
        // instead.
        setCancelable(false);
        initView();
    }

    private void resizeDrawable(TextView txt, int resId, int dp) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        drawable.setBounds(0, 0, dp, dp);
        txt.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * ContextCompat.getColor throws for an int that names no color resource, and the catch then
     * applies the same int as a color value.
     */
    private void applyTextColor(TextView txt, int color) {
        try {
            txt.setTextColor(ContextCompat.getColor(getContext(), color));
        } catch (Exception e) {
            txt.setTextColor(color);
        }
    }

    private void initView() {
        llayoutBg = findViewById(R.id.uc_base_dialog_llayout_bg);
        flMessage = findViewById(R.id.uc_base_dialog_message_layout);
        TextView txtDialogTitle = findViewById(R.id.uc_base_dialog_txt_dialog_title);
        txtMessage = findViewById(R.id.uc_base_dialog_txt_message);
        txtCancel = findViewById(R.id.uc_base_dialog_txt_cancel);
        txtSubmit = findViewById(R.id.uc_base_dialog_txt_submit);
        checkboxNotPrompt = findViewById(R.id.uc_base_dialog_checkbox_not_prompt);
        findViewById(R.id.uc_base_dialog_view_bg);
        viewMiddle = findViewById(R.id.uc_base_dialog_view_middle);

        // The dialog body gets a rounded gradient built from colorsWhite, which setColors can
        // replace before creation.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colorsWhite);
        gradientDrawable.setCornerRadius(16.0F);
        llayoutBg.setBackground(gradientDrawable);
        // The title shows only when isShowTitle is true and mTitle is non-empty.
        if (isShowTitle) {
            txtDialogTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mTitle)) {
                txtDialogTitle.setVisibility(View.GONE);
            } else {
                txtDialogTitle.setText(mTitle);
            }
        } else {
            txtDialogTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            txtMessage.setText(mMessage);
        }
        if (txtMessageSize != 0) {
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtMessageSize);
        }
        // A custom view hides the message text and is added to the message container in its place.
        if (mCustomView != null) {
            txtMessage.setVisibility(View.GONE);
            flMessage.addView(mCustomView);
        }

        if (!TextUtils.isEmpty(mSubmit)) {
            txtSubmit.setText(mSubmit);
        }

        if (!TextUtils.isEmpty(mCancel)) {
            txtCancel.setText(mCancel);
        }
        applyTextColor(txtMessage, mMessageColor);
        applyTextColor(txtCancel, mCancelColor);

        if (-1 == mSubmitColor) mSubmitColor = R.color.uc_color_0388fb;
        // mSubmitColor 可能是颜色资源 id，也可能是颜色值
        applyTextColor(txtSubmit, mSubmitColor);

        if (cancelBackGround == null) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colorsWhite);
            gradientDrawable.setCornerRadius(8.0F);
            gradientDrawable.setStroke(2, Color.rgb(0xca, 0xca, 0xca));
            cancelBackGround = gradientDrawable;
        }
        if (submitBackGround == null) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colorsRed);
            gradientDrawable.setCornerRadius(8.0F);
            submitBackGround = gradientDrawable;
        }
        // Applies the current type now that the button views exist; a setType call before creation
        // only stored the value, because updateView returns early while the views are null.
        updateView();
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;

                // Both buttons share the one-second throttle in isItemLong.
                if (!isItemLong()) return;
                cancelDialog();
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;

                if (!isItemLong()) return;
                if (mOnCommonDialogListener != null) {
                    //设置了监听时，由监听方决定dialog是否关闭
                    mOnCommonDialogListener.onSubmit(CommonDialog.this);
                } else {
                    // Submit without a listener resets the show count, so one click closes the
                    // dialog however many showDialog calls are pending.
                    requestNum = 0;
                    dismiss();
                }
            }
        });
    }

    private void updateView() {
        if (txtSubmit == null || txtCancel == null) return;
        switch (type) {
            case SINGLE_BUTTON_TYPE: {
                viewMiddle.setVisibility(View.GONE);
                txtSubmit.setVisibility(View.VISIBLE);
                txtCancel.setVisibility(View.GONE);
                break;
            }
            case DOUBLE_BUTTON_TYPE: {
                viewMiddle.setVisibility(View.VISIBLE);
                txtSubmit.setVisibility(View.VISIBLE);
                txtCancel.setVisibility(View.VISIBLE);
                break;
            }

        }
    }

    public TextView getMessageTv() {
        return txtMessage;
    }

    public void setType(int type) {
        this.type = type;
        updateView();
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void setTxtMessageSize(int size) {
        txtMessageSize = size;
    }

    public void setMessage(CharSequence mMessage) {
        this.mMessage = mMessage;
    }

    public void setMessageColor(int mMessageColor) {
        this.mMessageColor = mMessageColor;
    }

    public void setSubmit(String mSubmit) {
        this.mSubmit = mSubmit;
    }

    public void setCancel(String mCancel) {
        this.mCancel = mCancel;
    }

    public void setCancelColor(int mCancelColor) {
        this.mCancelColor = mCancelColor;
    }

    public void setSubmitColor(int mSubmitColor) {
        this.mSubmitColor = mSubmitColor;
    }

    public void setCancelBackgroud(Drawable drawable) {
        cancelBackGround = drawable;
    }

    public void setSubmitBackground(Drawable drawable) {
        submitBackGround = drawable;
    }

    public void setColors(int[] colors) {
        colorsWhite = colors;
    }

    public void setOnCommonDialogListener(OnCommonDialogCancelListener mListener) {
        mOnCommonDialogListener = mListener;
    }

    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    /**
     * Time in milliseconds of the last accepted button click.
     */
    private long itemLong = 0;

    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one; rejected
     * clicks don't move the mark. Example: a click accepted at 5000 makes 5800 rejected and 6001
     * accepted.
     */
    private boolean isItemLong() {
        long time = System.currentTimeMillis();
        if (time - itemLong > 1000) {
            itemLong = time;
            return true;
        } else {
            return false;

        }
    }

    /**
     * Without a listener, cancel acts like one dismissLoading call, so the dialog stays open while
     * other showDialog requests remain.
     */
    private void cancelDialog() {
        if (mOnCommonDialogListener != null) {
            //设置了监听时，由监听方决定dialog是否关闭
            mOnCommonDialogListener.onCancel(CommonDialog.this);
        } else {
            dismissLoading();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, is consumed while the dialog is showing and treated as cancel.
        if (isShowing()) {
            cancelDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Counts every request but shows the dialog only once.
     */
    public void showDialog() {
        requestNum++;
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Closes only when the count drops to zero, so two showDialog calls need two dismissLoading
     * calls. With no pending count it dismisses at once.
     */
    public void dismissLoading() {
        if (requestNum > 0) {
            requestNum--;
            if (requestNum == 0) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
}
