/*
 * Connects to MainProcessService and hands out remote binders by integer code. Construction binds
 * the service with the application context and blocks on a latch until onServiceConnected wraps
 * the binder as IBinderPool, links a death recipient and releases the latch. If the remote side
 * dies, the pool is cleared and bound again. BinderPoolImpl is a server-side pool that creates a
 * MessageImpl for code 1.
 */
package com.prirevio.process.binder

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.RemoteException

import com.prirevio.process.aidl.IBinderPool
import com.prirevio.process.aidl.IDataChangeListener
import com.prirevio.process.aidl.IMessageInterface
import com.prirevio.process.connect.SingletonHolder
import com.prirevio.process.service.MainProcessService

import java.util.concurrent.CountDownLatch

class BinderPool private constructor(context: Context) { // 注意Context的生命周期
    private var mCountDownLatch: CountDownLatch? = null
    private val mContext: Context
    private var mBinderPool: IBinderPool? = null

    /**
     * Binds, then blocks the caller until onServiceConnected counts the latch down; Android
     * delivers that callback on the main thread, so the wait can only end when this runs on
     * another thread.
     */
    @Synchronized
    private fun connectBinderPoolService() {
        // A new latch for each call, so every reconnect from binderDied waits again.
        mCountDownLatch = CountDownLatch(1)
        val service = Intent(mContext, MainProcessService::class.java)
        mContext.bindService(service, mBinderPoolConnection, Context.BIND_AUTO_CREATE)
        try {
            mCountDownLatch?.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    private val mBinderPoolConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mBinderPool = IBinderPool.Stub.asInterface(service)
            try {
                if (mBinderPool != null) {
                    mBinderPool!!.asBinder()?.linkToDeath(mBinderPoolDeathRecipient, 0) // 设置死亡代理
                }

            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            // Reached even if linkToDeath threw, so the waiting connect call still returns.
            mCountDownLatch!!.countDown()
        }

        // Nothing is cleared here; reconnecting is driven only by the death recipient.
        override fun onServiceDisconnected(name: ComponentName) {}
    }

    private val mBinderPoolDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // Unlinks the dead binder and clears mBinderPool, so queryBinder returns null until
            // the rebind below completes.
            mBinderPool?.asBinder()?.unlinkToDeath(this, 0)
            mBinderPool = null
            connectBinderPoolService()
        }
    }

    // 放在连接对象初始化之后，bindService 需要已创建的 ServiceConnection
    init {
        mContext = context.applicationContext
        connectBinderPoolService()
    }

    /**
     * Returns null when no pool is connected or the remote call throws RemoteException.
     */
    fun queryBinder(binderCode: Int): IBinder? {
        var binder: IBinder? = null
        try {
            binder = mBinderPool?.queryBinder(binderCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        return binder
    }

    /**
     * 服务器binderPool 本地调用
     * 设置多个实现bind并不空占内存，在queryBinder调用时才创建
     */
    class BinderPoolImpl : IBinderPool.Stub() {
        @Throws(RemoteException::class)
        override fun queryBinder(binderCode: Int): IBinder {
            var binder: IBinder? = null
            // Code 1 yields a new MessageImpl on every call; any other code leaves binder null and
            // the !! below throws NullPointerException.
            when (binderCode) {
                1 -> binder = MessageImpl()
                else -> {
                }
            }
            return binder!!
        }
    }

    /**
     * 可以接受并传输对象参数、也可以直接返回一个对象值回来(也可以不返回参数)
     */
    class MessageImpl : IMessageInterface.Stub() {
        @Throws(RemoteException::class)
        override fun handlerMessage(message: Message) {
        }

        @Throws(RemoteException::class)
        override fun handleMessageWithReturn(message: Message): Message {
            val ret = Message.obtain()
            return ret
        }

        @Throws(RemoteException::class)
        override fun registerListener(listener: IDataChangeListener) {
        }

        @Throws(RemoteException::class)
        override fun unregisterListener(listener: IDataChangeListener) {
        }
    }

    companion object : SingletonHolder<BinderPool, Context>(::BinderPool)
}
