/*
 * Keeps remote configuration for separate feature modules and answers typed lookups on it using
 * dotted paths. The checkControl overloads fill in a default header, parameters and context, open
 * the shared MMKV store, and pass the request to LJCloudControlApi.checkConfig. Reads decode a
 * feature's JSON string from that store into a map and walk the rest of the path. Before decoding,
 * each read calls refreshConfig, which compares per-feature intervals with the times kept in
 * refreshInterval and may request that one feature again. Such a refresh needs an earlier
 * checkControl call, because it reuses the header and parameters saved in weak references.
 */
package com.ke.control

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ke.control.http.LJCloudControlApi
import com.ke.control.utils.CustomEventUtils
import com.ke.shadow.common.SDKUtils
import com.ke.shadow.common.http.bean.HttpHeader
import com.ke.shadow.common.http.bean.HttpParam
import com.ke.shadow.common.http.bean.SdkHttpHeader
import com.ke.shadow.common.http.bean.SdkHttpParam
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.json.JsonTools
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference

/**
 * The constructor is private, so the only instance is mInstance, created on first access.
 */
class LJCloudConfigManager private constructor() {

    /**
     * Held weakly together with lastParam. Once the caller drops the header or the parameter
     * object, refreshConfig quietly stops refreshing until checkControl is called again.
     */
    private var lastHeader: WeakReference<HttpHeader>? = null

    private var lastParam: WeakReference<HttpParam>? = null

    /**
     * Stays null until checkControl or refreshConfig opens it. Until then, reads that go through
     * mmkv?.decodeString get null and fall back to empty results.
     */
    private var mmkv: MMKV? = null

    /**
     * Reads pass isAuto = true, so setting this to false stops refreshes started by reads. A
     * direct refreshConfig call with the default isAuto = false still goes ahead.
     */
    private var autoRefresh: Boolean = true

    /**
     * Maps a feature key to the epoch millis of its last single-feature refresh. The "interval"
     * entry holds the time of the last full refresh, which serves as the fallback for features
     * with no entry of their own.
     */
    private val refreshInterval: HashMap<String, Long>  = hashMapOf()

    /**
     * Starts from SDKUtils.getApplication1() when the singleton is built. Every checkControl call
     * that gets past the null check replaces it with its context.
     */
    private var mContext: Context? = SDKUtils.getApplication1()

    interface CloudConfigCallBack {
        fun onInitComplete()
    }

    /**
     * Used for refreshes that refreshFeature starts, so nobody waits on them; it only logs.
     */
    private val mCallback = object: CloudConfigCallBack {
        override fun onInitComplete() {
            LogUtil.i(TAG, "refresh config complete")
        }
    }

    @Deprecated("this func is deprecated", ReplaceWith("checkControl(callBack, context)"), DeprecationLevel.WARNING)
    fun checkControl(callBack: CloudConfigCallBack) {
        // Passes mContext even when it is null; the null case is handled in the overload it calls.
        checkControl(SdkHttpParam(), callBack, mContext)
    }

    /**
     * 检查配置信息是否最新，使用默认的请求参数 [SdkHttpParam]
     * callBack: 回调
     * context: 上下文，默认使用已保存的context
     */
    fun checkControl(callBack: CloudConfigCallBack, context: Context?  = mContext) {
        if (context == null) {
            LogUtil.i(TAG, "app context is null:")
            callBack.onInitComplete()
            return
        }
        checkControl(SdkHttpParam(), callBack, context)
    }

    @Deprecated("this func is deprecated", ReplaceWith("checkControl(config, callBack, context)"), DeprecationLevel.WARNING)
    fun checkControl(config: HttpParam, callBack: CloudConfigCallBack) {
        checkControl(config, callBack, mContext)
    }

    /**
     * 检查配置信息是否最新，使用默认的请求头 [SdkHttpHeader]
     * config: 请求的参数，详情参考 [HttpParam]，可以自己传
     * callBack: 回调
     * context: 上下文，默认使用已保存的context
     */
    fun checkControl(config: HttpParam, callBack: CloudConfigCallBack, context: Context? = mContext) {
        if (context == null) {
            LogUtil.i(TAG, "app context is null:")
            callBack.onInitComplete()
            return
        }
        // Builds the default header from the context, then runs the full four-argument check.
        checkControl(
            SdkHttpHeader(context),
            config,
            callBack,
            context
        )
    }

