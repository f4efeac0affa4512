package com.cydetec.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-state panel of a list: a picture in the middle, a main title under it and a sub title (e.g. a
 * retry hint) below; an empty title is hidden.
 */
public class CommonEmptyPanel extends LinearLayout {
    private final ImageView mCenterImage;
    private final TextView mMainTitle;
    private final TextView mSubTitle;

    public CommonEmptyPanel(Context context) {
        this(context, null);
    }

    public CommonEmptyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mCenterImage = new ImageView(context);
        mMainTitle = new TextView(context);
        mSubTitle = new TextView(context);
        mMainTitle.setGravity(Gravity.CENTER);
        mSubTitle.setGravity(Gravity.CENTER);
        addView(mCenterImage);
        addView(mMainTitle);
        addView(mSubTitle);
    }

    public void setCenterImageView(Drawable drawable) {
        mCenterImage.setImageDrawable(drawable);
    }

    public void setMainTitle(CharSequence title) {
        setText(mMainTitle, title);
    }

    public void setSubTitle(CharSequence title) {
        setText(mSubTitle, title);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
