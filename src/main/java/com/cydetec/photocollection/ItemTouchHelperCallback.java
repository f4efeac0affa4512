/*
 * Bridges RecyclerView's ItemTouchHelper to an ItemTouchAdapterListener: accepted drags report
 * onItemMove with both adapter positions, and swipes report onItemDismiss. Holders that implement
 * ItemTouchViewHolderListener get select and clear hooks. Grids allow dragging in four directions
 * and no swiping; other layouts drag vertically and swipe horizontally. Long-press drag is off, so
 * a drag begins only when code calls startDrag on the helper.
 */
package com.cydetec.photocollection;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchAdapterListener mTouchAdapterListener;
    private static final float ALPHA_FULL = 1.0f;

    public ItemTouchHelperCallback(ItemTouchAdapterListener adapterListener) {
        mTouchAdapterListener = adapterListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder toHolder) {
        // Items of different view types never swap, and returning false leaves the adapter
        // untouched.
        if (srcHolder.getItemViewType() != toHolder.getItemViewType()) {
            return false;
        }
        mTouchAdapterListener.onItemMove(srcHolder.getAdapterPosition(), toHolder.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mTouchAdapterListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row as it slides out: a dX of -100 on a 400-pixel-wide row gives 1 -
            // 100/400 = 0.75, reaching 0 at a full-width swipe. This branch sets the translation
            // itself instead of calling super.
            float alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only holders that implement the listener interface get the hook; other holders still
            // receive the default handling from super.
            if (viewHolder instanceof ItemTouchViewHolderListener) {
                ItemTouchViewHolderListener itemViewHolder = (ItemTouchViewHolderListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // A recycled item view would otherwise keep the faded alpha from a swipe, so it is set
        // back to full here.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchViewHolderListener) {
            ItemTouchViewHolderListener itemViewHolder = (ItemTouchViewHolderListener) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
