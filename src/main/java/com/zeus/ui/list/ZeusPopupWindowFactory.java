/*
 * Builds a wrap-content popup that lists strings vertically and reports which row was tapped.
 * create inflates the popup layout, gives its RecyclerView a vertical LinearLayoutManager and an
 * Adapter, then styles and returns the window without showing it. The Adapter keeps a reference to
 * the same PopupWindow so that a row tap can close the popup before it calls the optional listener
 * with the row's text and position.
 */
package com.zeus.ui.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.zeus.ui.R;

import java.util.List;

public class ZeusPopupWindowFactory {
    public static PopupWindow create(@NonNull Context context, @NonNull List<String> items, @Nullable OnItemClickListener listener) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a null root the item layout has no parent at inflation time, so the popup's size
        // comes from the WRAP_CONTENT values set above.
        View view = LayoutInflater.from(context).inflate(R.layout.zeus_popup_window_layout, null);
        popupWindow.setContentView(view);
        RecyclerView recyclerView = view.findViewById(R.id.zeus_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new Adapter(popupWindow, items, listener));
        // Transparent background so only the inflated layout's own drawing is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        // Focusable so the popup takes input focus, including key events such as back, while it is
        // shown.
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    public interface OnItemClickListener {
        void onClick(@NonNull String item, int index);
    }

    /**
     * Caches the row's text view once per created row, so binding does not look it up again.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        TextView tvItem;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tv_item);
        }

    }

    /**
     * Holds the caller's list by reference; the list is read at bind time, so changes to it appear
     * only after the RecyclerView rebinds.
     */
    private static class Adapter extends RecyclerView.Adapter<Holder> {
        private List<String> items;
        private OnItemClickListener listener;
        private PopupWindow popupWindow;

        public Adapter(@NonNull PopupWindow popupWindow, @NonNull List<String> items, OnItemClickListener listener) {
            this.popupWindow = popupWindow;
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zeus_popup_window_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
            final int index = position;
            // Text and index are captured when the row is bound, so a tap reports the values from
            // the last bind, not a fresh lookup.
            final String text = items.get(index);
            holder.tvItem.setText(text);
            holder.itemView.setOnClickListener((v) -> {
                // The popup is dismissed first, so the listener runs with the popup already closed
                // and may open another one.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (listener != null) {
                    listener.onClick(text, index);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of a crash.
            return null != items ? items.size() : 0;
        }
    }
}
