/*
 * Paints a solid-colored divider under every item except the last in a RecyclerView. With no left
 * or right offset, it reserves the divider height below each item in getItemOffsets and paints the
 * divider in that gap in onDraw, behind the items. With any positive offset, it reserves no space
 * and paints in onDrawOver on top of each item's bottom edge, inset by the offsets. The static
 * helpers read a default height and color from resources.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;

/**
 * 设置 item 特定颜色，高度，左右偏移位置的 divider
 */
public class SimpleItemDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFUALT_DIVIDER_HEIGHT = 1;

    /**
     * One rectangle is reused for every child on each draw pass.
     */
    private Rect mBounds;
    private Paint paint;
    private int mColor;
    private int mDividerHeight;
    private boolean drawOver;
    private int mLOffset;
    private int mROffSet;

    public SimpleItemDividerDecoration(int dividerColor, int dividerHeight) {
        this(dividerColor, dividerHeight, 0, 0);
    }

    public SimpleItemDividerDecoration(int dividerColor, int dividerHeight, int lOffset) {
        this(dividerColor, dividerHeight, lOffset, 0);
    }

    public SimpleItemDividerDecoration(int dividerColor, int dividerHeight, int lOffset, int rOffset) {
        mColor = dividerColor;
        // A negative height falls back to 1 pixel. Zero is kept and draws nothing.
        if (dividerHeight < 0) {
            dividerHeight = DEFUALT_DIVIDER_HEIGHT;
        }
        mDividerHeight = dividerHeight;
        mLOffset = Math.max(0, lOffset);
        mROffSet = Math.max(0, rOffset);
        // Choosing overlay mode here fixes, for the decoration's lifetime, whether space is
        // reserved and which draw pass paints.
        drawOver = mLOffset > 0 || mROffSet > 0;
        paint = new Paint();
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        mBounds = new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!drawOver) {
            // The adapter must be attached. The last item gets no bottom gap, matching
            // drawDividers, which skips it.
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, mDividerHeight);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (!drawOver) {
            drawDividers(canvas, parent);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (drawOver) {
            drawDividers(canvas, parent);
        }
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        final int count = parent.getChildCount();
        View child;
        for (int i = 0; i < count; ++i) {
            child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount() - 1) {
                // These bounds include decorations and margins, so their bottom is the bottom of
                // any reserved gap. For example, bottom 200, height 2, left offset 48 and right
                // edge 1080 give a rectangle of (48, 198, 1080, 200).
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
                drawDivider(canvas, mBounds);
            }
        }
    }

    private void drawDivider(Canvas canvas, Rect bounds) {
        canvas.save();
        canvas.drawRect(bounds.left + mLOffset, bounds.bottom - mDividerHeight,
                bounds.right - mROffSet, bounds.bottom, paint);
        canvas.restore();
    }

    public static int getDefualtDividerHeight(Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so a 1.5 px dimension becomes
        // 2.
        return (int) (context.getResources().getDimension(R.dimen.chatui_divider_width) + 0.5);
    }

    public static int getDefualtDividerColor(Context context) {
        return ContextCompat.getColor(context, R.color.chatui_list_divider);
    }
}
