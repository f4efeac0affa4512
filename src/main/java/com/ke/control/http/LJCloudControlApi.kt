package com.ke.control.http

import android.app.Application
import android.content.Context
import com.google.gson.JsonObject
import com.ke.control.LJCloudConfigManager
import com.ke.control.utils.CustomEventUtils
import com.ke.shadow.common.SDKUtils
import com.ke.shadow.common.http.SdkShadowApi
import com.ke.shadow.common.http.bean.HttpHeader
import com.ke.shadow.common.http.bean.HttpParam
import com.cydetec.common.utils.base.LogUtil
import com.tencent.mmkv.MMKV
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Fetches the app's cloud config from the shadow server and stores it in MMKV: each feature's
 * config as JSON under its feature key, and the refresh intervals (seconds, per feature plus the
 * shared "interval") under "featureInterval".
 *
 * Response: {"errno":0,"data":{"features":{"<feature>":{...}},"featureInterval":{"interval":600,"<feature>":60}}}
 */
class LJCloudControlApi private constructor() {

    interface CloudControlService {
        @POST("shadow/control/config")
        fun checkConfig(@Body body: RequestBody): Call<JsonObject>
    }

    fun checkConfig(
        context: Context,
        mmkv: MMKV?,
        header: HttpHeader,
        param: HttpParam,
        callBack: LJCloudConfigManager.CloudConfigCallBack
    ) {
        if (mmkv == null) {
            callBack.onInitComplete()
            return
        }
        try {
            val body = hashMapOf<String, Any>("list" to param.list)
            SdkShadowApi.createService(context.applicationContext as Application,
                CloudControlService::class.java, header, SDKUtils.isDebug())
                .checkConfig(SdkShadowApi.createRequestBody(body))
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        val result = response.body()
                        val data = result?.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
                        if (!response.isSuccessful || data == null || result.get("errno")?.asInt != 0) {
                            CustomEventUtils.checkFailed("code:${response.code()} body:$result")
                        } else {
                            save(mmkv, data)
                        }
                        callBack.onInitComplete()
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        LogUtil.e(TAG, "check config failed", t)
                        CustomEventUtils.checkFailed(t.message)
                        callBack.onInitComplete()
                    }
                })
        } catch (e: Exception) {
            CustomEventUtils.checkFailed(e.message)
            callBack.onInitComplete()
        }
    }

    private fun save(mmkv: MMKV, data: JsonObject) {
        data.getAsJsonObject("features")?.entrySet()?.forEach { (feature, config) ->
            mmkv.encode(feature, config.toString())
        }
        data.getAsJsonObject(KEY_INTERVAL)?.let { mmkv.encode(KEY_INTERVAL, it.toString()) }
    }

    companion object {
        private const val TAG = "LJCloudControlApi"
        private const val KEY_INTERVAL = "featureInterval"
        private val instance = LJCloudControlApi()

        @JvmStatic
        fun getInstance(): LJCloudControlApi = instance
    }
}
