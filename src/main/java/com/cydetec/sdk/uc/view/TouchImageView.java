/*
 * An image view that handles its own touches to record where on screen the last touch was released
 * and to turn single taps into performClick calls. Both coordinates start at -1 and are refreshed
 * on each ACTION_UP, before the gesture detector sees the event.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView implements View.OnTouchListener,ITouchView {
    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        detector = new GestureDetector(getContext(),gestureListener);
    }

    private GestureDetector detector = null;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            performClick();
            return super.onSingleTapUp(e);
        }
    };

    private float lastTouchXInScreen = -1;
    private float lastTouchYInScreen = -1;

    /**
     * Returning true consumes every event, so click listeners run only through the detector's
     * single-tap callback. Because the coordinates are stored first, a listener can read the
     * position of the tap that fired it.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastTouchXInScreen = event.getRawX();
            lastTouchYInScreen = event.getRawY();
        }
        detector.onTouchEvent(event);
        return true;
    }

    public float getRawXInScreen() {
        return lastTouchXInScreen;
    }


    public float getRawYInScreen() {
        return lastTouchYInScreen;
    }
}
