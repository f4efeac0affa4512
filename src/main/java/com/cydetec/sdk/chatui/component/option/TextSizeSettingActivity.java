/*
 * Lets the user preview and save a chat text scale chosen from four steps. The scale stored in
 * MsgOptionsConfigSP sets the slider's start position and the first preview size. Each slider move
 * maps its position to a scale through matchFontScale and resizes the two sample texts. Only the
 * save button writes mFontScale back, then finishes.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.view.TextSizeSettingView;

public class TextSizeSettingActivity extends ChatUiBaseActivity {
    /**
     * Slider positions 0 to 3 map to these scales in order; the 16 dip preview base is multiplied
     * by them.
     */
    private static final float FONT_SCALE_0 = 1.0f;
    private static final float FONT_SCALE_1 = 1.2f;
    private static final float FONT_SCALE_2 = 1.4f;
    private static final float FONT_SCALE_3 = 1.6f;

    private TextView mTvText1;
    private TextView mTvText2;
    private TextSizeSettingView mTextSizeSettingView;
    private float mFontScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_text_size_setting);
        initView();
        // A stored -1 is treated as no saved value and previews at scale 1. initView runs first
        // because setTextSize needs the text views it looks up.
        float fontScale = MsgOptionsConfigSP.getInstance().getFontScale();
        if (fontScale == -1) {
            fontScale = 1;
        }
        setTextSize(fontScale);
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_title_set_text_size));
        final TextView rightTextBtn = findView(R.id.base_title_right_text_btn);
        rightTextBtn.setVisibility(View.VISIBLE);
        rightTextBtn.setText(getString(R.string.chatui_save));
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Clearing the listener makes later taps before the activity closes do nothing, so
                // the value is saved once.
                rightTextBtn.setOnClickListener(null);
                MsgOptionsConfigSP.getInstance().setFontScale(mFontScale);
                finish();
            }
        });

        mTvText1 = (TextView) findViewById(R.id.tv_text1);
        mTvText2 = (TextView) findViewById(R.id.tv_text2);
        mTextSizeSettingView = (TextSizeSettingView) findViewById(R.id.text_size_setting);
        mTextSizeSettingView.setOnPointResultListener(new TextSizeSettingView.OnPointResultListener() {
            @Override
            public void onPointResult(int result) {
                mFontScale = matchFontScale(result);
                setTextSize(mFontScale);
            }
        });

        // matchDefaultPosition also sets mFontScale to the stored value, so saving without moving
        // the slider writes back what was read.
        mTextSizeSettingView.setDefaultPosition(matchDefaultPosition());

        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_title_set_text_size));

        ((ImageView) findView(R.id.iv_launcher1)).setImageDrawable(PhotoUtils.getAppIcon(this, getPackageName()));
        ((ImageView) findView(R.id.iv_launcher2)).setImageDrawable(PhotoUtils.getAppIcon(this, getPackageName()));
    }

    private void setTextSize(float fontScale) {
        // Example: position 2 gives scale 1.4, so both previews become 16 × 1.4 = 22.4 dip.
        float origin = 16;
        mTvText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, origin * fontScale);
        mTvText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, origin * fontScale);
    }

    private int matchDefaultPosition() {
        mFontScale = MsgOptionsConfigSP.getInstance().getFontScale();

        // Uses exact float equality, so any stored value that is not one of the four constants,
        // such as -1, lands on position 0.
        if (mFontScale == FONT_SCALE_0) {
            return 0;
        } else if (mFontScale == FONT_SCALE_1) {
            return 1;
        } else if (mFontScale == FONT_SCALE_2) {
            return 2;
        } else if (mFontScale == FONT_SCALE_3) {
            return 3;
        }
        return 0;
    }

    private float matchFontScale(int position) {
        float fontScale = FONT_SCALE_0;
        // Positions outside 0 to 3 keep the FONT_SCALE_0 default.
        switch (position) {
            case 0:
                fontScale = FONT_SCALE_0;
                break;
            case 1:
                fontScale = FONT_SCALE_1;
                break;
            case 2:
                fontScale = FONT_SCALE_2;
                break;
            case 3:
                fontScale = FONT_SCALE_3;
                break;
        }
        return fontScale;
    }
}
