package com.prirevio.process.callback

import android.os.Message

/**
 * 数据提供者：按请求消息返回应答消息（见 ProcessDataProvider）
 */
interface CommonDataCallback {
    fun getData(msg: Message): Message
}
