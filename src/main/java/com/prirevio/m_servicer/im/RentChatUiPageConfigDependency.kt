/*
 * Customises the chat pages. Empty lists show the shared empty layout with an IM hint. Every H5
 * page switch is reported as off, and every activity is treated as light-themed.
 */
package com.prirevio.m_servicer.im

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.prirevio.m_servicer.R
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiPageConfigDependency

/**
 * 此处可以自定义配置聊天页面的配置
 */
class RentChatUiPageConfigDependency : DefaultChatUiPageConfigDependency() {
    /**
     * 获取无数据的提示view
     *
     * @param activityContext
     */
    override fun getNoDataView(activityContext: Context, parent: ViewGroup, attachToRoot: Boolean, source: Int): View {
        val noIMDataView =
            LayoutInflater.from(activityContext).inflate(R.layout.view_common_empty, parent, false)
        val tvEmptyDesc = noIMDataView.findViewById<View>(R.id.tvEmptyDesc) as TextView
        tvEmptyDesc.text = activityContext.getText(R.string.empty_hint_im)
        return noIMDataView
    }

    /**
     * IM 结合H5实现的页面是否要使用原声页面实现
     * @param key 换页面标记必须是 C 端 backend 返回的对应的 key
     * @param defaultValue
     * @return 始终返回 false
     */
    override fun getPageSwitchConfig(key: String, defaultValue: Boolean): Boolean {
        // The key and defaultValue are ignored.
        return false
    }

    override fun isLightTheme(activityClass: Class<*>): Boolean {
        return true
    }
}
