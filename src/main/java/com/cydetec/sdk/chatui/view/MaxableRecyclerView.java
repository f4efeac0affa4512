/*
 * Caps the size the recycler view may measure to, using either a fixed maximum or a fraction of
 * the size the parent offers, both read from XML attributes. onMeasure handles each axis on its
 * own. On each axis a positive fixed maximum takes precedence over the fraction. The rewritten
 * spec is AT_MOST, so the list can still come out smaller than the cap.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;

public class MaxableRecyclerView extends RecyclerView {

    private int mMaxWidth;
    private int mMaxHeight;
    private float mMaxWidhtPercent;
    private float mMaxHeightPercent;

    public MaxableRecyclerView(Context context) {
        // This constructor reads no attributes, so every limit stays zero and RecyclerView
        // measures unchanged.
        super(context);
    }

    public MaxableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxableRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back negative
        // and so disable the fixed cap, leaving the fraction to apply.
        mMaxWidth = typedArray.getLayoutDimension(R.styleable.MaxableRecyclerView_maxWidth, mMaxWidth);
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxableRecyclerView_maxHeight, mMaxHeight);
        mMaxWidhtPercent = typedArray.getFloat(R.styleable.MaxableRecyclerView_maxWidth_percent, mMaxWidhtPercent);
        mMaxHeightPercent = typedArray.getFloat(R.styleable.MaxableRecyclerView_maxHeight_percent, mMaxHeightPercent);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxWidth > 0) {
            // An absolute maximum is capped by the parent's own limit when the parent sets one.
            int maxWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? mMaxWidth : Math.min(mMaxWidth, MeasureSpec.getSize(widthSpec));
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        } else if (mMaxWidhtPercent > 0) {
            // The fraction applies to the incoming size whatever its mode and is rounded to
            // nearest: 1001 × 0.5 + 0.5 = 501.0, giving 501.
            widthSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthSpec) * this.mMaxWidhtPercent + 0.5f), MeasureSpec.AT_MOST);
        }

        if (mMaxHeight > 0) {
            int maxHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(mMaxHeight, MeasureSpec.getSize(heightSpec));
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else if (mMaxHeightPercent > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightSpec) * this.mMaxHeightPercent + 0.5f), MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, heightSpec);
    }
}
