package com.cydetec.photocollection;

/** The adapter side of drag-to-sort: move or remove an item. */
public interface ItemTouchAdapterListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
