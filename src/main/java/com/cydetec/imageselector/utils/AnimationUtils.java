/*
 * Builds view animations with the platform animation API: a fade that also settles the view's
 * visibility when it ends, and a scale-plus-vertical-move set that maps one rectangle onto
 * another. Alpha attaches and configures its animation itself, while moveAndScale only returns an
 * unstarted set for the caller to apply.
 */
package com.cydetec.imageselector.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画辅助类
 */
public class AnimationUtils {

    /**
     * 淡入, 淡出动画
     *
     * @param from        起始透明度
     * @param to          终止透明度
     * @param duration    动画时长
     * @param isDismiss   true,动画结束后隐藏, false,动画结束后显示
     * @param view        作用视图
     */
    public static void Alpha(float from, float to,
                             int duration, final boolean isDismiss, final View view){
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(duration);
        view.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Making the view visible at the start lets a fade-in show on a view that was GONE
                // before.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter is not set, so the alpha snaps back when the fade ends; the final look
                // comes from this visibility choice alone.
                if(isDismiss) {
                    view.setVisibility(View.GONE);
                }
                else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static AnimationSet moveAndScale(int fromLeft, int toLeft, int fromRight, int toRight,
                                            int fromTop, int toTop, int fromBottom, int toBottom,
                                            int duration){
        // Scale factors are target size over start size, e.g. a width going from 100 to 200 px
        // gives 2.0; the pivot is the start rectangle's integer-divided horizontal centre and its
        // top edge, in absolute pixels. A zero start width or height yields an infinite or NaN
        // factor, since the division is in float.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, (toRight-toLeft)/((fromRight - fromLeft)*1f),
                1f, (toBottom-toTop)/((fromBottom - fromTop)*1f), (fromLeft+fromRight)/2, fromTop);
        // Only a vertical move by toTop - fromTop is applied; the horizontal offset stays zero.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toTop-fromTop);
        // true makes both children share one interpolator, and the duration set on the set below
        // is pushed to each child.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(duration);
        return set;
    }
}
