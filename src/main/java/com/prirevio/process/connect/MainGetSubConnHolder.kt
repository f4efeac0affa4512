/*
 * Builds a client holder for SubProcessService: init creates a ServiceConnManager, registers the
 * server-message callback, connects with itself as listener and asks to keep the connection.
 */
package com.prirevio.process.connect

import android.content.Context

import com.prirevio.process.service.ServiceConnManager
import com.prirevio.process.service.SubProcessService

@Deprecated("示例类，不应被使用")
class MainGetSubConnHolder(context: Context) : BaseConnHolder<SubProcessService>(context) {

    init {
        mClient = ServiceConnManager(context)
            .setServerMsg(mServerMsg)
            .connect(SubProcessService::class.java, this)
            .keepConnect(true)

    }

    companion object : SingletonHolder<MainGetSubConnHolder, Context>(::MainGetSubConnHolder)
}
