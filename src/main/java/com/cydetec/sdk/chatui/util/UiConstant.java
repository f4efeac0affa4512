package com.cydetec.sdk.chatui.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.cydetec.sdk.chatui.R;

/** The IM screens' theme colour and image placeholders. */
public class UiConstant {
    public static int getMainColor() {
        return R.color.chatui_main_color;
    }

    public static int getImageLoadingPlaceholder() {
        return R.drawable.chatui_default_image;
    }

    public static int getImageDownloadFailPlaceholder() {
        return R.drawable.chatui_default_image;
    }

    public static int getHouseDefaultImageLong() {
        return R.drawable.chatui_default_image;
    }

    public static int getImageLoadingProgressImage() {
        return R.drawable.chatui_chat_img_loading_circle;
    }

    /** One turn a second, for ever, about the centre. */
    public static Animation getImageLoadingAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
