package com.cydetec.imageselector.anim;

import android.view.View;

/**
 * A view animation that runs with animate() and tells its listener when it ends.
 */
public abstract class Animation {

    protected View view;

    public abstract void animate();

    public interface AnimationListener {
        void onAnimationEnd(Animation animation);
    }
}
