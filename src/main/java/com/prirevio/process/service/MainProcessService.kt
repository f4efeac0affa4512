package com.prirevio.process.service

import android.os.Message

import com.prirevio.process.provider.ProcessDataProvider

/**
 * 主进程服务：子进程发来的消息交给主进程注册的数据提供者处理
 */
class MainProcessService : BaseAidlService() {

    override fun onReceiveMessage(message: Message) {
        ProcessDataProvider.getMainDataFromProvider(message)
    }

    override fun onReceiveMessageWithReturn(message: Message): Message {
        return ProcessDataProvider.getMainDataFromProvider(message)
    }
}
