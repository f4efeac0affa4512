package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryCategoryDialog extends Dialog {
    /** The album list, from the bottom of the screen. */
    public GalleryCategoryDialog(Context context, GalleryCategoryAdapter adapter) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 2);
        }
    }
}
