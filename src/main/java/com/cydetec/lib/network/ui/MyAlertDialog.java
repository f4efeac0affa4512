/*
 * Builds and shows a custom alert dialog whose icon, subtitle, message, up to two buttons and
 * optional custom view are collected by chained setters into one AlertDialogInfo and applied once
 * in onCreate. At first show, onCreate inflates the layout and then hides each part whose setting
 * is missing. Button, list-item and custom-view clicks pass first through the analytics bridge.
 * They then optionally dismiss the dialog and forward to the DialogInterface listener the caller
 * supplied. show and dismiss do nothing once the owning Activity is finishing, and they swallow
 * window exceptions.
 */
package com.cydetec.lib.network.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydetec.lib.network.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class MyAlertDialog extends SafeDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AlertDialogInfo mAlertDialogInfo; // 设置的属性

    private boolean isAutoDismiss = true; // 点击按钮后是否自动消失，默认true
    /**
     * Set only by the single-context constructor and used only to resolve the positive button's
     * color resource.
     */
    private Context mContext;

    /**
     * Plain settings holder: null text and zero ids or colors mean "not set", so the matching view
     * is hidden or keeps its layout default.
     */
    public class AlertDialogInfo {
        public int iconResId; // 对话框图标
        public CharSequence subTitle; // 对话框的子标题
        public CharSequence message; // 对话框消息
        public int msgColor;
        public CharSequence[] items; // 带有列表需要的属性
        public ListAdapter adapter;

        int confirmTextColor;
        int confirmBackgroundColor;
        int cancelTextColor;
        int cancelBackgroundColor;

        public DialogInterface.OnClickListener listener; // 对话框中的单选事件

        public int layoutResId; // 自定义的layout布局
        public View view; // 自定义的View

        public CharSequence positiveButtonText; // 确定按钮的文字
        public int positiveButtonColor; // 确定按钮的文字color
        public DialogInterface.OnClickListener positiveButtonListener;

        public CharSequence negativeButtonText; // 取消按钮的文字
        public DialogInterface.OnClickListener negativeButtonListener;

        int listViewHeight;

    }

    /**
     * The Activity or other context passed here is what getContext() wraps, and it is what
     * isActivityFinish later inspects.
     */
    public MyAlertDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        mAlertDialogInfo = new AlertDialogInfo();
    }

    /**
     * 兼容插件化,Activity 在DialogContext中, ApplicationContext在DialogContext中
     */
    public MyAlertDialog(Activity activity, Context context) {
        // The wrapper supplies the Activity's WindowManager while resources come from the given
        // context; mContext stays null here.
        super(new PluginDialogContext(activity, context), R.style.dialog);
        mAlertDialogInfo = new AlertDialogInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init calls, because each of them looks up its views
        // with findViewById.
        setContentView(R.layout.net_lib_dialog_alert);
        initIcon(mAlertDialogInfo);
        initButton(mAlertDialogInfo);
        initMessageDialog(mAlertDialogInfo);
        initCustomViewDialog(mAlertDialogInfo);
    }

    @Override
    public void show() {
        // Skipping show on a finishing Activity avoids adding a window for a screen that is going
        // away.
        if (isActivityFinish()) {
            return;
        }

        // super.show runs SafeDialog.show, which repeats the finishing check before reaching
        // Dialog.show; any exception thrown while adding the window is ignored.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (isActivityFinish()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Detects a finishing Activity when getContext() is the Activity itself or a
     * ContextThemeWrapper directly around one. Only one level is unwrapped, so any other context
     * counts as not finishing and returns false.
     */
    private boolean isActivityFinish() {
        Context context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext != null && baseContext instanceof Activity) {
                activity = (Activity) baseContext;
                if (activity.isFinishing()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void initCustomViewDialog(AlertDialogInfo mAlertDialogInfo) {
        LinearLayout ll_view_container = (LinearLayout) findViewById(R.id.ll_view_container);
        ll_view_container.setVisibility(View.VISIBLE);
        // A layout id takes precedence over a View: if both are set, only the inflated layout is
        // added and the View is ignored.
        if (mAlertDialogInfo.layoutResId > 0) {
            initLayoutDialog(mAlertDialogInfo, ll_view_container);
        } else if (mAlertDialogInfo.view != null) {
            initViewLayout(mAlertDialogInfo, mAlertDialogInfo.view, ll_view_container);
        } else {
            ll_view_container.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击后是否自动消失
     *
     * @param isAutoDismiss true：默认点击后关闭对话框
     */
    public void setAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    private void initMessageDialog(AlertDialogInfo mAlertDialogInfo) {
        LinearLayout ll_message = (LinearLayout) findViewById(R.id.ll_message_container);
        // Both helpers must run even when the first returns true, since each one also hides its
        // own TextView when its text is null.
        boolean showSubTitle = initSubTitle(this.mAlertDialogInfo);
        boolean showMessage = initMessage(this.mAlertDialogInfo);
        if (showSubTitle || showMessage) {
            ll_message.setVisibility(View.VISIBLE);
        } else {
            ll_message.setVisibility(View.GONE);
        }
    }

    private void initLayoutDialog(final AlertDialogInfo mAlertDialogInfo, LinearLayout ll_view_container) {
        // Inflated with no parent, so the root's own layout params are dropped; initViewLayout
        // supplies match_parent width and wrap_content height instead.
        View view = LayoutInflater.from(getContext()).inflate(mAlertDialogInfo.layoutResId, null);
        initViewLayout(mAlertDialogInfo, view, ll_view_container);
    }

    private void initViewLayout(AlertDialogInfo mAlertDialogInfo, View view, LinearLayout ll_view_container) {
        ll_view_container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void initIcon(AlertDialogInfo mAlertDialogInfo) {
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        if (mAlertDialogInfo.iconResId > 0) {
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(mAlertDialogInfo.iconResId);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
    }

    private boolean initSubTitle(AlertDialogInfo mAlertDialogInfo) {
        TextView tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        if (mAlertDialogInfo.subTitle != null) {
            tv_sub_title.setVisibility(View.VISIBLE);
            tv_sub_title.setText(mAlertDialogInfo.subTitle);
            return true;
        } else {
            tv_sub_title.setVisibility(View.GONE);
            return false;
        }
    }

    private boolean initMessage(AlertDialogInfo mAlertDialogInfo) {
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        if (mAlertDialogInfo.message != null) {
            tv_content.setVisibility(View.VISIBLE);
            // The scrolling movement method lets a long message scroll inside the TextView rather
            // than stretch the dialog.
            tv_content.setMovementMethod(new ScrollingMovementMethod());
            tv_content.setText(mAlertDialogInfo.message);
            // A color of 0 means "keep the layout's color", so fully transparent black cannot be
            // chosen as the message color.
            if (mAlertDialogInfo.msgColor != 0) {
                tv_content.setTextColor(mAlertDialogInfo.msgColor);
            }
            return true;
        } else {
            tv_content.setVisibility(View.GONE);
            return false;
        }
    }

    private void initButton(AlertDialogInfo mAlertDialogInfo) {
        TextView btn_confirm = (TextView) findViewById(R.id.btn_sure);
        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        ImageView ivDividerHorizontal = (ImageView) findViewById(R.id.iv_divider_vertical);
        // The number of visible buttons decides divider and background handling. For example,
        // positive text set with negative text null gives count 1: the divider is hidden and only
        // the confirm button gets the item_selector background.
        int nShowButtonCount = 0;
        if (mAlertDialogInfo.positiveButtonText != null) {
            nShowButtonCount++;
            btn_confirm.setText(mAlertDialogInfo.positiveButtonText);
            btn_confirm.setOnClickListener(this);
            // positiveButtonColor is a color resource id resolved through Resources, unlike the
            // confirm and cancel colors below, which are raw color ints.
            if (mAlertDialogInfo.positiveButtonColor != 0) {
                // 插件构造方式下mContext为空，改用对话框自身的Context
                Context colorContext = mContext != null ? mContext : getContext();
                btn_confirm.setTextColor(colorContext.getResources().getColor(mAlertDialogInfo.positiveButtonColor));
            }
        } else {
            btn_confirm.setVisibility(View.GONE);
        }

        if (mAlertDialogInfo.negativeButtonText != null) {
            nShowButtonCount++;
            btn_cancel.setText(mAlertDialogInfo.negativeButtonText);
            btn_cancel.setOnClickListener(this);
        } else {
            btn_cancel.setVisibility(View.GONE);
        }

        if (nShowButtonCount == 0) {
            ivDividerHorizontal.setVisibility(View.GONE);
        } else if (nShowButtonCount == 1) {
            ivDividerHorizontal.setVisibility(View.GONE);
            if (btn_confirm.getVisibility() == View.VISIBLE)
                btn_confirm.setBackgroundResource(R.drawable.item_selector);
            if (btn_cancel.getVisibility() == View.VISIBLE)
                btn_cancel.setBackgroundResource(R.drawable.item_selector);
        }

        // These run last, so a non-zero confirmTextColor overrides the positive button color
        // resource, and a non-zero background color replaces the item_selector set just above.
        if (0 != mAlertDialogInfo.confirmTextColor) {
            btn_confirm.setTextColor(mAlertDialogInfo.confirmTextColor);
        }
        if (0 != mAlertDialogInfo.confirmBackgroundColor) {
            btn_confirm.setBackgroundColor(mAlertDialogInfo.confirmBackgroundColor);
        }
        if (0 != mAlertDialogInfo.cancelBackgroundColor) {
            btn_cancel.setBackgroundColor(mAlertDialogInfo.cancelBackgroundColor);
        }
        if (0 != mAlertDialogInfo.cancelTextColor) {
            btn_cancel.setTextColor(mAlertDialogInfo.cancelTextColor);
        }
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge ends handling, so neither dismissal nor
        // the listeners run for that click.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btn_sure) {// 点击了确定按钮，让外部知道
            // With auto-dismiss on, the dialog is dismissed before the listener runs, so the
            // listener sees a dialog that is already closing.
            if (isAutoDismiss) {
                this.dismiss();
            }
            if (mAlertDialogInfo.positiveButtonListener != null) {
                mAlertDialogInfo.positiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (viewId == R.id.btn_cancel) {
            // The cancel button always cancels, whatever isAutoDismiss is set to; only the confirm
            // button and list items honor that flag.
            this.cancel();
            if (mAlertDialogInfo.negativeButtonListener != null) {
                mAlertDialogInfo.negativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) {
            return;
        }
        if (isAutoDismiss) {
            this.dismiss();
        }
        if (mAlertDialogInfo.listener != null) {
            // The clicked list position is passed as the listener's "which" argument, in place of
            // a BUTTON_ constant.
            mAlertDialogInfo.listener.onClick(this, position);
        }
    }

    /**
     * Every setter only stores into mAlertDialogInfo and returns this for chaining. Values are
     * read in onCreate, so anything set after the first show is not applied.
     */
    public MyAlertDialog setIcon(int resId) {
        mAlertDialogInfo.iconResId = resId;
        return this;
    }

    public MyAlertDialog setSubTitle(int subTitleId) {
        // Resource-id overloads resolve text at call time through the dialog's context, so the
        // string is looked up once, not at display.
        mAlertDialogInfo.subTitle = getContext().getText(subTitleId);
        return this;
    }

    public MyAlertDialog setSubTitle(CharSequence subTitle) {
        mAlertDialogInfo.subTitle = subTitle;
        return this;
    }

    public MyAlertDialog setMessage(int messageId) {
        mAlertDialogInfo.message = getContext().getText(messageId);
        return this;
    }

    public MyAlertDialog setMessage(CharSequence message) {
        mAlertDialogInfo.message = message;
        return this;
    }

    public MyAlertDialog setMessageColor(int msgColor) {
        mAlertDialogInfo.msgColor = msgColor;
        return this;
    }

    public MyAlertDialog setConfirmTextColor(int color) {
        mAlertDialogInfo.confirmTextColor = color;
        return this;
    }

    public MyAlertDialog setConfirmBackgroun(int color) {
        mAlertDialogInfo.confirmBackgroundColor = color;
        return this;
    }

    public MyAlertDialog setCancelTextColor(int color) {
        mAlertDialogInfo.cancelTextColor = color;
        return this;
    }

    public MyAlertDialog setCancelBackgroun(int color) {
        mAlertDialogInfo.cancelBackgroundColor = color;
        return this;
    }

    /**
     * Each overload funnels into the CharSequence version; a textColorId of 0 leaves the button's
     * layout color unchanged.
     */
    public MyAlertDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setPositiveButton(resId, 0, listener);
        return this;
    }

    /**
     * textColorId is a color resource id, not a color int; initButton resolves it with
     * getResources().getColor.
     */
    public MyAlertDialog setPositiveButton(int resId, int textColorId, DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getText(resId), textColorId, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, 0, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(CharSequence text, int textColorId, DialogInterface.OnClickListener listener) {
        mAlertDialogInfo.positiveButtonText = text;
        mAlertDialogInfo.positiveButtonColor = textColorId;
        mAlertDialogInfo.positiveButtonListener = listener;
        return this;
    }

    public MyAlertDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        mAlertDialogInfo.negativeButtonText = getContext().getText(resId);
        mAlertDialogInfo.negativeButtonListener = listener;
        return this;
    }

    public MyAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mAlertDialogInfo.negativeButtonText = text;
        mAlertDialogInfo.negativeButtonListener = listener;
        return this;
    }

    public MyAlertDialog setItems(int resId, DialogInterface.OnClickListener listener) {
        mAlertDialogInfo.items = getContext().getResources().getTextArray(resId);
        mAlertDialogInfo.listener = listener;
        return this;
    }

    public MyAlertDialog setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mAlertDialogInfo.items = items;
        mAlertDialogInfo.listener = listener;
        return this;
    }

    public MyAlertDialog setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mAlertDialogInfo.adapter = adapter;
        mAlertDialogInfo.listener = listener;
        return this;
    }

    public MyAlertDialog setListViewHeight(int listViewHeight) {
        mAlertDialogInfo.listViewHeight = listViewHeight;
        return this;
    }

    /**
     * If setView(View) is also called, this layout id still wins, as long as it is greater than 0.
     */
    public MyAlertDialog setView(int layoutResId) {
        mAlertDialogInfo.layoutResId = layoutResId;
        return this;
    }

    public MyAlertDialog setView(View view) {
        mAlertDialogInfo.view = view;
        return this;
    }

}
