/*
 * Shows a list of strings in a full-width dialog anchored at the bottom of the screen. The item at
 * selectIndex is colored with colorMainPrimary and the others with color_22222. Tapping a row
 * forwards the event to the caller's listener and then dismisses the dialog. The shown dialog is
 * returned so the caller can also dismiss it.
 */
package com.prirevio.m_servicer.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.cydetec.alliance.share.adapter.ResourceListAdapter;
import com.cydetec.lib.network.ui.SafeDialog;

import java.util.List;

public class BottomListDialog {

    public static Dialog showListDialog(Context context, List<String> items, final int selectIndex,final AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new SafeDialog(context, R.style.dialog_at_bottom);
        ListView list = new ListView(context);
        list.setBackgroundResource(R.color.color_F1F1F1);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ResourceListAdapter<String> adapter = new ResourceListAdapter<String>(context, R.layout.dialog_list_textitem) {
            @Override
            public void bindView(View convertView, int position, String item) {
                TextView textview = (TextView) convertView;
                textview.setText(item);
                // Any selectIndex outside the list, such as -1, leaves every item in the default
                // color.
                textview.setTextColor(mContext.getResources().getColor(position == selectIndex ? R.color.colorMainPrimary : R.color.color_22222));
            }
        };
        adapter.setDatas(items);
        list.setAdapter(adapter);
        // The listener is called without a null check, so callers must pass one.
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            listener.onItemClick(parent, view, position, id);
            dialog.dismiss();
        });
        list.setDivider(new ColorDrawable(context.getResources().getColor(R.color.main_divider)));
        list.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp));
        // Taps outside the dialog do not close it; a row tap does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(list);
        dialog.show();
        // Called after show; it also works on any other dialog to place it full width at the
        // bottom.
        layoutDialogAtBottom(dialog);
        return dialog;
    }

    public static void layoutDialogAtBottom(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }
}
