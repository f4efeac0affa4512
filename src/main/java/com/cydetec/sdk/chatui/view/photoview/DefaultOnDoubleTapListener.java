/*
 * Handles tap gestures for an image managed by a PhotoViewAttacher, which holds all the zoom and
 * listener state read here. A double tap steps the zoom from below-medium to medium, to maximum,
 * and then back to minimum, anchored at the tap point. A confirmed single tap goes to the
 * photo-tap listener as a fraction of the displayed image when it lands inside it, or else to the
 * view-tap listener in raw view coordinates. The attacher can be replaced through
 * setPhotoViewAttacher, and with none set both handlers return false.
 */
package com.cydetec.sdk.chatui.view.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher mPhotoViewAttacher;

    public DefaultOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        setPhotoViewAttacher(photoViewAttacher);
    }
    public void setPhotoViewAttacher(PhotoViewAttacher photoViewAttacher) {
        this.mPhotoViewAttacher = photoViewAttacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (this.mPhotoViewAttacher == null) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from reading or setting the scale is caught and
        // ignored, and the double tap is still reported as handled.
        try {
            float scale = this.mPhotoViewAttacher.getScale();
            float x = ev.getX();
            float y = ev.getY();
            // For example, with minimum 1, medium 1.75 and maximum 3: a scale of 1 goes to 1.75,
            // 1.75 goes to 3, and 3 or more goes back to 1.
            if (scale < this.mPhotoViewAttacher.getMediumScale()) {
                this.mPhotoViewAttacher.setScale(this.mPhotoViewAttacher.getMediumScale(), x, y, true);
            } else if ((scale >= this.mPhotoViewAttacher.getMediumScale()) && (scale < this.mPhotoViewAttacher.getMaximumScale())) {
                this.mPhotoViewAttacher.setScale(this.mPhotoViewAttacher.getMaximumScale(), x, y, true);
            } else {
                this.mPhotoViewAttacher.setScale(this.mPhotoViewAttacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        // Returning false leaves the intermediate down, move and up events of the double tap
        // unconsumed.
        return false;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {

        if (this.mPhotoViewAttacher == null)
            return false;

        ImageView imageView = this.mPhotoViewAttacher.getImageView();
        if (this.mPhotoViewAttacher.getOnPhotoTapListener() != null) {
            RectF displayRect = this.mPhotoViewAttacher.getDisplayRect();
            if (null != displayRect) {
                float x = ev.getX();
                float y = ev.getY();

                // The fractions below fall between 0 and 1 only because the point is known to lie
                // inside the rect.
                if (displayRect.contains(x, y)) {

                    // For example, with left 100 and width 400, a tap at x 300 gives (300 - 100) /
                    // 400 = 0.5.
                    float xResult = (x - displayRect.left)
                            / displayRect.width();
                    float yResult = (y - displayRect.top)
                            / displayRect.height();

                    this.mPhotoViewAttacher.getOnPhotoTapListener().onPhotoTap(imageView,
                            xResult, yResult);
                    // Returning here means a tap on the image never also reaches the view-tap
                    // listener.
                    return true;
                }
            }
        }
        // Reached when there is no photo listener, no display rect, or the tap lies outside the
        // image. The method returns false even after notifying this listener.
        if (this.mPhotoViewAttacher.getOnViewTapListener() != null) {
            this.mPhotoViewAttacher.getOnViewTapListener().onViewTap(imageView,
                    ev.getX(), ev.getY());
        }

        return false;
    }
}
