/*
 * Declares the callbacks for message taps, image taps, long presses, phone and URL links, and
 * message menus, so the implementer decides what each one does. Copy and transpond menu entries
 * are built per message as MenuItem objects, which can then be passed as a list to showMenus and
 * anchored to a view.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.init.dependency.impl.MenuItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

import java.util.List;

public interface IChatMsgOperationDependency {
    void onMsgClick(Context context, ConvBean convBean, Msg msg, View view);

    void onImageMsgClick(Context context, ConvBean convBean, Msg msg, View view, List<ChatImageBrowseBean> imageList, int index);

    void onMsgLongClick(Context context, ConvBean convBean, GroupConvConfig groupConvConfig, Msg msg, View view);

    MenuItem buildCopyMenu(Context context, ConvBean convBean, Msg msg);

    MenuItem buildTranspondMenu(Context context, ConvBean convBean, Msg msg);

    void showMenus(Context context, List<MenuItem> menuItemList, View view);

    void onTelLinkClick(Context context, String phoneNumber);

    void onUrlClick(Context context, String url);
}
