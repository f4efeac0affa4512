/*
 * Builds a themed alert dialog from settings that chained setters collect into one
 * AlertDialogInfo, then applies them to a fixed layout when the dialog is created. onCreate fills
 * the icon, buttons, subtitle and message, list, and custom view sections in turn, and hides each
 * section whose settings are unset. Button and list-item clicks come back to this class, which may
 * dismiss first and then forwards the click to the caller's DialogInterface listeners. show and
 * dismiss do nothing while the activity behind the dialog's context is finishing.
 */
package com.cydetec.alliance.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.alliance.share.R;
import com.cydetec.alliance.share.adapter.ResourceListAdapter;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.Arrays;
import java.util.List;

public class MyAlertDialog extends SafeDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds every setter's value, with zero and null meaning unset. It is read only in onCreate,
     * so setters must run before the dialog is first created for their values to reach the views.
     */
    private AlertDialogInfo mAlertDialogInfo = new AlertDialogInfo();

    public MyAlertDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_lib_dialog_alert);

        // initIcon must run before initListDialog, because initListDialog reads the icon's
        // visibility to decide whether to hide the horizontal divider.
        initIcon(mAlertDialogInfo);
        initButton(mAlertDialogInfo);
        initMessageDialog(mAlertDialogInfo);
        initListDialog(mAlertDialogInfo);
        initCustomViewDialog(mAlertDialogInfo);
    }

    @Override
    public void show() {
        // Returns before SafeDialog's show is reached, so a dialog whose activity is finishing is
        // never shown.
        if (isActivityFinish()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (isActivityFinish()) {
            return;
        }
        super.dismiss();
    }

    /**
     * Finds the activity behind the dialog: either the context itself or, when the context is a
     * ContextThemeWrapper, its base context, one level deep only. Returns true only when that
     * activity is finishing; any other kind of context counts as not finishing.
     */
    private boolean isActivityFinish() {
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                if (((Activity) baseContext).isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * layoutResId takes priority over view, so with both set only the inflated layout is added.
     * The container is hidden when neither is set.
     */
    private void initCustomViewDialog(AlertDialogInfo alertDialogInfo) {
        LinearLayout ll_view_container = (LinearLayout) findViewById(R.id.ll_view_container);
        ll_view_container.setVisibility(View.VISIBLE);
        if (alertDialogInfo.layoutResId > 0) {
            initLayoutDialog(alertDialogInfo, ll_view_container);
        } else if (alertDialogInfo.view != null) {
            initViewLayout(alertDialogInfo, alertDialogInfo.view, ll_view_container);
        } else {
            ll_view_container.setVisibility(View.GONE);
        }
    }

    /**
     * items takes priority over adapter when both are set, and in either case item clicks reach
     * onItemClick. Each section is decided on its own, so a list can appear together with a
     * message and a custom view.
     */
    private void initListDialog(AlertDialogInfo alertDialogInfo) {
        ListView lv_content = (ListView) findViewById(R.id.lv_content);
        lv_content.setVisibility(View.VISIBLE);
        // list
        if (alertDialogInfo.items != null || alertDialogInfo.adapter != null) {
            if (alertDialogInfo.items != null) {
                initItemDialog(alertDialogInfo, lv_content);
            } else if (alertDialogInfo.adapter != null) {
                initAdapterDialog(alertDialogInfo, alertDialogInfo.adapter, lv_content);
            }

            // When the list is shown and there is no icon, the horizontal divider is hidden as
            // well.
            if (findViewById(R.id.iv_icon).getVisibility() == View.GONE) {
                findViewById(R.id.iv_divider_horizontal).setVisibility(View.GONE); // 隐藏 分割线
            }
        } else {
            lv_content.setVisibility(View.GONE);
        }
    }

    /**
     * Read by onClick for the positive button and by onItemClick; the negative button cancels
     * whatever this is set to.
     */
    private boolean isAutoDismiss = true;

    /**
     * 点击后 是否需要自动关闭弹框
     */
    public void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    /**
     * The container is hidden only when both subtitle and message are null; an empty string still
     * counts as set and keeps it visible.
     */
    private void initMessageDialog(AlertDialogInfo alertDialogInfo) {
        LinearLayout ll_message_container = (LinearLayout) findViewById(R.id.ll_message_container);
        // message
        boolean hasSubTitle = initSubTitle(mAlertDialogInfo);
        boolean hasMessage = initMessage(mAlertDialogInfo);
        if (!hasSubTitle && !hasMessage) {
            ll_message_container.setVisibility(View.GONE);
        } else {
            ll_message_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the items in an AlertListAdapter and then takes the same path as an adapter the caller
     * supplies.
     */
    private void initItemDialog(AlertDialogInfo alertDialogInfo, ListView lv_content) {
        // Arrays.asList wraps the array without copying it, so the list is backed by the caller's
        // items array.
        List<CharSequence> datas = Arrays.asList(alertDialogInfo.items);
        AlertListAdapter adapter = new AlertListAdapter(getContext());
        adapter.setDatas(datas);
        initAdapterDialog(alertDialogInfo, adapter, lv_content);
    }

    private void initAdapterDialog(AlertDialogInfo alertDialogInfo, ListAdapter adapter, ListView lv_content) {
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(this);
    }

    private void initLayoutDialog(AlertDialogInfo alertDialogInfo, LinearLayout ll_view_container) {
        // Inflated with a null parent, so the root's own layout parameters are not applied;
        // addView in initViewLayout gives it MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(getContext()).inflate(alertDialogInfo.layoutResId, null);
        initViewLayout(alertDialogInfo, view, ll_view_container);
    }

    private void initViewLayout(AlertDialogInfo alertDialogInfo, View view, LinearLayout ll_view_container) {
        ll_view_container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    // Icon
    private void initIcon(AlertDialogInfo alertDialogInfo) {
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        if (alertDialogInfo.iconResId > 0) {
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(alertDialogInfo.iconResId);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether the subtitle is shown, so that initMessageDialog can hide the whole message
     * container when neither text is set.
     */
    private boolean initSubTitle(AlertDialogInfo alertDialogInfo) {
        TextView tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        if (alertDialogInfo.subTitle != null) {
            tv_sub_title.setVisibility(View.VISIBLE);
            tv_sub_title.setText(alertDialogInfo.subTitle);
            return true;
        } else {
            tv_sub_title.setVisibility(View.GONE);
        }
        return false;
    }

    // message
    private boolean initMessage(AlertDialogInfo alertDialogInfo) {
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        if (alertDialogInfo.message != null) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(alertDialogInfo.message);
            // msgColor is applied directly as a color value, whereas positiveButtonColor is passed
            // through getColor as a color resource ID; 0 keeps the layout's color in both cases.
            if (alertDialogInfo.msgColor != 0) {
                tv_content.setTextColor(alertDialogInfo.msgColor);
            }
            return true;
        } else {
            tv_content.setVisibility(View.GONE);
        }
        return false;
    }


    /**
     * 初始化按钮
     */
    private void initButton(AlertDialogInfo alertDialogInfo) {
        TextView sureButton = (TextView) findViewById(R.id.btn_sure);
        TextView cancelButton = (TextView) findViewById(R.id.btn_cancel);
        ImageView iv_divider_vertical = (ImageView) findViewById(R.id.iv_divider_vertical); // 按钮 分割线
        // Counts the buttons shown to choose the divider and background treatment. For example, if
        // only setPositiveButton was called the count is 1, so the vertical divider is hidden and
        // the sure button gets the item selector background; with both buttons set the count is 2
        // and the divider and backgrounds stay as laid out.
        int visibleCount = 0;
        if (alertDialogInfo.positiveButtonText != null) {
            visibleCount++;
            sureButton.setText(alertDialogInfo.positiveButtonText);
            sureButton.setOnClickListener(this);
            if (alertDialogInfo.positiveButtonColor != 0) {
                sureButton.setTextColor(getContext().getResources().getColor(alertDialogInfo.positiveButtonColor));
            }
        } else {
            sureButton.setVisibility(View.GONE);
        }
        if (alertDialogInfo.negativeButtonText != null) {
            visibleCount++;
            cancelButton.setText(alertDialogInfo.negativeButtonText);
            cancelButton.setOnClickListener(this);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        if (visibleCount == 0) {
            iv_divider_vertical.setVisibility(View.GONE);
        } else if (visibleCount == 1) {
            iv_divider_vertical.setVisibility(View.GONE);

            // 一个按钮时，为了点击效果，添加背景
            if (sureButton.getVisibility() == View.VISIBLE) {
                sureButton.setBackgroundResource(R.drawable.share_item_selector);
            }

            if (cancelButton.getVisibility() == View.VISIBLE) {
                cancelButton.setBackgroundResource(R.drawable.share_item_selector);
            }
        }
    }


    /**
     * Plain holder of the setters' values; the three listeners are invoked from onClick and
     * onItemClick.
     */
    public class AlertDialogInfo {
        public int iconResId;
        public CharSequence subTitle;
        public CharSequence message;
        public int msgColor;
        public CharSequence positiveButtonText;
        public int positiveButtonColor;
        public CharSequence negativeButtonText;
        public ListAdapter adapter;
        public CharSequence[] items;
        public int layoutResId;
        public View view;
        public DialogInterface.OnClickListener positiveButtonListener;
        public DialogInterface.OnClickListener negativeButtonListener;
        public DialogInterface.OnClickListener listener;

    }

    @Override
    public void onClick(View view) {
        // When the analytics bridge returns 1, the click is not handled any further here.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_sure) {
            // Dismissal happens before the listener runs, so when auto-dismiss is on the listener
            // sees a dialog that has already been dismissed.
            if (isAutoDismiss) {
                dismiss();
            }

            if (mAlertDialogInfo.positiveButtonListener != null) {
                mAlertDialogInfo.positiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }

        } else if (id == R.id.btn_cancel) {
            // Uses cancel rather than dismiss and ignores isAutoDismiss; Dialog's cancel notifies
            // any cancel listener before it dismisses.
            cancel();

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
            dismiss();
        }

        if (mAlertDialogInfo.listener != null) {
            // The listener receives the clicked row position as its which argument, for example 2
            // for the third item.
            mAlertDialogInfo.listener.onClick(MyAlertDialog.this, position);
        }
    }

    public MyAlertDialog setIcon(int iconResId) {
        mAlertDialogInfo.iconResId = iconResId;
        return this;
    }

    public MyAlertDialog setSubTitle(int resId) {
        mAlertDialogInfo.subTitle = getContext().getText(resId);
        return this;
    }

    public MyAlertDialog setSubTitle(CharSequence text) {
        mAlertDialogInfo.subTitle = text;
        return this;
    }

    public MyAlertDialog setMessage(int resId) {
        mAlertDialogInfo.message = getContext().getText(resId);
        return this;
    }

    public MyAlertDialog setMessage(CharSequence text) {
        mAlertDialogInfo.message = text;
        return this;
    }

    /**
     * 设置 内容字体颜色
     */
    public MyAlertDialog setMessageColor(int colorId) {
        mAlertDialogInfo.msgColor = colorId;
        return this;
    }

    /**
     * A colorId of 0 means no custom color, so initButton keeps the layout's text color.
     */
    public MyAlertDialog setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
        setPositiveButton(resId, 0, listener);
        return this;
    }

    /**
     * 设置 确定按钮 文本颜色
     */
    public MyAlertDialog setPositiveButton(int resId, int colorId, final DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getText(resId), colorId, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        setPositiveButton(text, 0, listener);
        return this;
    }

    /**
     * 设置 确定按钮 文本颜色
     */
    public MyAlertDialog setPositiveButton(CharSequence positiveButtonText, int positiveButtonColor, final DialogInterface.OnClickListener positiveButtonListener) {
        mAlertDialogInfo.positiveButtonText = positiveButtonText;
        mAlertDialogInfo.positiveButtonColor = positiveButtonColor;
        mAlertDialogInfo.positiveButtonListener = positiveButtonListener;
        return this;
    }

    /**
     * The negative button has no color option; its text and listener are stored the same way as
     * the positive button's.
     */
    public MyAlertDialog setNegativeButton(int resId, final DialogInterface.OnClickListener negativeButtonListener) {
        mAlertDialogInfo.negativeButtonText = getContext().getText(resId);
        mAlertDialogInfo.negativeButtonListener = negativeButtonListener;
        return this;
    }

    public MyAlertDialog setNegativeButton(CharSequence negativeButtonText, final DialogInterface.OnClickListener negativeButtonListener) {
        mAlertDialogInfo.negativeButtonText = negativeButtonText;
        mAlertDialogInfo.negativeButtonListener = negativeButtonListener;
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

    /**
     * items, item arrays and adapters share one listener field, so whichever of these setters ran
     * last decides the item-click listener.
     */
    public MyAlertDialog setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mAlertDialogInfo.adapter = adapter;
        mAlertDialogInfo.listener = listener;
        return this;
    }

    public MyAlertDialog setView(int layoutResId) {
        mAlertDialogInfo.layoutResId = layoutResId;
        return this;
    }

    public MyAlertDialog setView(View view) {
        mAlertDialogInfo.view = view;
        return this;
    }

    /**
     * Row adapter for setItems arrays; ResourceListAdapter is given the list item layout to
     * inflate for each row.
     */
    public class AlertListAdapter extends ResourceListAdapter<CharSequence> {
        public AlertListAdapter(Context context) {
            super(context, R.layout.share_lib_dialog_alert_list_item);
        }

        @Override
        public void bindView(View view, int position, CharSequence item) {
            // The holder is cached in the row view's tag, so a recycled row reuses its looked-up
            // views and only a new row calls findViewById.
            ItemHolder holder = (ItemHolder) view.getTag();
            if (view.getTag() == null) {
                holder = new ItemHolder(view);
                view.setTag(holder);
            }

            holder.tv_item.setText((CharSequence) getItem(position));
            holder.tv_item.setBackgroundResource(R.drawable.share_item_selector);
        }

        private class ItemHolder {
            public TextView tv_item;
            public ImageView iv_divider;

            public ItemHolder(View view) {
                this.tv_item = (TextView) view.findViewById(R.id.tv_item);
                this.iv_divider = (ImageView) view.findViewById(R.id.iv_divider);
            }
        }
    }
}