    @Deprecated("this func is deprecated", ReplaceWith("checkControl(header, config, callBack, context)"), DeprecationLevel.WARNING)
    fun checkControl(header: HttpHeader, config: HttpParam, callBack: CloudConfigCallBack) {
        checkControl(header, config, callBack, mContext)
    }

    /**
     * 检查配置信息是否最新
     * header: 请求的请求头，官方给出的有默认传的header -> [SdkHttpHeader]，可以自己传，
     * config: 请求的参数，详情参考 [HttpParam]，可以自己传
     * callBack: 回调
     */
    fun checkControl(header: HttpHeader, config: HttpParam, callBack: CloudConfigCallBack, context: Context? = mContext) {
        // The callback still fires on early exit, so callers waiting for completion are not left
        // hanging. The shorter overloads also call it when they return early on a null context.
        if (context == null) {
            LogUtil.i(TAG, "app context is null:")
            callBack.onInitComplete()
            return
        }
        if (!config.isAvailable()) {
            LogUtil.i(TAG, "control update is not available")
            callBack.onInitComplete()
            return
        }

        // A null or blank root directory is taken to mean MMKV is not yet initialized. The store
        // cannot be opened before initialization, so this step must come before mmkvWithID.
        val rootDir = MMKV.getRootDir()
        if (rootDir == null || rootDir.isBlank()) {
            MMKV.initialize(context)
        }
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(SP_NAME, MMKV.MULTI_PROCESS_MODE)
        }

