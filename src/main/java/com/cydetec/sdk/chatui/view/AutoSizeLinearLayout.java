/*
 * Horizontal LinearLayout in which one child marked autoSize gets only the width its visible
 * siblings leave over. After the normal LinearLayout measure, children before the first autoSize
 * child are re-measured left to right and those after it right to left, each against the remaining
 * width mRest, so the autoSize child is measured last against what remains. The layout then takes
 * the full width of its spec and the height of its tallest child plus margins. Vertical layouts
 * are measured as a plain LinearLayout.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetec.sdk.chatui.R;

public class AutoSizeLinearLayout extends LinearLayout {

    /**
     * Width in pixels still free during one measure pass; it starts at the width spec's size and
     * drops by each re-measured child's width and horizontal margins.
     */
    private int mRest;

    public AutoSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getOrientation() == VERTICAL) {
            return;
        }

        // The height is fixed here first because reComputeChildWidth hands this measured height to
        // match-parent children.
        int heightSpec = getMaxHeightSpec();
        // Keeps the width measured by super; the final call below replaces it once an autoSize
        // child exists.
        setMeasuredDimension(getMeasuredWidthAndState(), View.MeasureSpec.makeMeasureSpec(heightSpec, View
                .MeasureSpec.EXACTLY));

        int size = getChildCount();

        int firstAutoIndex = -1;

        for (int i=0; i<size; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.autoSize == LayoutParams.AUTO_SIZE) {
                firstAutoIndex = i;
                break;
            }
        }

        if (firstAutoIndex < 0) {
            return;
        }

        // Example: width 300, a first child 50 wide with 10 of margins leaves 240, a last child 80
        // wide leaves 160, and the autoSize child between them is measured with at most 160.
        mRest = View.MeasureSpec.getSize(widthMeasureSpec);

        for (int i=0; i<firstAutoIndex; ++i) {
            reComputeChildWidth(i);
        }

        // The autoSize child itself, at firstAutoIndex, is measured last; later children also
        // marked autoSize are treated as ordinary ones.
        for (int i=size-1; i>=firstAutoIndex; --i) {
            reComputeChildWidth(i);
        }

        // The height is taken again: a child that wraps into more lines at its narrower width is
        // taller now.
        heightSpec = getMaxHeightSpec();
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.makeMeasureSpec(heightSpec, View
                .MeasureSpec.EXACTLY));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params start as NOT_AUTO_SIZE; only the AttributeSet constructor reads
        // autoSize.
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this LayoutParams passes, so views added with other params are converted through
        // generateLayoutParams, which the casts in onMeasure rely on.
        return (p instanceof LayoutParams);
    }

    private void reComputeChildWidth(int index) {
        View child = getChildAt(index);
        if (child.getVisibility() == View.GONE) {
            return;
        }
        // mRest may go negative; measure specs do not carry negative sizes, so it is clamped to
        // zero. Only a match-parent child is held to the height measured so far; any other child
        // takes the height its content needs at this width.
        measureChildWithMargins(child, View.MeasureSpec.makeMeasureSpec
                (Math.max(0, mRest), View.MeasureSpec.AT_MOST), 0, child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                ? getMeasuredHeightAndState() : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0);

        final int itemWidthSize = child.getMeasuredWidth();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int margin = layoutParams.leftMargin + layoutParams.rightMargin;
        mRest = mRest - itemWidthSize - margin;
    }

    /**
     * Returns an exact measure spec, not a plain size, holding the tallest visible child's height
     * plus its top and bottom margins; 0 if every child is gone.
     */
    private int getMaxHeightSpec() {
        int maxHeight = 0;
        for (int i=0; i<getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    child.getLayoutParams();
            int itemHeightSize = child.getMeasuredHeight();
            maxHeight = Math.max(itemHeightSize + lp.topMargin + lp.bottomMargin, maxHeight);
        }
        return View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
    }

    @Override public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once, as this layout does not scroll.
        return false;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        int autoSize = NOT_AUTO_SIZE;


        static final int NOT_AUTO_SIZE = 0x00000000;

        static final int AUTO_SIZE = 0x00000001;


        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable
                    .AutoSizeLinearLayout_Layout);
            autoSize = a.getInt(R.styleable.AutoSizeLinearLayout_Layout_autoSize, autoSize);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
