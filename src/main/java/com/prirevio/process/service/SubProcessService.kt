package com.prirevio.process.service

import android.os.Message

import com.prirevio.process.provider.ProcessDataProvider

/**
 * 子进程服务：主进程发来的消息交给子进程注册的数据提供者处理
 */
class SubProcessService : BaseAidlService() {

    override fun onReceiveMessage(message: Message) {
        ProcessDataProvider.getSubDataFromProvider(message)
    }

    override fun onReceiveMessageWithReturn(message: Message): Message {
        return ProcessDataProvider.getSubDataFromProvider(message)
    }
}
