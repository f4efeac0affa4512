/*
 * Serves as the base for client holders that talk to a service in another process through a
 * Connector.ClientConnector. Subclasses assign mClient in their init and hand mServerMsg to the
 * connection so messages pushed by the server reach getServerMessage. The getMsg helpers send a
 * request synchronously and decode the reply through MessageUtils, either from a bare what code or
 * from a caller-built Message.
 */
package com.prirevio.process.connect

import android.content.Context
import android.os.Message

import com.prirevio.process.utils.MessageUtils

abstract class BaseConnHolder<BaseAidlService>(context: Context) : Connector.ConnectListener {
    /**
     * Stays null until a subclass init assigns it; every helper uses a safe call, so before then
     * nothing is sent and the decoders receive null.
     */
    var mClient: Connector.ClientConnector? = null
    /**
     * A bound reference, so calls go through virtual dispatch and reach a subclass override of
     * getServerMessage.
     */
    var mServerMsg: (Message) -> Unit = this::getServerMessage

    private inline fun <reified BaseAidlService> getGenericType(): Class<BaseAidlService> {
        return BaseAidlService::class.java
    }

    fun getMsgString(what: Int): String? {
        return MessageUtils.getMsgVal(mClient?.sendMessageWithReturn(MessageUtils.fillMsg(what)))
    }

    fun getMsgBoolean(what: Int): Boolean {
        return MessageUtils.getMsgValBoolean(mClient?.sendMessageWithReturn(MessageUtils.fillMsg(what)))
    }

    fun getMsgInt(what: Int): Int {
        return MessageUtils.getMsgValInt(mClient?.sendMessageWithReturn(MessageUtils.fillMsg(what)))
    }

    fun getMsgDoubleArray(what: Int): DoubleArray? {
        return MessageUtils.getMsgValLongArray(mClient?.sendMessageWithReturn(MessageUtils.fillMsg(what)))
    }

    fun getMsgString(msg: Message): String? {
        return MessageUtils.getMsgVal(mClient?.sendMessageWithReturn(msg))
    }

    fun getMsgBoolean(msg: Message): Boolean {
        return MessageUtils.getMsgValBoolean(mClient?.sendMessageWithReturn(msg))
    }

    fun getMsgInt(msg: Message): Int {
        return MessageUtils.getMsgValInt(mClient?.sendMessageWithReturn(msg))
    }

    fun sendMsg(msg: Message) {
        mClient?.sendMessage(msg)
    }

    fun sendMsgWithReturn(msg: Message): Message? {
        return mClient?.sendMessageWithReturn(msg)
    }

    open fun getServerMessage(msg: Message) {}

    override fun onConnected(reConnect: Boolean) {}
    override fun onConnectDied() {}
    override fun onDisconnected(reConnect: Boolean) {}
}
