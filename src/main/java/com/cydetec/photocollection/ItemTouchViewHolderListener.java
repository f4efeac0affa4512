package com.cydetec.photocollection;

/** The holder side of drag-to-sort: picked up and put down. */
public interface ItemTouchViewHolderListener {

    void onItemSelected();

    void onItemClear();
}
