/*
 * Fills the rows of a BottomDialog list with OaRemindDate items: each row shows the trimmed date
 * text and a checkbox that mirrors the item's isChecked flag. A tap on the row goes to the item
 * click listener held by the base adapter, and then the row is rebound, so any change the listener
 * made to isChecked appears in the checkbox.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.view.BottomDialog;

public class AccountTimeSettingAdapter extends BottomDialog.BaseDialogListAdapter {

    public AccountTimeSettingAdapter(Context context) {
        super(context);
    }

    /**
     * The base class passes untyped items, and this cast means mItems must hold only OaRemindDate
     * objects, or binding throws ClassCastException.
     */
    @Override
    protected String getItemData(Object o) {
        return getItemData((AccountRemindOptionsBean.OaRemindDate) o);
    }

    protected String getItemData(AccountRemindOptionsBean.OaRemindDate item) {
        return item.date;
    }

    /**
     * Holder for chatui_dialog_date_list_item; the checkbox is looked up by the id cb_check.
     */
    public static class WithCbItemHolder extends ItemHolder {
        public RelativeLayout rl_date;
        public TextView tv_date;
        public CheckBox cb_date;

        public WithCbItemHolder(View itemView) {
            super(itemView);
            rl_date = itemView.findViewById(R.id.rl_date);
            tv_date = itemView.findViewById(R.id.tv_date);
            cb_date = itemView.findViewById(R.id.cb_check);
        }
    }

    @Override
    public WithCbItemHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_dialog_date_list_item,parent, false);
        return new WithCbItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int posTmp) {
        final Object item = mItems.get(posTmp);
        final AccountRemindOptionsBean.OaRemindDate oaRemindDate = (AccountRemindOptionsBean.OaRemindDate) item;
        final WithCbItemHolder itemHolder = (WithCbItemHolder) holder;
        itemHolder.tv_date.setText(StringUtil.trim(getItemData(item)));
        itemHolder.cb_date.setChecked(oaRemindDate.isChecked);
        itemHolder.rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the tap stops here, with neither the
                // listener call nor the rebind.
                if (1 == AnalyticsEventsBridge.onViewClick(v,this)) return;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(posTmp, item, v);
                }
                // Rebinding re-reads oaRemindDate.isChecked, so the item's flag, not the checkbox
                // widget, is what decides the state shown.
                notifyItemChanged(posTmp);
            }
        });
    }

}
