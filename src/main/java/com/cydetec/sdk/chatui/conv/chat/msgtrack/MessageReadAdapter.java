/*
 * Renders the member rows of the read-status screen, each with an avatar, a name and a tap that
 * opens the user's profile. While a row is bound, a holder with no user info is looked up in the
 * local user table. If the user is still missing, the row is blanked and a UserDetailRequester
 * fetches the user on the IM executor. It stores the result into the holder and posts a full
 * refresh to the main thread. mspRquestUsers records which ucids were already sent, so binding the
 * same row again does not repeat the request.
 */
package com.cydetec.sdk.chatui.conv.chat.msgtrack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserDetailResult;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageReadAdapter extends RecyclerView.Adapter<MessageReadAdapter.ItemHolder> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<ItemBeanHolder> lsShortUser;

    /**
     * Entries are set to true and never removed here, so each ucid is requested at most once per
     * adapter, even when that request failed.
     */
    private Map<String, Boolean> mspRquestUsers = new HashMap<>();

    public MessageReadAdapter(Context context) {
        mContext = context;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_item_user_read_status,
                        parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        // lsShortUser is not null here, because getItemCount returns 0 until setDatas provides a
        // list.
        ItemBeanHolder item = lsShortUser.get(position);
        if (item.shortUser != null) {
            renderItem(holder, item);
        } else {
            List<String> reqUcid = new ArrayList<String>();
            reqUcid.add(item.status.ucid);
            // Queries the database on the binding thread for this single ucid.
            List<User> list = DBManager.getInstance().getUserDaoHelper().queryUsers(reqUcid);
            if (!CollectionUtil.isEmpty(list)) {
                // Caches the result in the holder, so later binds of this row skip the query.
                item.shortUser = new ShortUserInfo(list.get(0));
                renderItem(holder, item);
            } else {
                // Rows are recycled, so the avatar, name and click listener of the previous user
                // are cleared.
                holder.userAvatar.setImageDrawable(null);
                holder.userName.setText("");
                holder.itemView.setOnClickListener(null);
                Boolean requested = mspRquestUsers.get(item.status.ucid);
                if (requested == null || !requested) {
                    mspRquestUsers.put(item.status.ucid, true);
                    IMExecutor.getIMExecutor().execute(new UserDetailRequester(item));
                }
            }
        }
    }

    public void setDatas(List<ItemBeanHolder> list) {
        // Keeps the caller's list by reference; the activity builds a new list for each call.
        lsShortUser = list;
        notifyDataSetChanged();
    }

    private void renderItem(final ItemHolder holder, ItemBeanHolder item) {
        ConvUiHelper.loadAvatar(mContext, item.shortUser.avatar, holder.userAvatar,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size, true);
        holder.userName.setText(item.shortUser.name);
        // A new listener on each bind captures the user currently shown in this row.
        holder.itemView.setOnClickListener(new UserJumpListener(item.shortUser));
    }

    class UserDetailRequester implements Runnable {
        private ItemBeanHolder data;

        public UserDetailRequester(ItemBeanHolder data) {
            this.data = data;

        }

        @Override
        public void run() {
            try {
                if (data == null || data.status == null || TextUtils.isEmpty(data.status.ucid)) {
                    return;
                }
                // Blocking is acceptable on the executor thread; single() throws unless exactly
                // one item is emitted, which the catch below logs.
                BaseResponse<UserDetailResult> baseResp =
                        IMNetManager.getInstance().getUserApi().fetchUserDetail(data.status.ucid)
                                .toBlocking().single();
                if (baseResp != null
                        && baseResp.errno == 0
                        && baseResp.data != null
                        && CollectionUtil.isNotEmpty(baseResp.data.list)) {
                    // Only the first entry of the returned list is used for this row.
                    ShortUserInfo shortUser = baseResp.data.list.get(0);
                    data.shortUser = shortUser;
                    postOnUiThread();
                }
            } catch (Exception e) {
                Logg.d(TAG, e.toString());
            }
        }
    }

    /**
     * Refreshes the whole list, since the position of the updated row is not tracked.
     */
    public void postOnUiThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    class UserJumpListener implements View.OnClickListener {
        public ShortUserInfo sUserInfo;

        public UserJumpListener(ShortUserInfo sUserInfo) {
            this.sUserInfo = sUserInfo;
        }

        @Override
        public void onClick(View v) {
            if(1 == AnalyticsEventsBridge.onViewClick(v,this))  return;

            if (sUserInfo != null) {
                // Passes the ucid and user type to the jump dependency configured in ChatUiSdk.
                ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext,
                        sUserInfo.ucid, sUserInfo.type);
            }
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView userAvatar;
        public TextView userName;

        public ItemHolder(View view) {
            super(view);
            userAvatar = ViewHelper.findView(view, R.id.iv_avatar);
            userName = ViewHelper.findView(view, R.id.tv_user_name);
        }
    }

    @Override
    public int getItemCount() {
        // Covers the time before setDatas is called, when the list is still null.
        if (CollectionUtil.isEmpty(lsShortUser)) {
            return 0;
        }
        return lsShortUser.size();
    }

}
