/*
 * An OkHttp interceptor that copies the fields of an HttpHeader onto every outgoing request,
 * substituting a fixed default for each null or blank field, then passes the rebuilt request down
 * the chain.
 */
package com.ke.shadow.common.http

import com.ke.shadow.common.http.bean.HttpHeader
import okhttp3.Interceptor
import okhttp3.Response

class SdkHeaderInterceptor(private val header: HttpHeader) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // addHeader appends, keeping any same-named header already present; each blank check runs
        // before its !!, so e.g. a blank deviceId is sent as 0000.
        val request = original.newBuilder()
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("deviceId", if (header.deviceId.isNullOrBlank()) "0000" else header.deviceId!!)
            .addHeader("platform", if (header.platform.isNullOrBlank()) "android" else header.platform!!)
            .addHeader("cpuAbi", if (header.cpuAbi.isNullOrBlank()) "64" else header.cpuAbi!!)
            .addHeader("abi", if (header.abi.isNullOrBlank()) "unknown" else header.abi!!)
            .addHeader("channel", if (header.channel.isNullOrBlank()) "channel" else header.channel!!)
            .addHeader("osVersion", if (header.osVersion.isNullOrBlank()) "1.0" else header.osVersion.toString())
            .addHeader("appVersion", if (header.appVersion.isNullOrBlank()) "1.0" else header.appVersion!!)
            .addHeader("innerVersion", if (header.innerVersion.isNullOrBlank()) "0" else header.innerVersion!!)
            .addHeader("packageName", if (header.packageName.isNullOrBlank()) "unknown" else header.packageName!!)
            .build()
        // Returns the downstream response unchanged.
        return chain.proceed(request)
    }
}
