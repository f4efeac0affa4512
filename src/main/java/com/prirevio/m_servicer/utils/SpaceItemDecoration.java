/*
 * Adds mSpace pixels above every item except the first mCount positions, and to the left of every
 * item whose position is not a multiple of mCount. For example, with mCount 3, position 4 gets top
 * and left space and position 3 gets top only. A zero mCount makes the modulo throw
 * ArithmeticException.
 */
package com.prirevio.m_servicer.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int mCount;

    public SpaceItemDecoration(int Space, int Count) {
        this.mSpace = Space;
        this.mCount = Count;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < mCount) {
            outRect.top = 0;
        } else {
            outRect.top = mSpace;
        }
        if ((position) % mCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = mSpace;
        }
    }
}
