package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The IM screens' alert: an optional icon, sub-title and message, a list of items or two buttons, and a
 * close icon; each setter returns the dialog so calls chain. Pressing a button or an item closes it.
 */
public class MyAlertDialog extends Dialog {
    private final LinearLayout mRoot;
    private final LinearLayout mButtons;

    public MyAlertDialog(Context context) {
        super(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRoot.setPadding(pad, pad, pad, pad);
        mButtons = new LinearLayout(context);
        setContentView(mRoot);
    }

    public MyAlertDialog setIcon(int resId) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(resId);
        mRoot.addView(icon, 0);
        return this;
    }

    public MyAlertDialog setSubTitle(int resId) {
        return setSubTitle(getContext().getText(resId));
    }

    public MyAlertDialog setSubTitle(CharSequence text) {
        addText(text);
        return this;
    }

    public MyAlertDialog setMessage(int resId) {
        return setMessage(getContext().getText(resId));
    }

    public MyAlertDialog setMessage(CharSequence text) {
        addText(text);
        return this;
    }

    public MyAlertDialog setIsCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setCloseIcon(boolean show, View.OnClickListener listener) {
        if (show) {
            ImageView close = new ImageView(getContext());
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(listener);
            mRoot.addView(close, 0);
        }
        return this;
    }

    public MyAlertDialog setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        for (int i = 0; i < items.length; i++) {
            addButton(mRoot, items[i], listener, i);
        }
        return this;
    }

    public MyAlertDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getText(resId), listener);
    }

    public MyAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        addButton(mButtons, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public MyAlertDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getText(resId), listener);
    }

    public MyAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        addButton(mButtons, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    @Override
    public void show() {
        if (mButtons.getChildCount() > 0 && mButtons.getParent() == null) {
            mRoot.addView(mButtons);
        }
        super.show();
    }

    private void addText(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        mRoot.addView(view);
    }

    private void addButton(LinearLayout parent, CharSequence text, final DialogInterface.OnClickListener listener,
                           final int which) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(MyAlertDialog.this, which);
                }
            }
        });
        parent.addView(button, parent == mRoot ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
