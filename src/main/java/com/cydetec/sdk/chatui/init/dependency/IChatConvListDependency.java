package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.ChangeContactGroupDialog;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IChatConvListDependency {
    void onConvListChatAndGroupItemClick(Context context, ConvBean convBean, View view);

    void onOfficialAccountItemClicked(Context context, ConvListAccountBean convListAccountBean, View view);

    void onFoldedAccountItemClicked(Context context, ConvListFoldedAccountBean foldedAccountBean, View view);

    void onFoldedAbnormalUserItemClicked(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo, List<ConvBean> list, View view);

    boolean onConvListChatAndGroupItemLongClick(Context context, ConvBean convBean, View view);

    boolean onSystemAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view);

    boolean onSubscriptionAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view);

    boolean onNotityAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view);

    boolean onFoldedAccountItemLongClick(Context context, ConvListFoldedAccountBean foldedAccountBean, View view);

    void showClearNotifyConfirmDiaog(Context activityContext);

    void showClearTargetConvsConfirmDiaog(Context activityContext, List<ConvBean> targetConvs);

    boolean onFoldedAbnormalUserItemLongClick(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo, List<ConvBean> list, View view);
}
