/*
 * Connects to MainProcessService from another process; the helpers inherited from BaseConnHolder
 * send through the mClient built here.
 */
package com.prirevio.process.connect

import android.content.Context

import com.prirevio.process.service.MainProcessService
import com.prirevio.process.service.ServiceConnManager

/**
 * 连接主进程服务 MainProcessService 的客户端持有类
 */
class SubGetMainConnHolder(context: Context) : BaseConnHolder<MainProcessService>(context) {

    init {
        // The chain ends with keepConnect(true), and its return value becomes mClient;
        // setServerMsg is called before connect.
        mClient = ServiceConnManager(context)
            .setServerMsg(mServerMsg)
            .connect(MainProcessService::class.java, this)
            .keepConnect(true)
    }

    companion object : SingletonHolder<SubGetMainConnHolder, Context>(::SubGetMainConnHolder)

}
