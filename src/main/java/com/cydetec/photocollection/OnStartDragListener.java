package com.cydetec.photocollection;

import androidx.recyclerview.widget.RecyclerView;

/** Starts dragging a holder of the sort page. */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
