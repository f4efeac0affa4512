package com.cydetec.sdk.chatui.component.contacts.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 联系人名字、组织、群昵称的显示规则：备注优先于名字，群昵称优先于两者
 */
public class ContactsUiHelper {

    public static void setupUserName(ShortUserInfo userInfo, TextView textView) {
        if (userInfo == null || textView == null) {
            return;
        }
        textView.setText(!TextUtils.isEmpty(userInfo.remark) ? userInfo.remark : userInfo.name);
    }

    public static void setupOrgName(ShortUserInfo userInfo, TextView textView) {
        if (userInfo == null || textView == null) {
            return;
        }
        textView.setText(userInfo.org);
    }

    public static void setupGroupNikeName(GroupConvConfig config, ShortUserInfo userInfo, TextView textView) {
        if (userInfo != null && textView != null && !TextUtils.isEmpty(userInfo.nickName)) {
            textView.setText(userInfo.nickName);
        } else {
            setupUserName(userInfo, textView);
        }
    }

    public static void setGroupNikeName(GroupConvConfig config, MyInfoBean myInfo, TextView textView) {
        if (myInfo == null || textView == null) {
            return;
        }
        User me = DBManager.getInstance().getUserDaoHelper().getUserById(myInfo.userId);
        textView.setText(me != null && !TextUtils.isEmpty(me.getNickName()) ? me.getNickName() : myInfo.userName);
    }
}
