/*
 * Shows users as selectable rows with avatar, name, organisation name and a checkbox. Which users
 * are selected is never stored here: the OnContactsSelectionStatusChangeListener is asked for each
 * row's state by ucid and told about each toggle, and it may refuse one. setDatas replaces the
 * whole list. onBindViewHolder fills a row and routes a tap anywhere on the row into the checkbox,
 * so row taps and checkbox taps share one handler. getPositionForSection maps an index letter to
 * the first row filed under that letter.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.OnContactsSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.CharacterParserUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactListAdapter extends RecyclerView.Adapter<ChooseContactListAdapter.ItemVIewHolder> {
    private Context mContext;
    /**
     * Owned by the adapter: setDatas copies entries into this list instead of keeping the caller's
     * list.
     */
    private List<ShortUserInfo> datalist = new ArrayList<ShortUserInfo>();
    private OnContactsSelectionStatusChangeListener mOnContactsSelectionStatusChangeListener;


    public ChooseContactListAdapter(Context context, OnContactsSelectionStatusChangeListener onContactsSelectionStatusChangeListener) {
        mContext = context;
        mOnContactsSelectionStatusChangeListener = onContactsSelectionStatusChangeListener;
    }

    /**
     * Clears first, so null or empty input leaves the adapter empty. notifyDataSetChanged then
     * redraws every row.
     */
    public void setDatas(List<ShortUserInfo> list) {
        datalist.clear();
        if (list != null && !list.isEmpty()) {
            datalist.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose index letter equals section, compared as a char
     * code, or -1 if none matches. Each row's letter is the first character, upper-cased, of the
     * string that CharacterParserUtil.getSelling returns for the display name. If that string is
     * "li", the letter is "L" and matches section 'L' (76).
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < datalist.size(); i++) {
            String username = ConvUiHelper.getPeerDisplayName(datalist.get(i));
            // An empty display name falls back to the localized unknown-user text, so the row
            // still gets a letter.
            if (TextUtils.isEmpty(username)) {
                username = mContext.getResources().getString(R.string.chatui_unknown_user);
            }
            String pinyin = CharacterParserUtil.getInstance().getSelling(username);
            String sortStr = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (!sortStr.matches("[A-Z]")) {
                sortStr = "#";
            }
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ItemVIewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_contacts, parent, false);
        return new ItemVIewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemVIewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final ShortUserInfo userInfo = datalist.get(position);
        ContactsUiHelper.setupUserName(userInfo, holder.userNameTextView);
        ContactsUiHelper.setupOrgName(userInfo, holder.orgNameTextView);
        ConvUiHelper.loadAvatar(mContext,
                userInfo.avatar,
                holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size,
                false);

        // performClick toggles the checkbox and then runs its click listener, so a row tap takes
        // the same path as a direct checkbox tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is swallowed.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                holder.selectedCheckBox.performClick();
            }
        });
        // Holders are recycled, so the checked state and the listener are set again on every bind.
        setupSelectionCheckbox(userInfo, holder.selectedCheckBox);
    }

    /**
     * Without a selection listener, the method stops after enabling the box and leaves its checked
     * state and click handler as they were.
     */
    private void setupSelectionCheckbox(final ShortUserInfo userInfo, final CheckBox checkBox) {
        checkBox.setEnabled(true);
        if (mOnContactsSelectionStatusChangeListener == null) {
            return;
        }
        checkBox.setChecked(mOnContactsSelectionStatusChangeListener.isUserSelected(userInfo.ucid));

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // By now isChecked already holds the toggled value. A false return means the
                // listener refused the change; the box is then unchecked again and the
                // too-many-selected toast is shown.
                boolean changed = mOnContactsSelectionStatusChangeListener.onSelectionStatusChanged(userInfo, checkBox.isChecked());
                if (!changed) {
                    ToastUtil.toast(mContext, R.string.chatui_contacts_select_too_many);
                    checkBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * Caches the row's four views so they are looked up only once, at creation.
     */
    static class ItemVIewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final CheckBox selectedCheckBox;

        public ItemVIewHolder(View itemView) {
            super(itemView);
            this.avatarImageView = (ImageView) ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            this.userNameTextView = (TextView) ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            this.orgNameTextView = (TextView) ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            this.selectedCheckBox = (CheckBox) ViewHelper.findView(itemView, R.id.chatui_group_create_cb_select);
        }
    }

    public interface OnItemClick {
        void onClick(ShortUserInfo userInfo);
    }
}
