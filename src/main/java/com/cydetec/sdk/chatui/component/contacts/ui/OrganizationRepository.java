package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 我所在组织的同事：首次从网络取，之后用内存中的结果
 */
public class OrganizationRepository {
    private List<ShortUserInfo> mMyOrgMembers;

    public void getMyOrginfo(final IOnOrgInfoGetEvent event) {
        if (mMyOrgMembers != null) {
            event.onGetOrgGroupInfo(mMyOrgMembers);
            return;
        }
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo == null || myInfo.userOrgBean == null) {
            event.onGetOrgGroupInfo(null);
            return;
        }
        IM.getInstance().queryUserOrg(myInfo.userOrgBean.orgCode, 0, null, new CallBackListener<BaseResponse<OrgResult>>() {
            @Override
            public void onResponse(BaseResponse<OrgResult> response) {
                if (response != null && response.errno == 0 && response.data != null && response.data.user != null) {
                    mMyOrgMembers = response.data.user.list;
                }
                event.onGetOrgGroupInfo(mMyOrgMembers);
            }

            @Override
            public void onError(IMException e) {
                event.onGetOrgGroupInfo(null);
            }
        });
    }

    public interface IOnOrgInfoGetEvent {
        void onGetOrgGroupInfo(List<ShortUserInfo> orgMembers);
    }
}
