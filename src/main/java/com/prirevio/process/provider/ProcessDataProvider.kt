/*
 * Keeps two separate registries, main and sub, each mapping a Message.what code to a
 * CommonDataCallback that builds a reply Message. Fixed values registered from a map are wrapped
 * in callbacks that read the value map on each call. A lookup for a code with no provider yields
 * an empty Message instead of null.
 */
package com.prirevio.process.provider

import android.os.Message

import com.prirevio.process.callback.CommonDataCallback

/**
 * 按 Message.what 注册主进程与子进程的数据提供者
 */
object ProcessDataProvider {

    private val mainProviderMap by lazy {
        LinkedHashMap<Int, CommonDataCallback?>()
    }

    private val mainValueMap by lazy {
        LinkedHashMap<Int, Any?>()
    }

    private val subProviderMap by lazy {
        LinkedHashMap<Int, CommonDataCallback?>()
    }

    private val subValueMap by lazy {
        LinkedHashMap<Int, Any?>()
    }

    /**
     * Overwrites whatever provider is already under this type, including one created by the map
     * overload.
     */
    fun registerMainDataProvider(type: Int, callback: CommonDataCallback) {
        mainProviderMap[type] = callback
    }

    /**
     * The callback looks up mainValueMap when it is called, so registering a key again with a new
     * value changes what later lookups return. Example: after mapOf(5 to "on"), a request with
     * what 5 returns a Message with what 5 and obj "on".
     */
    fun registerMainDataProvider(map: Map<Int, Any?>) {
        mainValueMap.putAll(map)
        map.forEach { (key, _) ->
            // 返回已登记的固定值
            val callback = object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    return Message.obtain().apply {
                        what = key
                        obj = mainValueMap[key]
                    }
                }
            }
            mainProviderMap[key] = callback
        }
    }

    /**
     * Only the provider is removed. A value stored by the map overload stays in mainValueMap but
     * is not returned until the key is registered again.
     */
    fun unregisterMainDataProvider(type: Int) {
        mainProviderMap.remove(type)
    }

    /**
     * An unknown code gives a fresh Message from Message.obtain(), with what 0 and obj null.
     */
    fun getMainDataFromProvider(msg: Message): Message {
        return mainProviderMap[msg.what]?.run {
            this.getData(msg)
        } ?: Message.obtain()
    }

    fun registerSubDataProvider(type: Int, callback: CommonDataCallback) {
        subProviderMap[type] = callback
    }

    /**
     * Works like the main overload but on the sub maps, so the same code can map to different
     * values in main and sub.
     */
    fun registerSubDataProvider(map: Map<Int, Any?>) {
        subValueMap.putAll(map)
        map.forEach { (key, _) ->
            // 返回已登记的固定值
            val callback = object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    return Message.obtain().apply {
                        what = key
                        obj = subValueMap[key]
                    }
                }
            }
            subProviderMap[key] = callback
        }
    }

    fun unregisterSubDataProvider(type: Int) {
        subProviderMap.remove(type)
    }

    fun getSubDataFromProvider(msg: Message): Message {
        return subProviderMap[msg.what]?.run {
            this.getData(msg)
        } ?: Message.obtain()
    }

}
