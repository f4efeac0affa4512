package com.prirevio.process.connect

import android.os.Message

import com.prirevio.process.service.BaseAidlService

/**
 * 跨进程通信两端的接口：服务端（BaseAidlService）、客户端（ServiceConnManager）与连接状态监听
 */
interface Connector {

    interface ServerConnector {
        /** Pushes a message to every registered client listener. */
        fun callBackClient(message: Message?)

        /** A message a client sent without waiting for a reply. */
        fun onReceiveMessage(message: Message)

        /** A message a client sent and waits on; the returned message is its reply. */
        fun onReceiveMessageWithReturn(message: Message): Message
    }

    interface ClientConnector {
        fun connect(serverClass: Class<out BaseAidlService>, connectListener: ConnectListener): ClientConnector
        fun keepConnect(keep: Boolean): ClientConnector
        fun setServerMsg(serverMsg: ((Message) -> Unit?)?): ClientConnector
        fun unConnect(unbind: Boolean)
        fun reConnect()
        fun sendMessage(message: Message)
        fun sendMessageWithReturn(msg: Message): Message
    }

    interface ConnectListener {
        fun onConnected(reConnect: Boolean)
        fun onDisconnected(reConnect: Boolean)
        fun onConnectDied()
    }
}
