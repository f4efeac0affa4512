/*
 * Acts as a bound service that gives clients in other processes an IMessageInterface binder and
 * pushes messages back to them. Each incoming binder call is passed to onReceiveMessage or
 * onReceiveMessageWithReturn. callBackClient broadcasts a Message to every listener the clients
 * have registered. The listeners are kept in a RemoteCallbackList, which drops a listener when its
 * process dies.
 */
package com.prirevio.process.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Message
import android.os.Parcel
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.Log

import com.prirevio.process.aidl.IDataChangeListener
import com.prirevio.process.aidl.IMessageInterface
import com.prirevio.process.connect.Connector

/**
 * 处理服务端与客户端消息通信的父类Service
 */
abstract class BaseAidlService : Service(), Connector.ServerConnector {

    val TAG = BaseAidlService::class.java.canonicalName

    /**
     * RemoteCallbackList 应用场景: Activity/Fragment向多个进程中的Service注册回调接口
     */
    private val mMessageListener = RemoteCallbackList<IDataChangeListener>()


    /**
     * Every bind returns this same binder, so all clients share one listener list.
     */
    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    /**
     * Remote calls on this stub run on binder threads, so the receive methods can run at the same
     * time as each other and as callBackClient.
     */
    private val mBinder: IBinder = object : IMessageInterface.Stub() {

        // RemoteCallbackList keys entries by the listener's binder, so registering the same
        // listener twice keeps a single entry.
        override fun registerListener(listener: IDataChangeListener) {
            Log.d(TAG, "registerMessageListener: $listener")
            mMessageListener.register(listener)
        }

        override fun unregisterListener(listener: IDataChangeListener) {
            Log.d(TAG, "unRegisterMessageListener: $listener")
            mMessageListener.unregister(listener)
        }

        override fun handlerMessage(message: Message) {
            Log.d(TAG, "handlerMessage: $message")
            onReceiveMessage(message)
        }

        // The returned Message is sent back to the calling process as the reply.
        override fun handleMessageWithReturn(message: Message): Message {
            return onReceiveMessageWithReturn(message)
        }

        // A RuntimeException thrown while handling any call is printed here and the transaction
        // returns false, so it does not spread to the binder layer.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            return try {
                super.onTransact(code, data, reply, flags)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Synchronized because RemoteCallbackList does not allow a broadcast to begin while another
     * one is still open. Overlapping calls would throw an IllegalStateException. A null message
     * sends nothing.
     */
    @Synchronized
    override fun callBackClient(message: Message?) {
        message?.run {
            val count = mMessageListener.beginBroadcast()
            // A RemoteException from one listener is printed and the loop goes on, so later
            // listeners still get this message. finishBroadcast runs after the loop.
            for (i in 0 until count) {
                try {
                    mMessageListener.getBroadcastItem(i)?.dispatchMessage(message)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            mMessageListener.finishBroadcast()
        }
    }
    /**
     * If the process is killed after a start, the system restarts the service and delivers the
     * last intent again.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return Service.START_REDELIVER_INTENT
    }

}
