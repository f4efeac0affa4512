package com.cydetec.sdk.chatui.biz.lianjiacrm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** A star rating in whole stars that tells its listener the old and the new score. */
public class CommonRatingBar extends RatingBar implements RatingBar.OnRatingBarChangeListener {
    private OnSeekChangedListener mListener;
    private int mScore;

    public CommonRatingBar(Context context) {
        this(context, null);
    }

    public CommonRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyle);
        setStepSize(1);
        setOnRatingBarChangeListener(this);
    }

    public void setOnSeekChangedListener(OnSeekChangedListener listener) {
        mListener = listener;
    }

    public void setRating(int rating) {
        super.setRating(rating);
    }

    public float getRatings() {
        return getRating();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int old = mScore;
        mScore = Math.round(rating);
        if (mListener != null && old != mScore) {
            mListener.onSeekChanged(this, old, mScore);
        }
    }

    public interface OnSeekChangedListener {
        void onSeekChanged(CommonRatingBar ratingBar, int oldScore, int newScore);
    }
}
