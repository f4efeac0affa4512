/*
 * Slides a view into place from one edge by wrapping it in a temporary clipping FrameLayout, so
 * the view appears from underneath its own bounds. animate() puts the frame at the view's index in
 * the parent and offsets the view by its full width or height. It then animates the translation,
 * and at the end puts the view back at the same index. Direction, interpolator and duration are
 * read when animate() builds the animator, but the listener is looked up only when the animation
 * ends.
 */
package com.cydetec.imageselector.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class SlideInUnderneathAnimation extends Animation {

    private AnimationListener listener;
    private int direction;
    private TimeInterpolator interpolator;
    private long duration;

    public SlideInUnderneathAnimation(View view) {
        super.view = view;

        // Defaults: slide in from the left over 500 ms with an accelerate-decelerate curve and no
        // listener.
        direction = 1;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 500;
        listener = null;
    }

    @Override
    public void animate() {
        // The view must already have a ViewGroup parent. Its index is saved so that the frame, and
        // later the view, take the same slot.
        final ViewGroup parentView = (ViewGroup) view.getParent();
        final FrameLayout slideInFrame = new FrameLayout(view.getContext());
        ObjectAnimator objectAnim = null;
        final int positionView = parentView.indexOfChild(view);

        // The frame reuses the view's layout params so it fills the view's place, and clipChildren
        // hides the part of the view that is still offset.
        slideInFrame.setLayoutParams(view.getLayoutParams());
        slideInFrame.setClipChildren(true);

        parentView.removeView(view);
        slideInFrame.addView(view);
        parentView.addView(slideInFrame, positionView);

        // These sizes come from the view's last layout. For a view never laid out both are 0, so
        // there is no offset to slide from.
        final float width = view.getWidth();
        final float height = view.getHeight();

        // Example: direction 2 with a 300 px wide view starts at translationX 300, just past the
        // right edge, and animates toward the frame's X value.
        switch (direction) {
            case 1:
                view.setTranslationX(-width);
                objectAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_X, slideInFrame.getX());
                break;
            case 2:
                view.setTranslationX(width);
                objectAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_X, slideInFrame.getX());
                break;
            case 3:
                view.setTranslationY(-height);
                objectAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_Y, slideInFrame.getY());
                break;
            case 4:
                view.setTranslationY(height);
                objectAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_Y, slideInFrame.getY());
                break;
            default:
        }

        // Any direction other than 1 to 4 creates no animator, so the method returns without
        // animating or calling the listener.
        if (objectAnim == null)
            return;
        objectAnim.setInterpolator(interpolator);
        objectAnim.setDuration(duration);

        objectAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // The view is detached from the frame before being re-added, since a View can
                    // have only one parent. The frame's params, which were the view's, go back on
                    // it.
                    slideInFrame.removeAllViews();
                    view.setLayoutParams(slideInFrame.getLayoutParams());
                    parentView.removeView(slideInFrame);
                    parentView.addView(view, positionView);
                    if (null != getListener()) {
                        getListener().onAnimationEnd(SlideInUnderneathAnimation.this);
                    }
                } catch (Throwable e) {
                    if (null != getListener()) {
                        getListener().onAnimationEnd(SlideInUnderneathAnimation.this);
                    }
                }

            }
        });

        objectAnim.start();
    }


    public int getDirection() {
        return direction;
    }

    /**
     * @param direction 1 from the left, 2 from the right, 3 from the top or 4 from the bottom
     */
    public SlideInUnderneathAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public SlideInUnderneathAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public SlideInUnderneathAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    private AnimationListener getListener() {
        return listener;
    }

    public SlideInUnderneathAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

}