        // An empty list means every feature is refreshed. Stamping "interval" makes each feature
        // that has no timestamp of its own measure its interval from this moment.
        if (config.list.isEmpty()) {
            //都刷
            refreshInterval["interval"] = System.currentTimeMillis()
        }
        // Saved so later interval refreshes can repeat the request. Weak references mean this
        // singleton does not keep the caller's objects alive.
        lastHeader = WeakReference(header)
        lastParam = WeakReference(config)
        mContext = context
        LJCloudControlApi.getInstance().checkConfig(context, mmkv, header, config, callBack)
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     */
    fun getDeepConfigMapValue(key: String, defaultValue: Map<*, *>): Map<*, *> {
        // A one-segment key returns the whole feature map from getDeepConfigValue2. So
        // getDeepConfigMapValue("home", d) gives the "home" module map, even when it is empty.
        val res = getDeepConfigValue2(key, defaultValue)
        return if (res is Map<*, *>) {
            res
        } else {
            defaultValue
        }
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     */
    fun getDeepConfigListValue(key: String, defaultValue: List<*>): List<*> {
        val res = getDeepConfigValue2(key, defaultValue)
        return if (res is List<*>) {
            res
        } else {
            defaultValue
        }
    }

    /**
     * Accepts only an ArrayList; any other type returns defaultValue.
     */
    fun getDeepConfigLongListValue(key: String, defaultValue: List<Long>): List<Long> {
        val res = getDeepConfigValue2(key, defaultValue)
        return if (res is ArrayList<*>) {
            // Elements that are not numbers become 0, and fractions are truncated, so [1, "x",
            // 2.7] becomes [1, 0, 2].
            res.map { if(it is Number) it.toLong() else 0L }
        } else {
            defaultValue
        }
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     */
    fun getDeepConfigStringValue(key: String, defaultValue: String): String {
        val res = getDeepConfigValue2(key, defaultValue)
        return if (res is String) {
            res
        } else {
            defaultValue
        }
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     */
    fun getDeepConfigLongValue(key: String, defaultValue: Long): Long {
        val res = getDeepConfigValue2(key, defaultValue)
        return if (res is Number) {
            // Truncates toward zero, so a stored 3.9 becomes 3. The Int variant below does the
            // same.
            res.toLong()
        } else {
            defaultValue
        }
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     */
    fun getDeepConfigIntValue(key: String, defaultValue: Int): Int {
        val res = getDeepConfigValue2(key, defaultValue)
        return if (res is Number) {
            res.toInt()
        } else {
            defaultValue
        }
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     */
    fun getDeepConfigBooleanValue(key: String, defaultValue: Boolean): Boolean {
        val res = getDeepConfigValue2(key, defaultValue)
        return if (res is Boolean) {
            res
        } else {
            defaultValue
        }
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     */
    @Suppress("UNCHECKED_CAST")
    fun getDeepConfigValue2(key: String, defaultValue: Any): Any {
        // The first segment picks the feature module and each later segment is a map key. For
        // "home.banner.title", the feature "home" is loaded, then "banner", then "title" is looked
        // up. A key starting with "." gives an empty first segment, and getDeepConfigMap throws
        // IllegalStateException outside the try block.
        val split = key.split(".")
        var result: Any?
        val mapResult = getDeepConfigMap(split.first())
        // Returns the feature map without ever using defaultValue. As a result, the typed getters
        // given a one-segment key fall back to their default unless they expect a Map.
        if (split.size == 1) {
            return mapResult
        }
        result = null
        try {
            for ((index, item) in split.withIndex()) {
                when (index) {
                    0 -> {
                        continue
                    }
                    1 -> {
                        // A missing key gives the default. A key present with a null value goes
                        // on, and then ends in the default at the next step or at the final null
                        // check.
                        if (!mapResult.containsKey(item)) {
                            return defaultValue
                        }
                        result = mapResult.get(item)
                    }
                    else -> {
                        if (result == null) {
                            return defaultValue
                        }
                        // When a non-map value is reached before the path ends, the default is
                        // returned. For example, "a.b.c" where b is 5 returns defaultValue.
                        if (result !is Map<*, *>) {
                            return defaultValue
                        }
                        // Keys of nested maps are treated as strings for the lookup.
                        val temJson = result as Map<String, Any?>
                        if (!temJson.containsKey(item)) {
                            return defaultValue
                        }
                        result = (temJson).get(item)
                    }
                }
            }
        } catch (e: Exception) {
            CustomEventUtils.customError("$key is invalid:${e.message}", e)
        }
        // A path that ends on an explicit null value also resolves to defaultValue.
        return result ?: defaultValue
    }

    /**
     * 获取某模块的全部配置
     * featureKey：某个模块对应的key
     */
    fun getDeepConfigMap(featureKey: String?): HashMap<String, Any?> {
        // Null or blank keys throw instead of returning an empty map. The typed getters pass this
        // exception through to their callers.
        if (featureKey.isNullOrBlank()) {
            throw IllegalStateException("get config param key is illegal")
        }
        // Runs the interval check before decoding, so any read may start a request for this
        // feature.
        refreshConfig(featureKey, true)
        try {
            val configJson = mmkv?.decodeString(featureKey, "")
            if (configJson.isNullOrBlank()) {
                return hashMapOf()
            }
            val type = object : TypeToken<HashMap<String, Any?>>() {}.type
            // Parse failures are caught below; they are reported and give an empty map.
            return JsonTools.fromJson(configJson, type) as HashMap<String, Any?>
        } catch (e: Exception) {
            CustomEventUtils.customError("$featureKey is invalid:${e.message}", e)
            LogUtil.e(TAG, "get control config map exception", e)
            return hashMapOf()
        }
    }

    /**
     * 获取深层的数据
     * key可以嵌套查询
     * @deprecated 此方法解析超过三级时，存在严重bug，请使用 getDeepConfigValue2
     */
    @Deprecated("此方法解析超过三级时，存在严重bug，请使用getDeepConfigValue2", level = DeprecationLevel.WARNING)
    fun getDeepConfigValue(key: String, defaultValue: Any): Any {
        val split = key.split(".")
        var result: Any?
        val mapResult = getDeepConfigMap(split.first())
        if (split.size == 1) {
            return mapResult
        }
        result = null
        try {
            for ((index, item) in split.withIndex()) {
                when (index) {
                    0 -> {
                        continue
                    }
                    1 -> {
                        if (!mapResult.containsKey(item)) {
                            return defaultValue
                        }
                        result = mapResult[item]
                    }
                    else -> {
                        var resObj: JsonObject? = null
                        if (index == 2) {
                            if (result == null) {
                                return defaultValue
                            }
                            if (result !is JsonObject) {
                                // Unlike getDeepConfigValue2, a non-JsonObject value reached at
                                // the third segment is returned as it is instead of defaultValue.
                                return result as Any
                            }
                            resObj = result as JsonObject
                            result = resObj[item]
                        }
                        if (result == null || !(result as JsonElement).isJsonObject) {
                            return result ?: defaultValue
                        }
                        resObj = result as JsonObject
                        result = resObj[item]
                    }
                }
            }
        } catch (e: Exception) {
            CustomEventUtils.commonFailed("$key is invalid:${e.message}")
        }
        return result ?: defaultValue
    }

    /**
     * 获取配置中某个字段的配置，先获取某模块所有配置，再获取某个字段的配置
     * featureKey：某个模块对应的key
     */
    @Deprecated("此方法将解析交给业务处理，性能与保护不统一,建议使用getDeep开头的方法", level = DeprecationLevel.WARNING)
    fun getConfigValue(featureKey: String?, configKey: Any?, defaultValue: Any): Any {
        val configMap = getDeepConfigMap(featureKey)
        // The default is returned when the module is empty, the field is missing, or the field
        // holds null.
        return if (configMap.isEmpty()) {
            defaultValue
        } else configMap[configKey] ?: defaultValue
    }

    /**
     * 获取配置中某个字段的配置，先获取某模块所有配置，再获取某个字段的配置
     * featureKey：某个模块对应的key
     */
    @Deprecated("此方法将解析交给业务处理，性能与保护不统一,建议使用getDeep开头的方法", level = DeprecationLevel.WARNING)
    fun getConfigValue(featureKey: String?, configKey: Any?): Any? {
        val configMap = getDeepConfigMap(featureKey)
        return if (configMap.isEmpty()) {
            null
        } else configMap[configKey]
    }

    /**
     * 获取某模块的全部配置
     * featureKey：某个模块对应的key
     */
    @Deprecated("此方法将解析交给业务处理，性能与保护不统一，建议使用getDeep开头的方法", level = DeprecationLevel.WARNING)
    fun getConfigMap(featureKey: String?): HashMap<String, Any?> {
        // Same steps as getDeepConfigMap, but errors are reported through commonFailed instead of
        // customError.
        if (featureKey.isNullOrBlank()) {
            throw IllegalStateException("get config param key is illegal")
        }
        refreshConfig(featureKey, true)
        try {
            val configJson = mmkv?.decodeString(featureKey, "")
            if (configJson.isNullOrBlank()) {
                return hashMapOf()
            }
            val type = object : TypeToken<HashMap<String, Any?>>() {}.type
            return JsonTools.fromJson(configJson, type) as HashMap<String, Any?>
        } catch (e: Exception) {
            CustomEventUtils.commonFailed("$featureKey is invalid:${e.message}")
            LogUtil.e(TAG, "get control config map exception", e)
            return hashMapOf()
        }
    }

    /**
     * 获取配置中的实体类，featureKey：某个模块对应的key
     */
    @Deprecated("此方法将解析交给业务处理，性能与保护不统一,建议使用getDeep开头的方法", level = DeprecationLevel.WARNING)
    fun <T> getConfigBean(featureKey: String?, clazz: Class<T>?): T? {
        // Checks for a blank key here so that getConfigs, which would throw on it, is never called
        // with one.
        return if (featureKey.isNullOrBlank() || clazz == null) {
            null
        } else {
            // Reads the raw JSON string of the whole module and maps it directly to clazz.
            val jsonValue = getConfigs(featureKey)
            //转换json为映射的bean对象
            if (jsonValue.isBlank()) {
                return null
            }
            try {
                return JsonTools.fromJson(jsonValue, clazz)
            } catch (e: Exception) {
                CustomEventUtils.commonFailed("$featureKey is invalid:${e.message}")
                LogUtil.e(TAG, "get control config bean exception", e)
                null
            }
        }
    }

    /**
     * 获取配置中的json，featureKey：某个模块对应的key
     */
    @Deprecated("此方法将解析交给业务处理，性能与保护不统一,建议使用getDeep开头的方法", level = DeprecationLevel.WARNING)
    fun getConfigs(featureKey: String?): String {
        if (featureKey.isNullOrBlank()) {
            throw IllegalStateException("get config param key is illegal")
        }
        refreshConfig(featureKey, true)
        return try {
            // Before the store is opened, mmkv is null and this yields an empty string.
            mmkv?.decodeString(featureKey, "") ?: ""
        } catch (e: Exception) {
            CustomEventUtils.commonFailed("$featureKey is invalid:${e.message}")
            LogUtil.e(TAG, "get control configs exception", e)
            ""
        }
    }

    fun autoRefresh(refresh: Boolean) {
        autoRefresh = refresh
    }

    /**
     * 按配置的刷新间隔（秒）判断是否需要重新拉取某模块的配置
     * featureKey：某个模块对应的key
     */
    fun refreshConfig(featureKey: String, isAuto: Boolean = false) {
        try {
            if (mContext == null) {
                return
            }
            // The store is opened even when no refresh follows, so later reads can decode from it.
            val rootDir = MMKV.getRootDir()
            if (rootDir == null || rootDir.isBlank()) {
                MMKV.initialize(mContext)
            }
            if (mmkv == null) {
                mmkv = MMKV.mmkvWithID(SP_NAME, MMKV.MULTI_PROCESS_MODE)
            }
            if (!autoRefresh && isAuto) {
                return
            }
            // Without an earlier checkControl there is nothing to repeat the request with, so no
            // refresh happens.
            if (lastHeader == null || lastParam == null || mContext == null) {
                return
            }
            val header = lastHeader!!.get()
            val param = lastParam!!.get()
            if (header == null || param == null) {
                return
            }
            // The interval table under SP_KEY_INTERVAL must already be stored; without it no
            // feature is ever refreshed here.
            if (!mmkv!!.containsKey(SP_KEY_INTERVAL)!!) {
                return
            }
            val interval = JsonTools.fromJson(mmkv?.decodeString(SP_KEY_INTERVAL, "{}"), HashMap::class.java) as HashMap<String, Any?>?
            if (interval == null || interval.isEmpty()) {
                return
            }
            // Seconds for this feature; a missing entry counts as 0, which falls through to the
            // common interval.
            val curInterval = (interval[featureKey] as Number? ?: 0L).toLong()
            // The feature's own timestamp is used first, then the last full refresh, then 0. With
            // 0, the first read after startup refreshes whenever an interval above zero is set.
            val lastRefreshTime: Long = (refreshInterval[featureKey] ?: refreshInterval["interval"] ?: 0L).toLong()
            if (curInterval > 0) {
                // Elapsed time uses whole seconds from integer division. With lastRefreshTime
                // 1_000_000 and an interval of 300, now = 1_299_999 gives 299 and no refresh,
                // while 1_300_000 gives 300 and refreshes.
                if ((System.currentTimeMillis() - lastRefreshTime) / 1000 >= curInterval) {
                    refreshFeature(featureKey, header, param)
                }
            } else {
                // Used only when the feature's own interval is 0 or less. If both are 0, reads
                // never refresh.
                val commonInterval = (interval["interval"] as Number? ?: 0L).toLong()
                if (commonInterval > 0) {
                    if ((System.currentTimeMillis() - lastRefreshTime) / 1000 >= commonInterval) {
                        refreshFeature(featureKey, header, param)
                    }
                }
            }
        } catch (e: Exception) {
            CustomEventUtils.commonFailed("refresh is failed:${e.message}")
            LogUtil.e(TAG, "decode feature interval exception", e)
        }
    }

    /**
     * Requests this one feature. The list on the last request parameter object, which the caller
     * also holds, is set to this key for the request and restored afterwards.
     */
    private fun refreshFeature(featureKey: String, header: HttpHeader, param: HttpParam) {
        // The timestamp is set before the request, so reads inside the interval do not request
        // again even if this request fails.
        refreshInterval[featureKey] = System.currentTimeMillis()
        val savedList = param.list
        // A one-entry list mapping the key to itself. Because the list is not empty, checkControl
        // leaves the "interval" full-refresh timestamp alone.
        param.list = listOf(hashMapOf(Pair(featureKey, featureKey)))
        try {
            checkControl(header, param, mCallback, mContext)
        } finally {
            // Runs in finally, so the caller's list is restored even when checkControl throws.
            param.list = savedList
        }
    }

    companion object {
        private const val TAG = "LJCloudConfigManager"
        private const val SP_NAME = "cloud_preferences"
        private const val SP_KEY_INTERVAL = "featureInterval"
        /**
         * The synchronized lazy delegate creates one instance even when first accessed from
         * several threads at once.
         */
        val mInstance: LJCloudConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LJCloudConfigManager()
        }
    }
}
