package com.prirevio.m_servicer.im

import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency

/**
 * 此处可以自定义处理长租的 IM 聊天需要配置和依赖的内容
 */
class ChatUiBusinessDependencyImpl : DefaultChatUiBusinessDependency() {

    override fun getChatUiPageConfigDependency(): IChatUiPageConfigDependency {
        // A new instance is returned on each call.
        return RentChatUiPageConfigDependency()
    }

    override fun getChatJumpActivityDependency(): IChatJumpActivityDependency {
        // Jump handling is routed to ChatJumpActivityDependencyImpl, which adds web and scheme
        // navigation.
        return ChatJumpActivityDependencyImpl()
    }

    // One call module for the app's life: it keeps the call's room and audio state.
    private val chatRtcDependency = ChatRtcDependencyImpl()

    override fun getChatRtcDependency(): IChatRtcDependency {
        return chatRtcDependency
    }

}
