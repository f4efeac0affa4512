/*
 * Slides a view out toward one edge inside a temporary clipping FrameLayout, so it disappears
 * underneath its own bounds. animate() puts the frame at the view's index in the parent and moves
 * the view's translation by one full width or height through an AnimatorSet. At the end it hides
 * the view, plays the slide backwards and returns the view to its original index. The slide
 * animator is kept in a field so the end callback can reverse it.
 */
package com.cydetec.imageselector.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class SlideOutUnderneathAnimation extends Animation {

    private AnimationListener listener;
    private int direction;
    private TimeInterpolator interpolator;
    private long duration;
    private ValueAnimator slideAnim;

    public SlideOutUnderneathAnimation(View view) {
        super.view = view;

        // Defaults: slide out to the left over 500 ms with an accelerate-decelerate curve and no
        // listener.
        direction = 1;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 500;
        listener = null;
    }

    @Override
    public void animate() {
        // The view must be attached to a ViewGroup parent. Its index is kept so the view returns
        // to the same slot.
        final ViewGroup parentView = (ViewGroup) view.getParent();
        final FrameLayout slideOutFrame = new FrameLayout(view.getContext());
        final int positionView = parentView.indexOfChild(view);

        slideOutFrame.setLayoutParams(view.getLayoutParams());
        slideOutFrame.setClipChildren(true);

        parentView.removeView(view);
        slideOutFrame.addView(view);
        parentView.addView(slideOutFrame, positionView);

        // The target is relative to the current translation. Example: direction 1 with
        // translationX 0 and width 300 ends at -300, fully past the frame's left edge.
        switch (direction) {
            case 1:
                slideAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_X, view.getTranslationX() - view.getWidth());
                break;
            case 2:
                slideAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_X, view.getTranslationX() + view.getWidth());
                break;
            case 3:
                slideAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_Y, view.getTranslationY() - view.getHeight());
                break;
            case 4:
                slideAnim = ObjectAnimator.ofFloat(view,
                        View.TRANSLATION_Y, view.getTranslationY() + view.getHeight());
                break;
            default:
        }


        AnimatorSet set = new AnimatorSet();
        set.play(slideAnim);
        // AnimatorSet passes its interpolator and duration on to the slide animator it plays.
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                try {
                    // The view is hidden first, so the reverse slide that brings it back to its
                    // starting translation runs out of sight. The view stays INVISIBLE afterwards.
                    view.setVisibility(View.INVISIBLE);
                    slideAnim.reverse();

                    // The view is taken out of the frame before being re-added at its old index,
                    // since a View can have only one parent.
                    slideOutFrame.removeAllViews();
                    parentView.removeView(slideOutFrame);
                    parentView.addView(view, positionView);
                    if (null != getListener()) {
                        getListener().onAnimationEnd(SlideOutUnderneathAnimation.this);
                    }
                } catch (Throwable e) {
                    // Even when unwrapping throws, the listener still hears that the animation
                    // ended.
                    if (null != getListener()) {
                        getListener().onAnimationEnd(SlideOutUnderneathAnimation.this);
                    }
                }

            }
        });

        set.start();
    }

    public int getDirection() {
        return direction;
    }

    /**
     * @param direction 1 to the left, 2 to the right, 3 to the top or 4 to the bottom
     */
    public SlideOutUnderneathAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public SlideOutUnderneathAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public SlideOutUnderneathAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }


    private AnimationListener getListener() {
        return listener;
    }

    public SlideOutUnderneathAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }


}
