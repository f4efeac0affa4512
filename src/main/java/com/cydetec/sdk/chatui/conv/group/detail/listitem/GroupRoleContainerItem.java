/*
 * Renders one role section of the group detail list. A header shows the title and member count and
 * opens the full member list; below it a nested five-column grid shows member cells, capped at
 * MAX_NUM_SHOW_INLIST entries. The constructor turns the user list into member items once. Each
 * bind copies and trims them; when the member flag is set and a config exists, it also reserves
 * room for invite and remove buttons and appends them, then hands the list to a new
 * GroupConvDetailAdapter. setGroupMemberFlag must be called before binding for the title change
 * and the buttons to appear.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailAdapter;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvMoreMembersActivity;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvlMembersOperationActivity;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupRoleContainerItem implements IGroupConvDetailListItem, View.OnClickListener {

    private ConvBean mConvBean;
    private String mTitle;
    private GroupConvConfig mGroupConvConfig;
    private ArrayList<ShortUserInfo> mUserList;
    /**
     * Built once in the constructor and not changed afterwards; stays empty when the user list is
     * null or empty.
     */
    private List<IGroupConvDetailListItem> mRenderItemList = new ArrayList<>();
    private boolean isGroupMemberFlag = false;
    private String mUserProfileUrl;
    /**
     * Cap on grid cells, counting the invite and remove buttons as well as members.
     */
    private final int MAX_NUM_SHOW_INLIST = 10;

    public GroupRoleContainerItem(String title, ConvBean convBean, GroupConvConfig groupConvConfig, ArrayList<ShortUserInfo> userList, String userProfileUrl) {
        mConvBean = convBean;
        mTitle = title;
        mGroupConvConfig = groupConvConfig;
        mUserList = userList;
        mUserProfileUrl = userProfileUrl;
        if (mUserList != null && mUserList.size() > 0) {
            mRenderItemList.clear();
            for (ShortUserInfo userInfo : mUserList) {
                mRenderItemList.add(new GroupConvDetailGroupMemberItem(userInfo, mGroupConvConfig, mUserProfileUrl, mConvBean));
            }
        }
    }


    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_item_group_role_container_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {

        } else if (id == R.id.chatui_ib_contacts_send_msg) {

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        final Context context = h.rootView.getContext();
        // mTitle itself is overwritten, so the replaced title is also what the header click passes
        // to the more-members screen.
        if (isGroupMemberFlag) {
            mTitle = context.getString(R.string.chatui_groupdetaile_members);
        }


        // A new listener is set on every bind; it passes the full, untrimmed user list rather than
        // only the grid's first entries.
        h.claasifyTopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                Intent mIntent = GroupConvMoreMembersActivity.getStartIntent(context, mConvBean, mGroupConvConfig, mUserProfileUrl, mTitle, isGroupMemberFlag, mUserList);
                context.startActivity(mIntent);
            }
        });
        h.classifyName.setText(mTitle);
        // The count uses the whole render list, not the trimmed grid: with 25 members the header
        // shows 25 while the grid shows at most 10 cells.
        h.classifyNmber.setText(context.getString(R.string.chatui_group_menmeber_count, mRenderItemList.size(), mTitle));

        // Five columns, so a full grid of 10 cells fills two rows.
        int spanCont = 5;
        GridLayoutManager manager = new GridLayoutManager(context, spanCont);
        h.recyclerView.setLayoutManager(manager);
        GroupConvDetailAdapter adapter = new GroupConvDetailAdapter(context);
        // copy so trimming and adding buttons never alter mRenderItemList across binds
        List<IGroupConvDetailListItem> finalList = new ArrayList<>(mRenderItemList.size() > MAX_NUM_SHOW_INLIST ? mRenderItemList.subList(0, MAX_NUM_SHOW_INLIST) : mRenderItemList);
        if (isGroupMemberFlag && mGroupConvConfig!=null) {
             //1 let the count of  "+"、"-" and the other's member count <=MAX_NUM_SHOW_INLIST

                  int shouldReserve=0;
                  if (mGroupConvConfig.canInvitePeople()){
                      shouldReserve++;
                  }
                  if (mGroupConvConfig.canKickOffPeople()){
                      shouldReserve++;
                  }
                  while (finalList.size()+shouldReserve>MAX_NUM_SHOW_INLIST){
                      finalList.remove(finalList.size()-1);
                  }

                // Buttons go after the member cells, invite before remove.
                if (mGroupConvConfig.canInvitePeople()) {
                    addInvatePeopleButton(finalList, context);
                }

                if (mGroupConvConfig.canKickOffPeople()) {
                    addKickoutPeopleButton(finalList, context);
                }

        }
        // A fresh adapter is built on every bind, so the grid always reflects the current flag and
        // config.
        adapter.updateDataList(finalList);
        h.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder h = (ViewHolder) holder;
        // Only the root listener is cleared; the header listener set in onBindViewHolder stays
        // until the next bind replaces it.
        h.rootView.setOnClickListener(null);
    }

    public void setGroupMemberFlag(boolean groupMemberFlag) {
        isGroupMemberFlag = groupMemberFlag;
    }

    @Override
    public int getItemViewType() {
        // Row type code for this container; distinct from 3 and 4 used by the other items here.
        return 5;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView classifyName;
        final TextView classifyNmber;
        final RecyclerView recyclerView;
        final RelativeLayout claasifyTopContainer;

        private ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            classifyName = ViewHelper.findView(rootView, R.id.chatgroup_classify_name);
            classifyNmber = ViewHelper.findView(rootView, R.id.chatgroup_classify_number);
            recyclerView = ViewHelper.findView(rootView, R.id.chatgroup_classify_container_recy);
            claasifyTopContainer = ViewHelper.findView(rootView, R.id.chatgroup_classify_header_container);
        }
    }

    /**
     * The invite button does nothing when mConvBean is null. Otherwise it starts the create-group
     * screen in add-member mode for result code 17, and the cast requires the binding context to
     * be an Activity.
     */
    private void addInvatePeopleButton(List<IGroupConvDetailListItem> list, final Context context) {
        list.add(new GroupConvDetailManageMemberBtnItem(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (null != mConvBean) {
                    Bundle bundle = CreateGroupConvFragment.makeAddMemberArgument(mConvBean);
                    Intent intent = new Intent(context, CreateGroupConvActivity.class);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 17);
                }
            }
        }, R.drawable.chatui_chat_group_detail_settings_add_memeber_btn));
    }

    /**
     * The remove button opens the member operation screen for result code 18, passing the config
     * and the full user list.
     */
    private void addKickoutPeopleButton(List<IGroupConvDetailListItem> list, final Context context) {
        list.add(new GroupConvDetailManageMemberBtnItem(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;

                GroupConvlMembersOperationActivity.getAndStartActivityForResult(context, mGroupConvConfig, 18, mUserList);
            }
        }, R.drawable.chatui_chat_group_detail_settings_remove_memeber_btn));
    }
}
