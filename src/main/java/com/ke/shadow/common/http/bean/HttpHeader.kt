package com.ke.shadow.common.http.bean

/**
 * Request headers sent with every shadow SDK call (see SdkHeaderInterceptor); a blank value is
 * replaced by the interceptor's default.
 */
interface HttpHeader {
    val deviceId: String?
    val platform: String?
    val cpuAbi: String?
    val abi: String?
    val channel: String?
    val osVersion: String?
    val appVersion: String?
    val innerVersion: String?
    val packageName: String?
}
