/*
 * Gives the chat SDK the signed-in user's identity and the app's debug flag.
 */
package com.prirevio.m_servicer.im

import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil
import com.cydetec.common.utils.CommonSdk
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency

class ChatUiSdkDependencyImpl : IChatUiSdkDependency {

    override fun getMyInfo(): MyInfoBean {
        val loginInfo = SpUserInfoUtil.getLoginInfo()
        // The stored login's ucid fills both id fields; with no stored login both are null.
        return MyInfoBean(loginInfo?.ucid,loginInfo?.ucid,"")
    }

    override fun isDebug(): Boolean {
        return CommonSdk.getDependency().isDebug
    }

}
