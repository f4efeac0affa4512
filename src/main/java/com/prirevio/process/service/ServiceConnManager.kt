/*
 * Binds the client to a BaseAidlService subclass and registers a listener, so the server can push
 * messages into the setServerMsg callback. It also sends messages either one-way or with a reply.
 * Until onServiceConnected sets mConnection, sends do nothing and sendMessageWithReturn returns an
 * empty Message. Off the main thread, bindServer blocks on a latch until a connection callback
 * arrives. When the binder dies or disconnects, the connection is cleared, and if
 * keepConnect(true) was set, the client binds again.
 */
package com.prirevio.process.service

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.ComponentName
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.Log

import com.prirevio.process.aidl.IDataChangeListener
import com.prirevio.process.aidl.IMessageInterface
import com.prirevio.process.connect.Connector

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

/**
 * 客户端连接服务端的管理类
 */
class ServiceConnManager(context: Context) : Connector.ClientConnector {

    private val TAG = "ServiceConnManager"
    /**
     * The Context is held weakly. Once it has been collected, bindServer returns false and
     * unbindServer does nothing.
     */
    private var mContextWeakReference: WeakReference<Context>? = null

    private var mServerClass: Class<out BaseAidlService>? = null
    private var mConnectListener: WeakReference<Connector.ConnectListener>? = null

    /**
     * Called from mMessageListener on a binder thread for each message the server pushes. When it
     * is null, pushed messages are dropped.
     */
    private var mServerMsg: ((Message) -> Unit?)? = null
    /**
     * Only when this is true do the disconnect and death paths bind again.
     */
    private var mKeep = false

    private var mConnection: IMessageInterface? = null
    /**
     * Passed to onConnected and onDisconnected so a rebind can be told apart from the first bind.
     * After the first rebind it stays true for all later callbacks.
     */
    private var reConnect = false
    /**
     * Created only when bindServer runs off the main thread. Both connection callbacks count it
     * down.
     */
    private var countDownLatch: CountDownLatch? = null

    init {
        mContextWeakReference = WeakReference(context)
    }

    override fun connect(
        serverClass: Class<out BaseAidlService>,
        connectListener: Connector.ConnectListener
    ): Connector.ClientConnector {
        Log.d(TAG, "serverClass=$serverClass")
        // Only the first listener is kept. Later connect calls leave it in place until unConnect
        // clears it.
        if (mConnectListener == null) {
            mConnectListener = WeakReference(connectListener)
        }
        mServerClass = serverClass
        bindServer()
        // Returning this lets calls chain, for example connect(...).keepConnect(true).setServerMsg
        // { }.
        return this
    }

    override fun keepConnect(keep: Boolean): Connector.ClientConnector {

        mKeep = keep
        return this

    }

    override fun setServerMsg(serverMsg: ((Message) -> Unit?)?): Connector.ClientConnector {
        mServerMsg = serverMsg
        return this
    }

    /**
     * With unbind false the binding stays, but the context, listener and server class are still
     * dropped. After that, bindServer returns false, and reConnect does nothing because mKeep is
     * false.
     */
    override fun unConnect(unbind: Boolean) {
        unbindServer(unbind)
        mContextWeakReference?.clear()
        mConnectListener?.clear()
        mConnectListener = null
        mKeep = false
        mServerClass = null
    }

    /**
     * Called from the disconnect and death callbacks.
     */
    override fun reConnect() {
        if (mKeep) {
            reConnect = true
            bindServer()
        }
    }

    /**
     * 绑定服务端
     */
    private fun bindServer(): Boolean {
        // Returns false without binding if the context has been collected or connect has not set a
        // server class.
        val context = mContextWeakReference?.get() ?: return false
        mServerClass ?: return false

        // 非主线程时等待连接回调释放 countDownLatch
        val intent = Intent(context, mServerClass)
        // Connection callbacks arrive on the main thread, so waiting on a latch there would never
        // finish. The latch is therefore used only off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            countDownLatch = CountDownLatch(1)
        }
        // BIND_AUTO_CREATE creates the service if it is not already running.
        val bindService = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Log.d(TAG, "$mServerClass bindService result=$bindService")
        if (bindService) {
            // The latch is created before bindService, so a connection callback that runs before
            // bindService returns has already released it and await returns at once.
            countDownLatch?.await()
        }
        return bindService
    }

    /**
     * 取消绑定服务端
     */
    private fun unbindServer(unbind: Boolean) {
        try {
            if (unbind) {
                mContextWeakReference?.run {
                    this.get()?.unbindService(mServiceConnection)
                }
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * The server invokes this for each broadcast from callBackClient.
     */
    internal val mMessageListener: IDataChangeListener = object : IDataChangeListener.Stub() {
        override fun dispatchMessage(message: Message) {
            mServerMsg?.run {
                this(message)
            }
        }
    }

    /**
     * One lazily built instance is used for both bindService and unbindService, which must receive
     * the same connection object.
     */
    private val mServiceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                Log.d(TAG, "onServiceConnected service name=${mServerClass?.name}")
                mConnection = IMessageInterface.Stub.asInterface(service)
                Log.d(TAG, "onServiceConnected mConnection=$mConnection")
                try {
                    mConnection?.run {
                        // 先解除之前的注册，再重新注册
                        this.unregisterListener(mMessageListener)
                        this.registerListener(mMessageListener)
                    }
                    // If the server process dies, mDeathRecipient runs.
                    service.linkToDeath(mDeathRecipient, 0)

                    mConnectListener?.get()?.run {
                        onConnected(reConnect)
                    }

                } catch (e: RemoteException) {
                    e.printStackTrace()
                } finally {
                    Log.d(TAG, "release  countDownLatch")
                    // This runs in finally so that a caller waiting in bindServer is released even
                    // if registering or onConnected throws a RemoteException.
                    countDownLatch?.run {
                        this.countDown()
                    }
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                Log.d(TAG, "onServiceDisconnected")
                mConnection = null
                mConnectListener?.get()?.run {
                    onDisconnected(reConnect)
                }
                // Counting down here as well keeps a waiter in bindServer from staying blocked
                // when the connection drops before it connects.
                countDownLatch?.run {
                    this.countDown()
                }
                reConnect()
            }
        }
    }

    internal val mDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // Kept in a variable because inside the run blocks, this refers to the connection and
            // the binder.
            val recipient = this
            mConnection?.run {
                this.asBinder()?.run {
                    this.unlinkToDeath(recipient, 0)
                }
            }
            mConnection = null
            mConnectListener?.get()?.run {
                onConnectDied()
            }
            reConnect()
        }
    }

    /**
     * One-way send. Nothing is sent when there is no connection or the binder is dead, and a
     * RemoteException is only printed.
     */
    override fun sendMessage(message: Message) {
        mConnection?.run {
            this.asBinder()?.run {
                if (this.isBinderAlive) {
                    try {
                        mConnection?.handlerMessage(message)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Returns an empty Message when there is no connection, the binder is dead or the call throws
     * a RemoteException. Callers cannot tell this apart from an empty reply.
     */
    override fun sendMessageWithReturn(msg: Message): Message {
        Log.d(TAG, "isBinderAlive = ${mConnection?.asBinder()?.isBinderAlive}")
        mConnection?.run {
            this.asBinder()?.run {
                if (this.isBinderAlive) {
                    try {
                        Log.d(TAG, "handleMessageWithReturn")
                        return mConnection!!.handleMessageWithReturn(msg)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return Message.obtain()
    }
}
