package com.prirevio.m_servicer.im

import android.content.Context
import android.widget.ImageButton
import android.widget.TextView

import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency
import com.cydetec.sdk.im.bean.ConvBean

/**
 * Title bar settings of the chat pages; tracks the current conversation id
 */
class ChatIChatTitleBarSettingsDependency : IChatTitleBarSettingsDependency {

    /**
     * leaves the title and right buttons of common conversations unchanged
     * @param activityContext
     * @param convBean conversation
     * @param extrasInfo
     */
    override fun setupCommonConvTitleAndRightButtons(activityContext: Context?, convBean: ConvBean?, extrasInfo: ChatIntentExtrasInfo?,
                                                     titleText: TextView?, rightButton1: ImageButton?,
                                                     rightButton2: ImageButton?) {
    }

    /**
     * leaves the right button of account conversations unchanged
     * @param activityContext
     * @param convBean conversation
     * @param extrasInfo
     * @param rightButton
     */
    override fun setupAccounConvtRightButton(activityContext: Context?, convBean: ConvBean?, extrasInfo: ChatIntentExtrasInfo?,
                                             rightButton: ImageButton?) {
    }

    /**
     * Enter and quit must be called in pairs, or sConvId keeps a conversation that is no longer
     * shown.
     */
    override fun onCommonConversationEnter(activityContext: Context, convBean: ConvBean, extrasInfo: ChatIntentExtrasInfo) {
        // ChatStatics.sConvId holds the id of the conversation currently on screen.
        ChatStatics.sConvId = convBean.convId
    }

    override fun onCommonConversationQuit(activityContext: Context, convBean: ConvBean) {
        // Leaving resets the id to 0L, which stands for no open conversation, whichever
        // conversation is quit.
        ChatStatics.sConvId = 0L
    }
}
