package com.prirevio.m_servicer.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A dialog built from a layout: its views' texts, visibility and clicks set through the Builder.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.resStyle);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = builder.gravity;
            if (builder.width > 0) {
                lp.width = builder.width;
            }
            if (builder.height > 0) {
                lp.height = builder.height;
            }
            window.setAttributes(lp);
        }
    }

    public static final class Builder {

        private final Context context;
        private View view;
        private int resStyle;
        private boolean cancelTouchout;
        private int gravity = Gravity.CENTER;
        private int width;
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int resView) {
            view = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * The dialog's height in pixels.
         */
        public Builder heightDimenRes(int height) {
            this.height = height;
            return this;
        }

        /**
         * The dialog's width in pixels.
         */
        public Builder widthDimenRes(int width) {
            this.width = width;
            return this;
        }

        public Builder setText(int viewRes, CharSequence text) {
            ((TextView) view.findViewById(viewRes)).setText(text);
            return this;
        }

        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            view.findViewById(viewRes).setOnClickListener(listener);
            return this;
        }

        /**
         * Shows the view with its click when visible is true, else hides it (GONE).
         */
        public Builder addViewVisiable(int viewRes, boolean visible, View.OnClickListener listener) {
            View v = view.findViewById(viewRes);
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                v.setOnClickListener(listener);
            }
            return this;
        }

        public View getView() {
            return view;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
