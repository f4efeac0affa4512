/*
 * Routes the chat UI's navigation requests. Chat pages open as ChatActivity with the caller's
 * extras, and href links open in WebViewActivity. Scheme links are passed to SchemeRouteUtil.
 * Right-button function items open a web page only when their function type is 9.
 */
package com.prirevio.m_servicer.im

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prirevio.m_servicer.utils.SchemeRouteUtil
import com.prirevio.m_servicer.web.WebViewActivity
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency
import com.cydetec.sdk.im.bean.ConvBean

class ChatJumpActivityDependencyImpl : DefaultChatJumpActivityDependency() {
    override fun jumpToChatActivity(activityContext: Context, extras: Bundle) {
        val intent = Intent(activityContext, ChatActivity::class.java)
        // All of the caller's extras are put on the intent, so ChatActivity gets every key the SDK
        // supplied.
        intent.putExtras(extras)
        activityContext.startActivity(intent)
    }

    /**
     * 处理长租聊天页面中 href 跳转链接
     * @param activityContext
     * @param name
     * @param url 打开的href链接
     */
    override fun jumpToCommonWebActivity(activityContext: Context, name: String?, url: String) {
        super.jumpToCommonWebActivity(activityContext, name, url)
        // The default handling still runs, and a WebViewActivity for the same url is started after
        // it.
        WebViewActivity.startActivity(activityContext, url)
    }

    /**
     * 处理长租聊天页面中 scheme 跳转链接
     * @param activityContext
     * @param url 跳转的scheme链接
     * @return 如果成功处理了scheme链接，返回true，否则返回false
     */
    override fun jumpToSchemeActivity(activityContext: Context, url: String?): Boolean {
        return SchemeRouteUtil.open(activityContext, url)
    }

    /**
     * 处理右侧按钮点击跳转操作，该处添加的是长租的跳转扩展类型
     * @param activityContext
     * @param convBean
     * @param item
     */
    override fun jumpToChatFunctionItemActivity(activityContext: Context, convBean: ConvBean?, item: ChatFunctionItem) {
        when (item.funcType) {
            // Function types other than 9 fall through the when, so nothing opens for them.
            9 -> WebViewActivity.startActivity(activityContext, item.url)
        }
    }

}
