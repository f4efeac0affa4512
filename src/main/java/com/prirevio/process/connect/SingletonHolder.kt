package com.prirevio.process.connect

/**
 * 带参数的单例：companion object 继承它，init(arg) 首次调用时用 creator 创建实例，之后返回同一个
 */
open class SingletonHolder<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun init(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }

    /**
     * The instance made by init; throws if init has not run yet.
     */
    fun getInstance(): T {
        return instance ?: throw IllegalStateException("SingletonHolder.init must be called first")
    }

    /**
     * The instance made by init, or null if init has not run yet.
     */
    fun getInstance2(): T? {
        return instance
    }
}
